/*
 * Shows a splash layout for about three seconds and then opens Login, or opens NoNetwork at once
 * when ConnectionDetector reports no connection. Before anything else it passes Build.DEVICE to a
 * Bean as the device id. When online, it also reads the installed versionName for logging.
 */
package com.daldaro.zeecoupons;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class Splash extends Activity {
	/**
	 * splashTime is in milliseconds, and ms counts up in 100 ms steps. Nothing in this class
	 * changes ispaused or splashActive, so the loop always runs 30 steps (100, 200, ..., 3000)
	 * before it exits.
	 */
	private long splashTime = 3000;
	  private boolean splashActive = true;  
	  private boolean ispaused = false;
	 private long ms=0;
	 Boolean isInternetPresent = false;
		ConnectionDetector cd;
		String new_version_url;
		String version;
		
		String msgs,file_url;
		 @SuppressLint("NewApi")
		protected void onCreate(Bundle savedInstanceState) {
			 		 String device = Build.DEVICE;
			 		 String buildId = Build.ID;
			 		 Log.d("debug4",buildId);
			 		
			 		
			 		Bean bean = new Bean();
			 		bean.setDeviceid(device);

			
			 		    
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_splash);
			
					cd = new ConnectionDetector(getApplicationContext());		
			   
		   isInternetPresent = cd.isConnectingToInternet();
		if(isInternetPresent)
		{
			Context context = this.getApplicationContext();
		    PackageManager manager = context.getPackageManager();
		    try {
		        // Looks up this app's own package. On NameNotFoundException the stack trace is
		        // printed and version stays null.
		        PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
		        version = info.versionName;
		        
		        Log.d("tag","Done"+version);
		    } catch (PackageManager.NameNotFoundException e) {
		        e.printStackTrace();

		    }
		    Thread splashThread = new Thread() { 
			      @Override 
			       public void run() {
			              while (splashActive && ms < splashTime) { 
			                  if(!ispaused)
			                  ms=ms+100; 
			                  try { 
			                   // Any exception from sleep, including an interrupt, is swallowed
			                   // and counting continues.
			                   sleep(100); 
			                  } catch(Exception e) {} 
			                 }  
			       
			                     // Login starts from this background thread, and Splash itself is
			                     // not finished.
			                     Intent in = new Intent(Splash.this, Login.class);
			                     startActivity(in);
			                   
			    }
		     };        
			             splashThread.start();
		
		}
		else
		{
			// Offline, NoNetwork starts immediately and both the version lookup and the timer are
			// skipped.
			Intent in = new Intent(Splash.this, NoNetwork.class);
            startActivity(in);
		}
		}
}
