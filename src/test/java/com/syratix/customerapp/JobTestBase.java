package com.syratix.customerapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdenix.customerapp.apquick.R;
import com.syratix.manager.QAppMgr;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * The device and the backend as the start (StartApp) sets them up, with the seed customer's phone. The app keeps
 * its state in statics, which live on from test to test: each test starts from a fresh app here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

	static final String PHONE = "01012345678";
	static final String CUSTOMER = "1001";

	StubServer stub;
	Application app;

	@Before
	public void startDevice() throws Exception {
		stub = StartApp.startDevice(PHONE);
		// one request ahead, which sets TLS up: the favourites and the order list read their answers after a
		// fixed second, on a slow machine too
		((HttpURLConnection) new URL("https://server.example/").openConnection()).getResponseCode();
		app = RuntimeEnvironment.getApplication();
		QAppMgr.g_AppMgr = null;
		MainActivity.m_PhoneNumber = "0";
		MainActivity.m_CustomerID = "0";
		MainActivity.m_CoId = 1;
		MainActivity.m_bGetinfo = false;
		MainActivity.BtnStatus = 0;
		QSDDong.m_MainTitle = "";
		QCustomerInfo.ret_Smemo = "";
		QCustomerInfo.ret_Addr = "";
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	/** Launches the app as the launcher does and waits for the login and the customer's details. */
	ActivityController<MainActivity> launch() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return main;
	}

	/** Starts the activity that the app asked for, with the app's own intent. */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The next intent that the activity started for the given screen class or action. */
	static Intent started(Activity activity, String screenOrAction) {
		Intent intent;
		while ((intent = nextStarted(activity)) != null) {
			if (screenOrAction.equals(intent.getAction()) || (intent.getComponent() != null
					&& screenOrAction.equals(intent.getComponent().getClassName()))) {
				return intent;
			}
		}
		throw new AssertionError("not started: " + screenOrAction);
	}

	/** Waits out the app's one-second waits for its background requests, then runs the main thread. */
	static void settle() {
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** yyyy-MM-dd of the day so many days from today. */
	static String daysFromToday(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** A tap of a finger, down and up: the app listens for touches on some of its fields and buttons. */
	static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Keeps the backend from answering for the given time, as a slow network does. */
	void slowBackend(long millis) throws InterruptedException {
		CountDownLatch holding = new CountDownLatch(1);
		new Thread(() -> {
			synchronized (stub.backend) {
				holding.countDown();
				try {
					Thread.sleep(millis);
				} catch (InterruptedException e) {
					// the backend answers at once
				}
			}
		}).start();
		holding.await();
	}

	/** The texts of the app's message dialogs (txt_dia) shown so far, oldest first. */
	static List<String> dialogTexts() {
		List<String> texts = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView text = dialog.findViewById(R.id.txt_dia);
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	/** Whether a toast, plain or the app's own (toast_default), has shown the message. */
	boolean toasted(String message) {
		for (Toast toast : shadowOf(app).getShownToasts()) {
			if (toast.getView() != null && message.equals(customToastText(toast))) {
				return true;
			}
		}
		return ShadowToast.showedToast(message);
	}

	/** The text of the latest toast, plain or the app's own. */
	static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : customToastText(toast);
	}

	private static String customToastText(Toast toast) {
		return ((TextView) toast.getView().findViewById(R.id.tv_toast_msg)).getText().toString();
	}

	List<Map<String, String>> rows(String kind) {
		return stub.backend.table(kind);
	}
}
