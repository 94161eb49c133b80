/*
 * Tests the customer details screen (QCustomerInfo). Saving writes the edits to the backend's
 * customer table and to MainActivity's statics, and confirms with a toast. An empty address is
 * refused with a dialog before anything is sent. An unknown customer ID or a rejected name leaves
 * the stored row unchanged. A held-up backend still ends in a successful save.
 */
package com.syratix.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.obdenix.customerapp.apquick.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CustomerInfoTest extends JobTestBase {


	@Test
	public void editedDetailsAreSavedAndReadBack() {
		MainActivity main = launch().get();
		main.findViewById(R.id.btn_setting).performClick();
		QCustomerInfo screen = open(QCustomerInfo.class, started(main, QCustomerInfo.class.getName()));
		assertEquals("한빛상사", text(screen, R.id.et_custom_SangHo));
		// The phone number is shown with hyphens, so they are removed before comparing.
		assertEquals(PHONE, text(screen, R.id.et_custom_Tel).replace("-", ""));
		assertEquals("역삼동", text(screen, R.id.et_custom_SMemo));

		type(screen, R.id.et_custom_SangHo, "한빛물산");
		type(screen, R.id.et_custom_SMemo, "삼성동");
		type(screen, R.id.et_custom_Dong, "{서울특별시 강남구 영동대로 513(서울특별시 강남구 삼성동 159)}");
		screen.findViewById(R.id.btn_info_set).performClick();
		// Waits for the save request and its answer on the main thread.
		settle();

		assertEquals("수정 되었습니다!", latestToast());
		Map<String, String> customer = rows("customer").get(0);
		assertEquals("한빛물산", customer.get("CName"));
		assertEquals("삼성동", customer.get("CDong"));
		// The phone number is saved in plain digits.
		assertEquals("01012345678", customer.get("CHp"));
		assertEquals("{서울특별시 강남구 영동대로 513(서울특별시 강남구 삼성동 159)}", customer.get("CAdd1"));
		assertEquals("한빛물산", MainActivity.m_CName);
		assertEquals("삼성동", MainActivity.m_CSMemo);

		screen.findViewById(R.id.btn_info_notic).performClick();
		started(screen, popup_Notic.class.getName());
		// The close button responds to touches, so touch is used rather than a click.
		touch(screen.findViewById(R.id.btn_info_close));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void detailsWithoutAnAddressOrOfAnUnknownCustomerAreNotSaved() {
		// Sets the customer ID directly so the screen can be built without launching the main
		// screen.
		MainActivity.m_CustomerID = CUSTOMER;
		QCustomerInfo screen = Robolectric.buildActivity(QCustomerInfo.class).setup().get();
		type(screen, R.id.et_custom_SangHo, "한빛물산");
		type(screen, R.id.et_custom_SMemo, "");
		screen.findViewById(R.id.btn_info_set).performClick();
		// The empty-address check runs before any request, so the row keeps its seeded name.
		assertEquals("주소 미 입력 시 저장할 수 없습니다!", dialogTexts().get(0));
		assertEquals("한빛상사", rows("customer").get(0).get("CName"));

		// With a customer ID the backend doesn't know, the save fails with a toast and the row is
		// unchanged.
		MainActivity.m_CustomerID = "9999";
		type(screen, R.id.et_custom_SMemo, "삼성동");
		screen.findViewById(R.id.btn_info_set).performClick();
		settle();
		assertTrue(toasted("정보수정 실패!"));
		assertEquals("한빛상사", rows("customer").get(0).get("CName"));

		MainActivity.m_CustomerID = CUSTOMER;
		type(screen, R.id.et_custom_SangHo, "한빛");
		// The backend also rejects this name. The failure toast is the latest one, and the success
		// toast was never shown.
		screen.findViewById(R.id.btn_info_set).performClick();
		settle();
		assertEquals("정보수정 실패!", latestToast());
		assertFalse(toasted("수정 되었습니다!"));
		assertEquals("한빛상사", rows("customer").get(0).get("CName"));
	}

	@Test
	public void aSlowSaveIsStillSavedAndReadBack() throws Exception {
		MainActivity.m_CustomerID = CUSTOMER;
		QCustomerInfo screen = Robolectric.buildActivity(QCustomerInfo.class).setup().get();
		type(screen, R.id.et_custom_SangHo, "한빛물산");
		type(screen, R.id.et_custom_SMemo, "역삼동");
		// Holds the backend's lock for 1.5 seconds, so the save answer arrives only after the
		// app's usual one-second wait.
		slowBackend(1500);
		screen.findViewById(R.id.btn_info_set).performClick();
		settle();
		// A second settle covers the delayed answer and the work it queues on the main thread.
		settle();
		assertEquals("수정 되었습니다!", latestToast());
		assertEquals("한빛물산", MainActivity.m_CName);
	}
}
