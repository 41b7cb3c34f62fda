package com.daldaro.zeecoupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;

public class AccountJobsTest extends JobTest {
	@Test
	public void launchGivesTheDeviceNameAndOpensLoginAfterItsWait() throws Exception {
		long started = System.currentTimeMillis();
		Splash splash = start(Splash.class);
		assertEquals(Build.DEVICE, Bean.getDeviceid());
		assertEquals("Login", opened(splash));
		assertTrue(System.currentTimeMillis() - started >= 2900);
	}
}
