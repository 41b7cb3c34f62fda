/*
 * STAND-IN, not the Facebook SDK: a sign-in service is not rebuilt here. It signs in the profile that
 * the system property "facebook.profile" gives as JSON ({"name":..,"email":..,"id":..}) and reports
 * an error when none is set. No request leaves the machine.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {
	String profile;

	public Facebook(String appId) {
	}

	public void authorize(Activity activity, DialogListener listener) {
		profile = System.getProperty("facebook.profile");
		if (profile == null) {
			listener.onError("Facebook sign-in failed: no profile is set");
		} else {
			listener.onComplete(new Bundle());
		}
	}

	/** The stand-in starts no activity, so there is no result to finish. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onError(String message);
	}
}
