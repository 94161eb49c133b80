/*
 * Robolectric tests for the address entry screens. These include the place screen (QSDDong),
 * opened from the departure and arrival fields of MainActivity, the keyword search in QAddrSearch,
 * the GPS buttons, and speech input. The helpers chain one flow: touch a field, take the intent
 * the app started, and build that activity with it. Results are checked through the static fields
 * of MainActivity and QCustomerInfo that these screens write, and against the backend the base
 * class starts. Geocoder answers come from the static list in DeviceGeocoder.
 */
package com.syratix.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.speech.RecognizerIntent;
import android.widget.ListView;

import com.obdenix.customerapp.apquick.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Replaces the platform Geocoder, so the GPS buttons get only the addresses a test puts into
 * DeviceGeocoder.addresses.
 */
@Config(shadows = DeviceGeocoder.class)
public class AddressTest extends JobTestBase {

	/** Touches the departure or arrival field of the main screen and opens the screen it asks for. */
	private static ActivityController<QSDDong> placeScreen(MainActivity main, int field) {
		// Uses touch rather than performClick because the main screen listens for touches on these
		// fields.
		touch(main.findViewById(field));
		// started() skips other pending intents, such as the notice popup, until it finds the one
		// for QSDDong.
		return Robolectric.buildActivity(QSDDong.class, started(main, QSDDong.class.getName())).setup();
	}


	@Test
	public void editedPlacesComeBackToTheMainScreen() {
		// Keeps the controller so pause().resume() can later make the main screen reread the
		// statics the place screens wrote.
		ActivityController<MainActivity> controller = launch();
		MainActivity main = controller.get();

		QSDDong departure = placeScreen(main, R.id.tb_sdong).get();
		assertEquals("출발동", text(departure, R.id.tv_sdtitle));
		assertEquals("역삼동", text(departure, R.id.et_addr1));
		type(departure, R.id.et_addr1, "삼성동");
		type(departure, R.id.et_cname, "홍길동");
		// OK stores the typed place and closes the screen.
		departure.findViewById(R.id.btn_ok).performClick();
		assertTrue(departure.isFinishing());

		QSDDong arrival = placeScreen(main, R.id.tb_ddong).get();
		assertEquals("도착동", text(arrival, R.id.tv_sdtitle));
		type(arrival, R.id.et_addr1, "서초동");
		// Cancel writes nothing, so the typed arrival text never reaches m_DSMemo.
		arrival.findViewById(R.id.btn_cancel).performClick();
		assertEquals("", MainActivity.m_DSMemo);

		// A fresh place screen is needed because the cancelled one has finished.
		arrival = placeScreen(main, R.id.tb_ddong).get();
		type(arrival, R.id.et_addr1, "서초동");
		type(arrival, R.id.et_tel1, "0234567890");
		arrival.findViewById(R.id.btn_ok).performClick();

		// The main screen copies the statics into its fields only on resume, so without this the
		// checks below would see stale text.
		controller.pause().resume();
		assertEquals("삼성동", text(main, R.id.tb_sdong));
		assertEquals("홍길동", MainActivity.m_SCName);
		assertEquals("서초동", text(main, R.id.tb_ddong));
		assertEquals("0234567890", MainActivity.m_DCHp1);
	}

	@Test
	public void aTapOpensOneScreenAndTheAddressScreensOpenNothingByThemselves() {
		MainActivity main = launch().get();
		// The first launch starts the notice popup. Clearing it leaves only the intents caused by
		// the taps below.
		shadowOf(main).clearNextStartedActivities(); // the notice
		touch(main.findViewById(R.id.btn_orderlist));
		started(main, QOrderList.class.getName());
		// Null here shows that one tap started exactly one screen.
		assertNull(nextStarted(main));

		touch(main.findViewById(R.id.tb_sdong));
		QSDDong departure = open(QSDDong.class, started(main, QSDDong.class.getName()));
		assertNull(nextStarted(main));
		// Checks both activities, so neither main nor the place screen starts anything on its own
		// while opening.
		assertNull(nextStarted(departure));

		departure.findViewById(R.id.btn_search).performClick();
		QAddrSearch search = open(QAddrSearch.class, started(departure, QAddrSearch.class.getName()));
		assertNull(nextStarted(search));
	}

