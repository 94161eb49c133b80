/*
 * Tests MainActivity from launch onward. Launch logs in by phone number and shows the company and
 * the customer's own dong. An unknown or missing number creates a new customer, and a wrong
 * company ID is refused. Other tests cover a denied permission, recreation from saved state, the
 * notice popup and its seven-day reminder, and the three direction buttons. The rest cover order
 * submission and its failure, a truck reservation, the call button, and double-back exit. Each
 * test checks what the screen shows, the MainActivity statics, and the rows in the backend.
 */
package com.syratix.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.obdenix.customerapp.apquick.R;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDrawable;

public class MainActivityTest extends JobTestBase {

	@Test
	public void startLogsInAndShowsTheCompanyAndTheOwnDong() {
		MainActivity main = launch().get();

		assertEquals(CUSTOMER, MainActivity.m_CustomerID);
		assertEquals("번개퀵서비스", text(main, R.id.tv_companytitle));
		assertEquals("021-588-1234", text(main, R.id.tv_companytel));
		assertEquals("역삼동", text(main, R.id.tb_sdong));
		assertEquals("", text(main, R.id.tb_ddong));
		// The date button starts on today's date.
		assertEquals(daysFromToday(0), text(main, R.id.btn_date_f));
	}

	@Test
	public void anUnknownPhoneNumberBecomesANewCustomer() {
		// The "+82" country prefix is replaced by a leading 0, which is the form found in
		// m_PhoneNumber.
		shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setLine1Number("+821099998888");
		launch();

		assertEquals("01099998888", MainActivity.m_PhoneNumber);
		// The unknown number becomes a new customer with the next ID after the seeded 1001, stored
		// as the second row.
		assertEquals("1002", MainActivity.m_CustomerID);
		assertEquals("01099998888", rows("customer").get(1).get("Phone"));
	}

	@Test
	public void aSlowLoginAWrongCompanyAndAPhoneWithoutItsNumber() throws Exception {
		// The login still completes even though the backend is held for 1.5 seconds.
		slowBackend(1500);
		assertEquals("역삼동", text(launch().get(), R.id.tb_sdong));
		assertEquals(CUSTOMER, MainActivity.m_CustomerID);

		// Company ID 2 is refused with a toast, and the customer ID stays "0".
		MainActivity.m_CoId = 2;
		MainActivity.m_PhoneNumber = "0";
		MainActivity.m_CustomerID = "0";
		launch();
		assertTrue(toasted("업체 등록 번호가 잘못 되었습니다"));
		assertEquals("0", MainActivity.m_CustomerID);

		MainActivity.m_CoId = 1;
		MainActivity.m_PhoneNumber = "0";
		// A null line number becomes an empty phone, which is still registered as a new customer.
		shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setLine1Number(null);
		launch();
		assertEquals("", MainActivity.m_PhoneNumber);
		assertEquals("1002", MainActivity.m_CustomerID);
	}

