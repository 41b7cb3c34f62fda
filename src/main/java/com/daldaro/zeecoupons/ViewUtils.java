package com.daldaro.zeecoupons;

import android.util.Log;
import android.view.View;

public class ViewUtils {
	/**
	 * Logs the name and the view's bounds as [left,top,right,bottom].
	 */
	public static void printView(String name, View v) {
		Log.d("ViewUtils", name + " [" + v.getLeft() + "," + v.getTop() + "," + v.getRight() + "," + v.getBottom() + "]");
	}
}
