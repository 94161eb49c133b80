/*
 * Checks the order list screen against order rows that the test adds through order(). Most tests
 * first pick a period with the two date buttons and the search button, then read the list rows and
 * the detail dialog of a tapped row. order() gives each row a fixed route, cost, rider and a set
 * of state times, so every assertion can be traced to those values. The first test reaches the
 * screen from MainActivity, while the others build QOrderList directly after setting the customer
 * id.
 */
package com.syratix.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.obdenix.customerapp.apquick.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class OrderListTest extends JobTestBase {

	private Map<String, String> order(String date, String state) {
		Map<String, String> order = new LinkedHashMap<>();
		// The id is 100 plus the rows already in the "order" table, so successive calls give
		// "100", "101" and so on; ids stay distinct as long as rows are only added.
		order.put("OrderID", String.valueOf(100 + rows("order").size()));
		order.put("CustomerID", CUSTOMER);
		order.put("SMemo", "역삼동");
		order.put("DMemo", "서초동");
		// Only the day varies: "2026-12-01" becomes "2026-12-01 10:00:00".
		order.put("Date0", date + " 10:00:00");
		order.put("State", state);
		// The four times differ so that each slot in the details can be told apart; the last test
		// shows date5 in the pickup slot and date4 in the completion slot.
		order.put("date2", "02:00");
		order.put("date3", "03:00");
		order.put("date4", "04:00");
		order.put("date5", "05:00");
		order.put("CostCu", "15000");
		order.put("RName", "김기사");
		order.put("RHPNum", "01011112222");
		rows("order").add(order);
		return order;
	}

	/** Picks a date through the date button's picker, as the user does. */
	private static void pickDate(QOrderList screen, int button, String date) {
		screen.findViewById(button).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		String[] ymd = date.split("-");
		// DatePickerDialog months count from zero, so "2026-12-09" becomes updateDate(2026, 11,
		// 9).
		picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		// The date only reaches the screen when OK is pressed; idle() then runs what the click
		// posted on the main looper.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static QOrderList listPeriod(String from, String to) {
		// Each call builds a fresh screen, so no list or picked date carries over from an earlier
		// period.
		QOrderList screen = Robolectric.buildActivity(QOrderList.class).setup().get();
		pickDate(screen, R.id.btn_report_list_date_f, from);
		pickDate(screen, R.id.btn_report_list_date_t, to);
		screen.findViewById(R.id.btn_report_list_search2).performClick();
		settle();
		return screen;
	}

	/** Taps a row of the list and returns the text of the detail dialog. */
	private static String details(QOrderList screen, int row) {
		ListView list = screen.lv_Order;
		// A new row view stands in for the tapped one; the same number is passed as both position
		// and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// The tap opens a dialog, and its text is the last one recorded.
		return dialogTexts().get(dialogTexts().size() - 1);
	}

	@Test
	public void todaysOrdersAreListedWithTheirDetails() {
		MainActivity main = launch().get();
		order(daysFromToday(0), "6");
		touch(main.findViewById(R.id.btn_orderlist));
		QOrderList screen = open(QOrderList.class, started(main, QOrderList.class.getName()));

		// This button lists today's orders without any picked dates and is expected to leave a
		// CustomizeDialog showing.
		screen.findViewById(R.id.btn_report_list_search1).performClick();
		settle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomizeDialog);
		ListView list = screen.lv_Order;
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("출발동 : 역삼동", text(list.getAdapter().getView(0, null, list).findViewById(R.id.vers)));
		assertEquals("도착동 : 서초동", text(list.getAdapter().getView(0, null, list).findViewById(R.id.name)));
		assertTrue(details(screen, 0).endsWith("배송금액 : 15000\n기사정보 : 김기사 01011112222"));
	}


	@Test
	public void aPeriodIsCheckedBeforeItIsListed() {
		MainActivity.m_CustomerID = CUSTOMER;
		// Each row gives a period and its toast: a start after today, an end after today, a span
		// of 33 days counting both ends, and a start after the end.
		String[][] periods = { { daysFromToday(1), daysFromToday(1), "시작일이 잘못되었습니다.\n이전 날짜를 선택해 주세요." },
				{ daysFromToday(0), daysFromToday(1), "종료일 잘못되었습니다.\n이전 날짜를 선택해 주세요." },
				{ daysFromToday(-32), daysFromToday(0), "31일 이내로 선택해 주세요." },
				{ daysFromToday(-1), daysFromToday(-3), "시작일과 종료일이 잘못되었습니다." } };
		for (String[] period : periods) {
			QOrderList screen = listPeriod(period[0], period[1]);
			assertEquals(period[2], latestToast());
			// A refused period must not build the list, so lv_Order is still null.
			assertNull(screen.lv_Order);
		}

		// Exactly two listed orders fall in this fixed period, shown with receive times 12-10
		// first and 12-12 second.
		QOrderList screen = listPeriod("2026-12-09", "2026-12-13");
		ListView list = screen.lv_Order;
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("접수시간 : 2026-12-10 14:00:00", text(list.getAdapter().getView(0, null, list).findViewById(R.id.api)));
		assertEquals("접수시간 : 2026-12-12 16:20:00", text(list.getAdapter().getView(1, null, list).findViewById(R.id.api)));
	}

	@Test
	public void theDetailsShowTheTimesThatTheOrdersStateHasReached() {
		MainActivity.m_CustomerID = CUSTOMER;
		for (int state = 0; state <= 7; state++) {
			// One order per state from 0 to 7, all on the same day, so list row n holds state n.
			order("2026-12-01", String.valueOf(state));
		}
		QOrderList screen = listPeriod("2026-12-01", "2026-12-01");

		// States 0, 1, 2 and 7 show no times; state 6, for example, shows all four.
		String[] times = { "", "", "", "02:00", "02:00/03:00", "02:00/03:00/05:00", "02:00/03:00/05:00/04:00", "" };
		for (int state = 0; state <= 7; state++) {
			// Appending "///" and splitting with limit -1 always gives at least four parts:
			// "02:00" becomes ["02:00", "", "", ""].
			String[] shown = (times[state] + "///").split("/", -1);
			String expected = "배차시간 : " + shown[0] + "\n진행시간 : " + shown[1] + "\n픽업시간 : " + shown[2]
					+ "\n완료시간 : " + shown[3] + "\n";
			assertTrue("state " + state, details(screen, state).startsWith(expected));
		}
	}
}