	@Test
	public void aDeniedPermissionIsNotAskedAgainAndTheAppStartsWithoutIt() {
		shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setReadPhoneStatePermission(false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The phone-state permission is requested at start.
		assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
		// The denial is delivered by hand with request code 100, and the app goes on to start
		// without the number.
		main.onRequestPermissionsResult(100, new String[] { Manifest.permission.READ_PHONE_STATE },
				new int[] { PackageManager.PERMISSION_DENIED });
		settle();
		assertEquals("번개퀵서비스", text(main, R.id.tv_companytitle));
		assertEquals("1002", MainActivity.m_CustomerID);
	}

	@Test
	public void screensRecreatedFromTheirSavedStateCloseWithoutCrashing() {
		// Built with a saved Bundle, the popup closes itself at once, and so does the recreated
		// main screen below.
		ActivityController<popup_Notic> popup = Robolectric.buildActivity(popup_Notic.class).setup(new Bundle());
		assertTrue(popup.get().isFinishing());
		popup.pause().stop().destroy();

		ActivityController<MainActivity> main = launch().recreate();
		assertTrue(main.get().isFinishing());
	}

	@Test
	public void theNoticeOpensOnTheFirstStartAndStaysAwayOnceTicked() {
		MainActivity main = launch().get();
		// The first launch opens the notice popup.
		Intent notice = nextStarted(main);
		assertEquals(popup_Notic.class.getName(), notice.getComponent().getClassName());

		ActivityController<popup_Notic> popup = Robolectric.buildActivity(popup_Notic.class, notice).setup();
		((CheckBox) popup.get().findViewById(R.id.chk_notic_limit)).setChecked(true);
		popup.get().findViewById(R.id.btn_notic_close).performClick();
		assertTrue(popup.get().isFinishing());
		popup.pause().stop().destroy();

		assertNull(nextStarted(launch().get()));
	}

	@Test
	public void theNoticeComesBackWhenItsDateIsSevenDaysOld() {
		// A stored date six days old keeps the notice away, and seven days brings it back.
		savedNoticeDate(-6);
		assertNull(nextStarted(launch().get()));

		savedNoticeDate(-7);
		Intent notice = nextStarted(launch().get());
		assertEquals(popup_Notic.class.getName(), notice.getComponent().getClassName());
	}

	private void savedNoticeDate(int days) {
		// The app keeps the date as yyyy-MM-dd under "notic_limit" in the "pref" preferences.
		SharedPreferences pref = app.getSharedPreferences("pref", 0);
		pref.edit().putString("notic_limit", daysFromToday(days)).commit();
	}

	@Test
	public void directionButtonsPutTheOwnAddressOnOneSideOrNeither() {
		MainActivity main = launch().get();

		// This button moves the customer's own dong to the arrival side and clears the departure.
		// m_DDong2 takes m_CAdd1.
		main.findViewById(R.id.btn_recev).performClick();
		assertEquals("", text(main, R.id.tb_sdong));
		assertEquals("역삼동", text(main, R.id.tb_ddong));
		assertEquals("", MainActivity.m_SSMemo);
		assertEquals("역삼동", MainActivity.m_DSMemo);
		assertEquals(MainActivity.m_CAdd1, MainActivity.m_DDong2);
		assertChosen(main, R.id.btn_recev);

		// This button empties both places.
		main.findViewById(R.id.btn_recevsend).performClick();
		assertEquals("", text(main, R.id.tb_ddong));
		assertEquals("", MainActivity.m_SSMemo);
		assertEquals("", MainActivity.m_DSMemo);
		assertChosen(main, R.id.btn_recevsend);

		// This button puts the customer's own dong and name on the departure and clears the
		// arrival.
		main.findViewById(R.id.btn_send).performClick();
		assertEquals("역삼동", text(main, R.id.tb_sdong));
		assertEquals("역삼동", MainActivity.m_SSMemo);
		assertEquals("한빛상사", MainActivity.m_SCName);
		assertEquals("", MainActivity.m_DSMemo);
		assertChosen(main, R.id.btn_send);
	}

	private static void assertChosen(MainActivity main, int chosen) {
		for (int id : new int[] { R.id.btn_send, R.id.btn_recev, R.id.btn_recevsend }) {
			ShadowDrawable background = shadowOf(main.findViewById(id).getBackground());
			// Only the chosen button has the button_gred background, and the other two have
			// button_bg_blue.
			assertEquals(id == chosen ? R.drawable.button_gred : R.drawable.button_bg_blue, background.getCreatedFromResId());
		}
	}

	@Test
	public void anOrderNeedsBothPlacesAndIsStoredWithThem() {
		ActivityController<MainActivity> controller = launch();
		MainActivity main = controller.get();

		// An empty arrival is refused before any request, so the backend keeps its four seeded
		// orders.
		main.findViewById(R.id.btn_calladd).performClick();
		assertEquals("출발지 및 도착지 정보를 입력하세요!", dialogTexts().get(0));
		assertEquals(4, rows("order").size());

		MainActivity.m_DSMemo = "서초동";
		// The static is read into the screen only on resume.
		controller.pause().resume();
		main.findViewById(R.id.btn_calladd).performClick();
		assertEquals("오더 접수하시겠습니까?", dialogTexts().get(1));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		idle();

		assertTrue(dialogTexts().contains("운송요금은 배송조회에서 확인하세요!"));
		// The new order is the fifth row. It is stored with State 0 and CarType 0, and the arrival
		// field is cleared afterwards.
		Map<String, String> order = rows("order").get(4);
		assertEquals(CUSTOMER, order.get("CustomerID"));
		assertEquals("역삼동", order.get("SMemo"));
		assertEquals("서초동", order.get("DMemo"));
		assertEquals("0", order.get("State"));
		assertEquals("0", order.get("CarType"));
		assertEquals("", text(main, R.id.tb_ddong));

		MainActivity.m_DSMemo = "서초동";
		controller.pause().resume();
		// With the backend stopped, the order request fails, and the last dialog reports the
		// failure.
		stub.stop();
		main.findViewById(R.id.btn_calladd).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		idle();
		assertEquals("실패 하였습니다. 업체에 문의 하세요!", dialogTexts().get(dialogTexts().size() - 1));
	}

	@Test
	public void aTruckReservationSendsTheTruckSizeTheChosenTimeAndTheGoodsOnTheMemo() {
		ActivityController<MainActivity> controller = launch();
		MainActivity main = controller.get();
		MainActivity.m_DSMemo = "서초동";
		controller.pause().resume();

		((Spinner) main.findViewById(R.id.sp_cartype)).setSelection(7);
		((Spinner) main.findViewById(R.id.sp_goodstype)).setSelection(1);
		idle();
		// Picking a goods type puts its label in brackets in front of the memo text.
		assertEquals("[서류]경비실에 맡겨 주세요", text(main, R.id.tb_ordermemo));

		((CheckBox) main.findViewById(R.id.ck_reservation)).setChecked(true);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 3);
		main.findViewById(R.id.btn_date_f).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		main.findViewById(R.id.btn_time_t).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(15, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		main.findViewById(R.id.btn_calladd).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		idle();

		Map<String, String> order = rows("order").get(4);
		assertEquals("5", order.get("CarType"));
		assertEquals("2", order.get("TruckType"));
		assertEquals("1", order.get("State"));
		assertEquals(daysFromToday(3) + " 15:30", order.get("Date0"));
		assertEquals("[서류]경비실에 맡겨 주세요", order.get("PriMemo"));
	}

	@Test
	public void theCallButtonDialsTheCompany() {
		MainActivity main = launch().get();
		main.findViewById(R.id.btn_sellcall).performClick();

		Intent call = started(main, Intent.ACTION_CALL);
		// The dial intent uses the company number shown on screen with its hyphens removed.
		assertEquals("tel:0215881234", call.getDataString());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		MainActivity main = launch().get();

		// The first back press only toasts. A second one within two seconds finishes the activity.
		main.onBackPressed();
		assertTrue(toasted("'뒤로' 버튼을 한번더 누르시면 종료됩니다."));
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
