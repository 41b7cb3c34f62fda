package com.daldaro.zeecoupons;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

public class ViewUtils {
	/** Shown when a request fails before the server answers. */
	static final String NO_REPLY = "Could not reach the server, please try again";
	/** Shown when the server's reply lacks what the screen reads. */
	static final String BAD_REPLY = "The server's reply could not be read";

	/**
	 * Logs the name and the view's bounds as [left,top,right,bottom].
	 */
	public static void printView(String name, View v) {
		Log.d("ViewUtils", name + " [" + v.getLeft() + "," + v.getTop() + "," + v.getRight() + "," + v.getBottom() + "]");
	}

	/**
	 * Shows msg in a single-button alert on the activity's UI thread, whichever thread calls.
	 */
	public static void alert(final Activity activity, final String title, final String msg) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton("Ok", null).show();
			}
		});
	}
}
