/*
 * Handles the start screen: a guest entry, links to the Sign and Signup screens, and a Facebook
 * sign-in. fb authorizes through the Facebook SDK, fetches the "me" profile with an
 * AsyncFacebookRunner and, back on the UI thread, calls registerUser. registerUser posts the
 * profile and device id to registerFBUser on a worker thread. A "200" status in the reply records
 * the user in Bean and MyPref and opens Home; any other status shows the server's message in a
 * dialog. onActivityResult has to pass results to facebook.authorizeCallback for the authorize
 * step to finish.
 */
package com.daldaro.zeecoupons;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity {
	ImageView signup,skip;
	private static String APP_ID = "FACEBOOK_APP_ID_PLACEHOLDER"; 

	// Instance of Facebook Class
	private Facebook facebook = new Facebook(APP_ID);
	/**
	 * Created in onCreate from facebook; fb sends its profile request through it.
	 */
	private AsyncFacebookRunner mAsyncRunner;
	String FILENAME = "AndroidSSO_data";
	private SharedPreferences mPrefs;
	/**
	 * fb's profile callback fills name, email and id before registerUser reads them; msgs keeps
	 * the last message from the server.
	 */
	String name,id,email,msgs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		signup=(ImageView)findViewById(R.id.imageView2);
		skip=(ImageView)findViewById(R.id.imageView3);
		mAsyncRunner = new AsyncFacebookRunner(facebook);

	}
	public void signup(View v)
	{
		Intent in=new Intent(this, Sign.class);
		startActivity(in);
	}
	/**
	 * Status "0" is what Home checks to show its guest layout; the user id is "0" as well.
	 */
	public void skip(View v)
	{
		Bean b=new Bean();
		b.setStatus("0");
		b.setuid("0");
		Intent in=new Intent(this, Home.class);
		startActivity(in);
	}
	public void signin(View v)
	{
		Intent in=new Intent(this, Signup.class);
		startActivity(in);
	}
	/**
	 * Signs in through Facebook, asks for the profile ("me") and registers it with registerUser.
	 */
	public void fb(View v)
	{
		facebook.authorize(this, new Facebook.DialogListener() {
			public void onComplete(Bundle values) {
				mAsyncRunner.request("me", new AsyncFacebookRunner.RequestListener() {
					public void onComplete(String response) {
						try {
							JSONObject profile = new JSONObject(response);
							name = profile.getString("name");
							// A profile without an email field throws here, so the error is logged
							// and registerUser is never called.
							email = profile.getString("email");
							id = profile.getString("id");
							// The runner answers on its own thread; the request and its dialogs belong on the UI thread
							runOnUiThread(new Runnable() {
								public void run() {
									registerUser();
								}
							});
						} catch (JSONException e) {
							Log.e("log_tag", "Error parsing data " + e.toString());
						}
					}
					public void onError(String message) {
						Log.e("facebook", message);
					}
				});
			}
			public void onError(String message) {
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	
	@SuppressLint("NewApi")
	private void registerUser() {
		 if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) 
	        {
				// The request runs on a worker thread and its reply is handled on the UI thread.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	            StrictMode.setThreadPolicy(policy); 
		         // Shows name, email, id and device id run together with no separators.
		         Toast.makeText(getApplicationContext(),name+email+id+Bean.getDeviceid(), 1000).show();
		                 
		         new Thread(new Runnable() { public void run() {
		               HttpClient httpclient = new DefaultHttpClient();
		                 HttpPost httppost = new HttpPost(System.getProperty("zeecoupons.api", "https://api.host.example/api/v1/") + "registerFBUser/");
		                 try {
		                     // The 2 is only the starting capacity; the list grows to six pairs.
		                     List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		                     nameValuePairs.add(new BasicNameValuePair("Var1",name));
		                         nameValuePairs.add(new BasicNameValuePair("Var2",email));
		                         nameValuePairs.add(new BasicNameValuePair("Var3",id));
		                         nameValuePairs.add(new BasicNameValuePair("Var4", Bean.getDeviceid()));
		                         nameValuePairs.add(new BasicNameValuePair("Var5","A"));
		                         nameValuePairs.add(new BasicNameValuePair("apiKey","API_KEY_PLACEHOLDER"));
		                                 // The values are sent as UTF-8, so every character of the
		                                 // profile reaches the server as it is.
		                                 httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		                     HttpResponse response = httpclient.execute(httppost);
		                     final String responseBody = EntityUtils.toString(response.getEntity());
		                     Log.d("response","Response is : "+responseBody);
		                     // The reply is parsed on the UI thread because both outcomes start an
		                     // activity or show a dialog.
		                     runOnUiThread(new Runnable() { public void run() {
		                     try {
	    	                    	JSONObject mainObject=new JSONObject(responseBody);
	   	                    		String status=mainObject.getString("status");
	   	                    		// Compared as text, so a numeric 200 in the JSON also matches,
	   	                    		// since getString turns numbers into strings.
	   	                    		if(status.equalsIgnoreCase("200"))
	   	                    		{
	   	                    			// getString throws when a key is missing. The catch below
	   	                    			// then reports an unreadable reply, and the user stays on
	   	                    			// this screen.
	   	                    			String usname=mainObject.getString("User_name");
	   	                    			 String userid=mainObject.getString("User_id");
			                                    String imgurl=mainObject.getString("image_url");
			                                     msgs=mainObject.getString("msg");
	               	                    		 Log.d("response","Hiiiii is : "+msgs);
											// Status "1" marks a signed-in user; Home only tests
											// for "0".
											Bean b=new Bean();
											  b.setStatus("1");
											  b.setuid(userid);
											  b.setuname(usname);
											  // Home reads the signed-in user from MyPref, as Sign and Signup leave it
											  getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE).edit()
													  .putString("Username", usname).putString("Userid", userid).putString("Status", "1").commit();
											  // Login is not finished, so Back from Home returns
											  // to this screen.
											  Intent in=new Intent(Login.this, Home.class);
										      startActivity(in);
	   	                    		}
	   	                    		else
	   	                    		{
	   	                    			 // A missing msg throws here as well and ends in the
	   	                    			 // unreadable-reply alert.
	   	                    			 msgs=mainObject.getString("msg");
	   	                    		 AlertDialog.Builder alertDialog = new AlertDialog.Builder(Login.this);

	   	               							alertDialog.setTitle("Coupons App");

	   	               							alertDialog.setMessage(msgs);

	   	               							alertDialog.setPositiveButton("Ok",
	   	               									new DialogInterface.OnClickListener() {
	   	               										public void onClick(DialogInterface dialog,
	   	               												int which) {
	   	               											dialog.dismiss();
	   	               										}
	   	               									});
	   	               							alertDialog.show();
	   	                    		
	   	                    		}
		                     }
	 	                    catch(JSONException e)
	 	                     {
	 	                    	 Log.e("log_tag", "Error parsing data "+e.toString());
	 	                    	 ViewUtils.alert(Login.this, "Coupons App", ViewUtils.BAD_REPLY);
	 	                     }
		                     }});
		                 }
	 	                
		                 catch (ClientProtocolException e) {
		                 	// Protocol errors and I/O errors both give the same no-reply alert.
		                 	ViewUtils.alert(Login.this, "Coupons App", ViewUtils.NO_REPLY);
		                 } catch (IOException e) {
		                 	ViewUtils.alert(Login.this, "Coupons App", ViewUtils.NO_REPLY);
		                 }
		         }}).start();

	        }
	}
	
	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // Without this hand-off the Facebook authorize listener in fb would never receive its
	        // result.
	        facebook.authorizeCallback(requestCode, resultCode, data);
	    }
	 /**
	  * Logs the Base64 of the SHA-1 digest of each signing certificate of the named package. A
	  * missing package or digest algorithm is silently ignored, and then nothing is logged.
	  */
	 public static void showHashKey(Context context) {
		    try {
		        PackageInfo info = context.getPackageManager().getPackageInfo(
		                "com.facebook.androidhive", 
		                PackageManager.GET_SIGNATURES);
		        for (Signature signature : info.signatures) {
		            MessageDigest md = MessageDigest.getInstance("SHA");
		            md.update(signature.toByteArray());
		            Log.v("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
		        }
		    } catch (PackageManager.NameNotFoundException e) {

		    } catch (NoSuchAlgorithmException e) {

		    }
	 }
	
}