	/** Opens the search screen the app asked for, searches for the keyword typed in and waits for the answer. */
	private static ListView search(Intent search, String typed) {
		QAddrSearch screen = open(QAddrSearch.class, search);
		type(screen, R.id.et_search, typed);
		screen.findViewById(R.id.btn_customaddrsearch).performClick();
		// settle waits for the backend's search answer before the list is read.
		settle();
		return screen.findViewById(R.id.lv_addr);
	}

	private static void pick(ListView list, int row) {
		// performItemClick needs a row view, so one is built from the adapter. The row index
		// doubles as the position and the id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	@Test
	public void aSearchedAddressBecomesTheDeparture() {
		MainActivity main = launch().get();
		ActivityController<QSDDong> departure = placeScreen(main, R.id.tb_sdong);
		departure.get().findViewById(R.id.btn_search).performClick();

		Intent search = started(departure.get(), QAddrSearch.class.getName());
		// The search starts with the keyword already shown in the departure field.
		assertEquals("역삼동", search.getStringExtra("AddrKeyWord"));
		ListView list = search(search, "역삼동");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("서울특별시 강남구 역삼동 823", text(list.getAdapter().getView(1, null, list)));
		// Picking a row closes the search screen and writes the departure statics. The full
		// address is wrapped in braces, and the longitude goes into m_SXPos as a string.
		pick(list, 0);

		assertTrue(((Activity) list.getContext()).isFinishing());
		assertEquals("테헤란로", MainActivity.m_SSMemo);
		assertEquals("{서울특별시 강남구 테헤란로 152(서울특별시 강남구 역삼동 737)}", MainActivity.m_SDong2);
		assertEquals("127.0363", MainActivity.m_SXPos);
		// Resuming makes the place screen show the picked street in its field.
		departure.pause().resume();
		assertEquals("테헤란로", text(departure.get(), R.id.et_addr1));
	}


	@Test
	public void pickedAddressesFillTheArrivalAndTheCustomersOwnAddress() {
		// The title decides the target: with the arrival title, a search started for "SDDong"
		// fills the D... statics instead of the S... ones.
		QSDDong.m_MainTitle = "도착동";
		// The text after the closing brace is kept. The pick replaces only the braced part, so
		// "{old} 3층" becomes "{new address} 3층".
		MainActivity.m_DDong2 = "{예전 주소} 3층";
		Intent search = new Intent(app, QAddrSearch.class).putExtra("AddrKeyWord", "").putExtra("WhatActiviy", "SDDong");
		pick(search(search, "여의도"), 0);
		assertEquals("여의도동", MainActivity.m_DSMemo);
		assertEquals("{서울특별시 영등포구 여의도동 22(서울특별시 영등포구 여의대로 24)} 3층", MainActivity.m_DDong2);
		assertEquals("37.5263", MainActivity.m_DYPos);

		ActivityController<QCustomerInfo> info = Robolectric.buildActivity(QCustomerInfo.class).setup();
		// The SMemo field opens the search on touch, while the Dong field below opens it on click.
		touch(info.get().findViewById(R.id.et_custom_SMemo));
		pick(search(started(info.get(), QAddrSearch.class.getName()), "서초"), 0);
		info.get().findViewById(R.id.et_custom_Dong).performClick();
		pick(search(started(info.get(), QAddrSearch.class.getName()), "삼성동"), 0);
		info.pause().resume();

		assertEquals("서초대로", text(info.get(), R.id.et_custom_SMemo));
		assertEquals("서울특별시 강남구 삼성동 159", text(info.get(), R.id.et_custom_Dong));
		// A pick made for customer info writes the general m_XPos rather than a departure or
		// arrival position.
		assertEquals("127.0588", MainActivity.m_XPos);
	}

	@Test
	public void addressesWithoutASpaceOrCoordinatesCanBePicked() {
		Intent search = new Intent(app, QAddrSearch.class).putExtra("AddrKeyWord", "").putExtra("WhatActiviy", "SDDong");
		QSDDong.m_MainTitle = "도착동";
		// This result row has no coordinates, so m_DXPos ends up empty rather than holding a
		// number.
		pick(search(search, "중구"), 0);
		assertEquals("세종대로", MainActivity.m_DSMemo);
		assertEquals("", MainActivity.m_DXPos);

		// The same intent is reused, and only the title changes the target to the departure.
		QSDDong.m_MainTitle = "출발동";
		pick(search(search, "중구"), 0);
		assertEquals("세종대로", MainActivity.m_SSMemo);

		// putExtra replaces WhatActiviy, which sends the pick to QCustomerInfo.ret_Smemo instead
		// of MainActivity.
		pick(search(search.putExtra("WhatActiviy", "CustomInfo_Smemo"), "중구"), 0);
		assertEquals("세종대로", QCustomerInfo.ret_Smemo);
	}

	@Test
	public void theGpsButtonsFillInTheCurrentPlace() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(37.5006);
		here.setLongitude(127.0363);
		LocationManager locations = app.getSystemService(LocationManager.class);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The GPS buttons read the last known location of an enabled provider. DeviceGeocoder then
		// returns the address set just below.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Address address = new Address(Locale.KOREA);
		address.setAddressLine(0, "대한민국 서울특별시 강남구 테헤란로 152");
		address.setThoroughfare("테헤란로");
		DeviceGeocoder.addresses = Arrays.asList(address);

		MainActivity main = launch().get();
		QSDDong arrival = placeScreen(main, R.id.tb_ddong).get();
		arrival.findViewById(R.id.btn_gpsaddr).performClick();
		assertEquals("테헤란로", text(arrival, R.id.et_addr1));
		// The first word of the address line is dropped, but the space before the second word is
		// kept, hence the leading space.
		assertEquals(" 서울특별시 강남구 테헤란로 152", text(arrival, R.id.et_addr2));
		assertEquals("테헤란로", MainActivity.m_DSMemo);

		QCustomerInfo info = Robolectric.buildActivity(QCustomerInfo.class).setup().get();
		info.findViewById(R.id.btn_cust_gps).performClick();
		assertEquals("테헤란로", text(info, R.id.et_custom_SMemo));
		assertEquals(" 서울특별시 강남구 테헤란로 152", text(info, R.id.et_custom_Dong));
	}

