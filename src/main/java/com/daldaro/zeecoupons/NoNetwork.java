package com.daldaro.zeecoupons;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shown by Splash when there is no connection.
 */
public class NoNetwork extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nonet);
	}
}
