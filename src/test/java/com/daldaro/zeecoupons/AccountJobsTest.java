/*
 * Robolectric tests that drive the account screens as a user would: launch, login choices, guest
 * and signed-in Home, registering, signing in, Facebook sign-in, the slide menu, the profile
 * picture and the key hash log. Each test gets its stub server and helpers from JobTest, whose
 * settle waits for the app's worker threads before any check. Signed-in tests start with signIn,
 * which registers through Sign with the password secret, so later steps can rely on that account.
 */
package com.daldaro.zeecoupons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends JobTest {
	/**
	 * Reads the MyPref preferences the app stores its session in.
	 */
	static SharedPreferences pref() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
	}

	@Test
	public void launchGivesTheDeviceNameAndOpensLoginAfterItsWait() throws Exception {
		long started = System.currentTimeMillis();
		Splash splash = start(Splash.class);
		assertEquals(Build.DEVICE, Bean.getDeviceid());
		assertEquals("Login", opened(splash));
		// Splash must wait at least 2900 ms before opening Login.
		assertTrue(System.currentTimeMillis() - started >= 2900);
	}

	@Test
	public void launchWithoutConnectionOpensNoNetwork() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network ConnectionDetector reports false, so Splash opens NoNetwork
		// instead of Login.
		shadowOf(cm).setActiveNetworkInfo(null);
		Intent next = next(start(Splash.class));
		assertEquals(NoNetwork.class.getName(), next.getComponent().getClassName());
		ViewGroup content = start(NoNetwork.class, next).findViewById(android.R.id.content);
		assertEquals("No Internet connection", ((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void loginScreenButtonsOpenTheirScreens() throws Exception {
		Login login = start(Login.class);
		login.findViewById(R.id.imageView2).performClick();
		assertEquals("Sign", opened(login));
		login.signin(null);
		assertEquals("Signup", opened(login));
		Sign sign = start(Sign.class);
		sign.findViewById(R.id.imageView4).performClick();
		assertEquals("Signup", opened(sign));
		sign.findViewById(R.id.back).performClick();
		assertEquals("Login", opened(sign));
		Signup signup = start(Signup.class);
		signup.findViewById(R.id.imageView4).performClick();
		assertEquals("Sign", opened(signup));
		signup.findViewById(R.id.back).performClick();
		assertEquals("Login", opened(signup));
	}

	@Test
	public void guestHomeHidesTheAccountPartsAndOffersSignup() throws Exception {
		Login login = start(Login.class);
		login.findViewById(R.id.imageView3).performClick();
		Home home = start(Home.class, next(login));
		for (int id : new int[] {R.id.t_fav, R.id.l_fav, R.id.t_logout, R.id.l_logout, R.id.name}) {
			assertEquals(View.INVISIBLE, home.findViewById(id).getVisibility());
		}
		assertEquals(View.GONE, home.findViewById(R.id.image).getVisibility());
		// Each of these opens Signup for a guest.
		for (int id : new int[] {R.id.imageview100, R.id.imageView9, R.id.image}) {
			home.findViewById(id).performClick();
			assertEquals("Signup", opened(home));
		}
	}

	@Test
	public void registerSavesTheSessionAndHomeShowsTheName() throws Exception {
		Home home = signIn("łucja@mail.example");
		// The stored name is the part of the email before @, so the test expects łucja.
		assertEquals("łucja", pref().getString("Username", null));
		assertEquals("1", pref().getString("Status", null));
		assertEquals("łucja", text(home, R.id.name));
	}

	@Test
	public void registerRefusalsShowTheServersMessageOrTheWarning() throws Exception {
		signIn("ann@mail.example");
		Sign sign = start(Sign.class);
		((EditText) sign.findViewById(R.id.editText1)).setText("ann@mail.example");
		((EditText) sign.findViewById(R.id.editText2)).setText("other");
		// Registering an already registered email shows the server's own message, even with
		// another password.
		sign.register(null);
		assertEquals("This email is already registered", dialog());
		((EditText) sign.findViewById(R.id.editText2)).setText(" ");
		sign.register(null);
		// A single space still counts as no password.
		assertEquals("Please enter your email and a password", dialog());
		ConnectivityManager cm = (ConnectivityManager) sign.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// The password is still a single space here, so the test requires the connection warning
		// to come before the input check.
		sign.register(null);
		assertEquals("Please check your Internet connection", dialog());
	}

	@Test
	public void signInChecksThePassword() throws Exception {
		signIn("bob@mail.example");
		Signup signup = start(Signup.class);
		((EditText) signup.findViewById(R.id.editText1)).setText("bob@mail.example");
		((EditText) signup.findViewById(R.id.editText2)).setText("wrong");
		signup.login(null);
		assertEquals("Wrong email or password", dialog());
		((EditText) signup.findViewById(R.id.editText2)).setText("secret");
		// The password signIn registered with; Home then shows the name from the email.
		signup.login(null);
		assertEquals("bob", text(start(Home.class, next(signup)), R.id.name));
	}

	@Test
	public void facebookSignInRegistersTheProfileAndOpensHome() throws Exception {
		// The test supplies the Facebook profile through the facebook.profile property; a full
		// profile registers, sets Status to 1 and opens Home with the profile's name.
		System.setProperty("facebook.profile", "{\"name\":\"Cy Łoś\",\"email\":\"cy@mail.example\",\"id\":\"77\"}");
		Login login = start(Login.class);
		login.fb(null);
		Home home = start(Home.class, next(login));
		assertEquals("Cy Łoś", text(home, R.id.name));
		assertEquals("1", Bean.getStatus());

		System.setProperty("facebook.profile", "{\"name\":\"No Id\",\"email\":\"n@mail.example\",\"id\":\"\"}");
		login.fb(null);
		// An empty id is refused with a dialog.
		assertEquals("The Facebook profile has no id", dialog());

		System.clearProperty("facebook.profile");
		login.fb(null);
		// With no profile set, the failure shows as a toast, not a dialog.
		assertEquals("Facebook sign-in failed: no profile is set", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signedInHomeSlidesTheMenuAndLogsOut() throws Exception {
		Home home = signIn("dee@mail.example");
		View menu = home.findViewById(R.id.menu);
		home.findViewById(R.id.BtnSlide).performClick();
		// The menu becomes visible at once, but menuOut turns true only after the slide animation
		// ends, hence idle.
		assertEquals(View.VISIBLE, menu.getVisibility());
		idle();
		assertTrue(home.menuOut);
		home.findViewById(R.id.BtnSlide).performClick();
		idle();
		// Hiding also waits for the animation to finish.
		assertEquals(View.INVISIBLE, menu.getVisibility());
		home.findViewById(R.id.l_logout).performClick();
		assertEquals("Login", opened(home));
	}

	@Test
	public void pictureFromCameraOrLibraryIsSavedShownAndUploaded() throws Exception {
		Home home = signIn("eve@mail.example");
		// The picture is saved under folders named from the part of the email before @.
		File saved = new File(home.getFilesDir(), "eve/upload/eve.jpg");
		home.findViewById(R.id.image).performClick();
		// Item 0 of the picture dialog starts the camera; item 1 further down starts the library.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// A camera result carries an 8 by 8 bitmap in the data extra.
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertTrue(saved.length() > 0);
		settle();
		// The stub server keeps uploaded bytes by key, here 1, and they must equal the saved file.
		assertArrayEquals(Files.readAllBytes(saved.toPath()), server.pictures.get("1"));
		assertTrue(home.findViewById(R.id.image).getBackground() != null);

		home.findViewById(R.id.image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent library = shadowOf(home).getNextStartedActivityForResult().intent;
		Uri picture = Uri.fromFile(new File("res/drawable/yes.png").getAbsoluteFile());
		// Cleared so the next check proves a fresh upload from the library pick.
		server.pictures.clear();
		shadowOf(home).receiveResult(library, Activity.RESULT_OK, new Intent().setData(picture));
		settle();
		assertArrayEquals(Files.readAllBytes(saved.toPath()), server.pictures.get("1"));
	}

	@Test
	public void accountRequestsOnAStalledNetworkLeaveTheScreenFreeThenShowTheError() throws Exception {
		Home signedIn = signIn("fay@mail.example");
		Files.write(new File(signedIn.getFilesDir(), "fay/upload/fay.jpg").toPath(), new byte[] {1});
		// From here each request is held two seconds and dropped unanswered, so every call below
		// must give back the UI thread in under a second and then show NO_REPLY.
		stall();
		Sign sign = start(Sign.class);
		assertTrue(held(() -> sign.register(null)) < 1000);
		assertEquals(ViewUtils.NO_REPLY, dialog());
		ShadowAlertDialog.reset();
		Signup signup = start(Signup.class);
		assertTrue(held(() -> signup.login(null)) < 1000);
		assertEquals(ViewUtils.NO_REPLY, dialog());
		assertTrue(held(() -> Robolectric.buildActivity(Home.class).setup()) < 1000);
		settle();

		ShadowAlertDialog.reset();
		System.setProperty("facebook.profile", "{\"name\":\"Fay\",\"email\":\"fay@mail.example\",\"id\":\"78\"}");
		Login login = start(Login.class);
		login.fb(null);
		// The Facebook path runs on its own threads; waits up to 500 times 10 ms, about five
		// seconds, for them before idling the main looper.
		for (int i = 0; i < 500 && working(); i++) {
			Thread.sleep(10);
		}
		assertTrue(held(() -> shadowOf(Looper.getMainLooper()).idle()) < 1000);
		assertEquals(ViewUtils.NO_REPLY, dialog());
		System.clearProperty("facebook.profile");
	}

	@Test
	public void keyHashIsLoggedForEachSignature() throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.facebook.androidhive";
		// One signature of bytes 1, 2, 3 gives one logged hash.
		info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		Login.showHashKey(RuntimeEnvironment.getApplication());
		// Built the same way the hash is logged, Base64 of the SHA digest, so the line break
		// Base64.DEFAULT adds matches too.
		String expected = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(new byte[] {1, 2, 3}), Base64.DEFAULT);
		assertEquals(expected, ShadowLog.getLogsForTag("KeyHash:").get(0).msg);
	}
}
