package com.syratix.customerapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.obdenix.customerapp.apquick.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

/**
 * The app's start here, not a test: Robolectric is the host. It starts the backend and address
 * stand-ins, points HTTPS at them, does the device's part (grants what checkPermission asks for and
 * gives the phone its number, -Dphone, the seed customer's by default), launches MainActivity as the
 * launcher does and leaves a picture of the main screen in target/main-screen.png.
 *
 *   mvn -B -ntp test -Dtest=StartApp [-Dphone=01098765432]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer stub = startDevice(System.getProperty("phone", "01012345678"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Thread.sleep(1500); // the customer's details come in on their own thread
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("company:   " + text(main, R.id.tv_companytitle) + "  " + text(main, R.id.tv_companytel));
		System.out.println("customer:  " + MainActivity.m_CustomerID + "  " + MainActivity.m_PhoneNumber);
		System.out.println("departure: " + text(main, R.id.tb_sdong));
		System.out.println("reserve:   " + text(main, R.id.btn_date_f) + " " + text(main, R.id.btn_time_t));

		View decor = main.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		File file = new File("target/main-screen.png");
		try (OutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("main screen: " + file.getAbsolutePath());
		stub.stop();
	}

	/**
	 * The stand-ins behind the HTTPS proxy setting, with their certificate trusted, and the device's part:
	 * the permissions that checkPermission asks for granted and the phone's own number set.
	 */
	static StubServer startDevice(String phone) throws Exception {
		StubServer stub = new StubServer(Integer.getInteger("stub.port", 0), Paths.get("stubs"));
		stub.useAsProxy();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(phone);
		return stub;
	}

	private static String text(MainActivity main, int id) {
		return ((android.widget.TextView) main.findViewById(id)).getText().toString();
	}
}
