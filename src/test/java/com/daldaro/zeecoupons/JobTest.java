package com.daldaro.zeecoupons;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.ApiServer;

/** Each test gets a fresh stub server, unless -Dzeecoupons.api names one. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	static final String GIVEN = System.getProperty("zeecoupons.api");
	ApiServer server;

	@Before
	public void startServer() throws IOException {
		if (GIVEN == null) {
			server = new ApiServer(0, "stubs/data");
			System.setProperty("zeecoupons.api", "http://localhost:" + server.port() + "/api/v1/");
		}
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
			System.clearProperty("zeecoupons.api");
		}
	}

	static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent());
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The next screen the activity started, waiting for one started from another thread. */
	static Intent next(Activity activity) throws InterruptedException {
		Intent next = shadowOf(activity).getNextStartedActivity();
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		return next;
	}

	/** Lets another thread's work and the animations of the moment finish. */
	static void idle() throws InterruptedException {
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static String opened(Activity activity) throws InterruptedException {
		Intent next = next(activity);
		return next == null ? null : next.getComponent().getClassName().replace("com.daldaro.zeecoupons.", "");
	}

	static String dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Enters as a guest through Login's skip. */
	static Home guest() throws InterruptedException {
		Login login = start(Login.class);
		login.skip(null);
		return start(Home.class, next(login));
	}

	/** Registers through Sign, as a user does, and opens Home as signed in. */
	static Home signIn(String email) throws InterruptedException {
		Sign sign = start(Sign.class);
		((EditText) sign.findViewById(R.id.editText1)).setText(email);
		((EditText) sign.findViewById(R.id.editText2)).setText("secret");
		sign.register(null);
		return start(Home.class, next(sign));
	}
}