	@Test
	public void theGpsButtonsCopeWithNoProviderNoAddressAndNoStreet() {
		LocationManager locations = app.getSystemService(LocationManager.class);
		// With location turned off, both GPS buttons only toast, and no field changes.
		shadowOf(locations).setLocationEnabled(false);
		MainActivity main = launch().get();
		ActivityController<QSDDong> arrival = placeScreen(main, R.id.tb_ddong);
		arrival.get().findViewById(R.id.btn_gpsaddr).performClick();
		assertEquals("사용가능한 위치 정보 제공자가 없습니다.", latestToast());
		arrival.pause().resume();
		ActivityController<QCustomerInfo> info = Robolectric.buildActivity(QCustomerInfo.class).setup();
		type(info.get(), R.id.et_custom_SMemo, "역삼동");
		info.get().findViewById(R.id.btn_cust_gps).performClick();
		assertEquals("사용가능한 위치 정보 제공자가 없습니다.", latestToast());
		info.pause().resume();

		Location here = new Location(LocationManager.GPS_PROVIDER);
		shadowOf(locations).setLocationEnabled(true);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		// An empty geocoder answer leaves the previously typed SMemo untouched.
		DeviceGeocoder.addresses = new ArrayList<>();
		info.get().findViewById(R.id.btn_cust_gps).performClick();
		assertEquals("역삼동", text(info.get(), R.id.et_custom_SMemo));

		Address address = new Address(Locale.KOREA);
		address.setAddressLine(0, "대한민국 경기도 가평군 북면 산 1");
		// This address has a line but no thoroughfare, so the street fields are cleared to empty
		// while the address line is still shown.
		DeviceGeocoder.addresses = Arrays.asList(address);
		arrival.get().findViewById(R.id.btn_gpsaddr).performClick();
		assertEquals("", text(arrival.get(), R.id.et_addr1));
		assertEquals(" 경기도 가평군 북면 산 1", text(arrival.get(), R.id.et_addr2));
		info.get().findViewById(R.id.btn_cust_gps).performClick();
		assertEquals("", text(info.get(), R.id.et_custom_SMemo));
	}

	@Test
	public void theSpokenPlaceGoesIntoTheAddressField() {
		MainActivity main = launch().get();
		QSDDong departure = placeScreen(main, R.id.tb_sdong).get();
		departure.findViewById(R.id.btn_ttsinput).performClick();

		// The speech button starts recognition for a result. The test replies with two candidates.
		ShadowActivity.IntentForResult asked = shadowOf(departure).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
		Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<>(Arrays.asList("선릉역", "성능역")));
		shadowOf(departure).receiveResult(asked.intent, Activity.RESULT_OK, spoken);
		// Only the first candidate goes into the field.
		assertEquals("선릉역", text(departure, R.id.et_addr1));
	}
}
