/*
 * Tests favourite places. The add buttons store the current departure in the backend's favourite
 * table. FavList lists favourites, sends one to the arrival side of the main screen, or deletes
 * one. The tests also cover a held-up backend, add buttons pressed with no place filled in, and
 * deleting a row already removed from the backend. Row counts and NIDs are checked against the
 * backend, which starts with two favourites.
 */
package com.syratix.customerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.obdenix.customerapp.apquick.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class FavouritesTest extends JobTestBase {

	/** Opens the favourites screen that the button asks for and waits for the list. */
	private static ListView favourites(MainActivity main, int button) {
		// The button starts FavList, which the helper opens with the app's own intent.
		main.findViewById(button).performClick();
		FavList screen = open(FavList.class, started(main, FavList.class.getName()));
		// Runs only the main looper. A test that needs the backend's list answer calls settle
		// itself.
		idle();
		return screen.findViewById(R.id.moreList);
	}

	private static View row(ListView list, int row) {
		return list.getAdapter().getView(row, null, list);
	}

	@Test
	public void savedPlacesComeBackAndCanBeDeleted() {
		ActivityController<MainActivity> controller = launch();
		MainActivity main = controller.get();

		main.findViewById(R.id.btn_sfav_add).performClick();
		assertTrue(dialogTexts().contains("정상적으로 등록 되었습니다"));
		// The new favourite is stored third, after the two seeded rows, and gets NID 3.
		Map<String, String> added = rows("favourite").get(2);
		assertEquals("3", added.get("NID"));
		assertEquals(CUSTOMER, added.get("CustomerID"));
		assertEquals("역삼동", added.get("Dong"));
		assertEquals("한빛상사", added.get("CName"));

		ListView list = favourites(main, R.id.btn_dfav);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("서초지점", text(row(list, 0).findViewById(R.id.tvCoustId)));
		// Sending a row closes the list and fills the arrival statics. The main screen shows them
		// after resuming.
		row(list, 0).findViewById(R.id.sendBtn).performClick();
		assertTrue(((FavList) list.getContext()).isFinishing());
		controller.pause().resume();
		assertEquals("서초동", text(main, R.id.tb_ddong));
		assertEquals("서초지점", MainActivity.m_DCName);
		assertEquals("127.0255", MainActivity.m_DXPos);

		list = favourites(main, R.id.btn_sfav);
		// Rows 1, 2 and 3 exist after the add, so deleting the second row leaves NIDs 1 and 3.
		row(list, 1).findViewById(R.id.deleteBtn).performClick();
		assertEquals("정상적으로 삭제 되었습니다", latestToast());
		assertTrue(((FavList) list.getContext()).isFinishing());
		assertEquals(2, rows("favourite").size());
		assertEquals("1", rows("favourite").get(0).get("NID"));
		assertEquals("3", rows("favourite").get(1).get("NID"));
	}

	@Test
	public void aSlowBackendStillListsAndDeletes() throws Exception {
		MainActivity main = launch().get();
		// The list request waits on the held backend, and settle then lets the answer fill the
		// list.
		slowBackend(1500);
		ListView list = favourites(main, R.id.btn_sfav);
		settle();
		assertEquals(2, list.getAdapter().getCount());

		// The backend is held again, and the delete still succeeds and closes the screen.
		slowBackend(1500);
		row(list, 0).findViewById(R.id.deleteBtn).performClick();
		assertEquals("정상적으로 삭제 되었습니다", latestToast());
		assertTrue(((FavList) list.getContext()).isFinishing());
		assertEquals(1, rows("favourite").size());
	}

	@Test
	public void aFavouriteNeedsItsPlaceAndAGoneOneIsNotDeletedTwice() {
		MainActivity main = launch().get();
		// This button clears both places, so both add buttons below refuse with a toast and add no
		// row.
		main.findViewById(R.id.btn_recevsend).performClick();

		main.findViewById(R.id.btn_sfav_add).performClick();
		assertEquals("출발동 정보를 입력하세요!", latestToast());
		main.findViewById(R.id.btn_dfav_add).performClick();
		assertEquals("도착동 정보를 입력하세요!", latestToast());
		assertEquals(2, rows("favourite").size());

		ListView list = favourites(main, R.id.btn_sfav);
		// Removes the row from the backend while it is still listed. The delete finds nothing,
		// shows no success toast, and leaves the screen open.
		rows("favourite").remove(1);
		row(list, 1).findViewById(R.id.deleteBtn).performClick();
		assertFalse(toasted("정상적으로 삭제 되었습니다"));
		assertFalse(((FavList) list.getContext()).isFinishing());
		assertEquals(1, rows("favourite").size());
	}
}
