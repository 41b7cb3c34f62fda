package com.daldaro.zeecoupons;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Map;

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
	ServerSocket stalled;

	@Before
	public void startServer() throws IOException {
		if (GIVEN == null) {
			server = new ApiServer(0, "stubs/data");
			System.setProperty("zeecoupons.api", "http://localhost:" + server.port() + "/api/v1/");
		}
	}

	@After
	public void stopServer() throws IOException {
		if (stalled != null) {
			stalled.close();
			System.setProperty("zeecoupons.api", String.valueOf(GIVEN));
		}
		if (server != null) {
			server.stop();
			System.clearProperty("zeecoupons.api");
		}
	}

	/** Points the app at a server that takes each request and drops it unanswered two seconds later. */
	void stall() throws IOException {
		stalled = new ServerSocket(0);
		System.setProperty("zeecoupons.api", "http://localhost:" + stalled.getLocalPort() + "/api/v1/");
		new Thread(() -> {
			while (true) {
				try (Socket request = stalled.accept()) {
					Thread.sleep(2000);
				} catch (Exception closed) {
					return;
				}
			}
		}).start();
	}

	/** Whether a thread other than this one runs the app's code or the Facebook stand-in's. */
	static boolean working() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				String name = frame.getClassName();
				if (thread.getKey() != Thread.currentThread() && (name.startsWith("com.facebook.")
						|| name.startsWith("com.daldaro.zeecoupons.") && !name.contains("Test"))) {
					return true;
				}
			}
		}
		return false;
	}

	/** Waits for the app's worker threads, running what they hand to the UI thread, until all is calm. */
	static void settle() throws InterruptedException {
		for (int calm = 0, i = 0; calm < 3 && i < 1000; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			calm = working() ? 0 : calm + 1;
		}
	}

	static <T extends Activity> T start(Class<T> screen) throws InterruptedException {
		return start(screen, new Intent());
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) throws InterruptedException {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/** Runs a step and tells how long it held the UI thread, in milliseconds. */
	static long held(Runnable step) {
		long started = System.currentTimeMillis();
		step.run();
		return System.currentTimeMillis() - started;
	}

	/** The next screen the activity started, once the app's threads are done. */
	static Intent next(Activity activity) throws InterruptedException {
		settle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Lets the animations of the moment finish; settle() waits for the app's threads. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static String opened(Activity activity) throws InterruptedException {
		Intent next = next(activity);
		return next == null ? null : next.getComponent().getClassName().replace("com.daldaro.zeecoupons.", "");
	}

	static String dialog() throws InterruptedException {
		settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	static String text(Activity screen, int id) throws InterruptedException {
		settle();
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
