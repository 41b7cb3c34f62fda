/*
 * Lets a user send an email and password to the server's registerUser endpoint and, on success,
 * saves the returned user name and id before opening Home. The layout's click handlers call
 * signup, back and register. register checks connectivity through ConnectionDetector, posts the
 * form from a new thread, then hands the raw reply to runOnUiThread for JSON parsing, dialogs and
 * navigation. A 200 status fills a Bean and writes Username, Userid and Status into the MyPref
 * preferences; any other status shows the server's msg. The worker thread reads the email and pass
 * fields, so onCreate must have bound them before register runs.
 */
package com.daldaro.zeecoupons;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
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

public class Sign extends Activity {
	ImageView signup;
	EditText pass,email;
	Boolean isInternetPresent = false;
	ConnectionDetector cd;
	/**
	 * Holds the last msg text from a reply; it is set only inside the UI-thread callback.
	 */
	String msgs;
	/**
	 * Binds the two input fields that register reads when the button is tapped.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		signup=(ImageView)findViewById(R.id.imageView4);
		email=(EditText)findViewById(R.id.editText1);
		pass=(EditText)findViewById(R.id.editText2);
	}
/**
 * Starts Signup without finishing this activity, so this one stays on the back stack.
 */
public void signup(View v)
{
	Intent in=new Intent(Sign.this, Signup.class);
	startActivity(in);
}
/**
 * Starts Login the same way, leaving this activity on the stack.
 */
public void back(View v)
{
	Intent in=new Intent(Sign.this, Login.class);
	startActivity(in);
	}

/**
 * With a connection this posts the form on a new thread; without one it shows a warning whose Ok
 * button opens Home. When a connection exists but the SDK is FROYO or older, the method does
 * nothing.
 */
@SuppressLint("NewApi")
public void register(View v)
{
	// Connectivity is checked again on each tap rather than once in onCreate.
	cd = new ConnectionDetector(getApplicationContext());		
	   
   isInternetPresent = cd.isConnectingToInternet();
if(isInternetPresent)
{
if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {

     // The request runs on a worker thread and its reply is handled on the UI thread
     StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

     // setThreadPolicy applies to the calling thread, which is the UI thread that invoked
     // register.
     StrictMode.setThreadPolicy(policy);


     new Thread(new Runnable() { public void run() {
              HttpClient httpclient = new DefaultHttpClient();

              // The base URL is the zeecoupons.api system property when set, else the built-in
              // default. The endpoint name is appended directly, so the base must end with a
              // slash.
              HttpPost httppost = new HttpPost(System.getProperty("zeecoupons.api", "https://www.deals-app.example/api/v1/") + "registerUser/");



              try {

                
                     // The 2 is only an initial capacity; the list grows to hold the five pairs
                     // added below.
                     List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

                    nameValuePairs.add(new BasicNameValuePair("var1",email.getText().toString().trim()));

                     nameValuePairs.add(new BasicNameValuePair("var2",pass.getText().toString().trim()));

                     // var3 carries whatever Bean.getDeviceid() returns; Splash passes
                     // Build.DEVICE to a Bean at startup.
                     nameValuePairs.add(new BasicNameValuePair("var3",Bean.getDeviceid()));
                     nameValuePairs.add(new BasicNameValuePair("var4","A"));
                     nameValuePairs.add(new BasicNameValuePair("apiKey","YOUR_API_KEY"));


                     

                    // The values are sent as UTF-8, so any character typed reaches the server
                    // as it is.
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

                   // execute blocks this worker thread until the reply arrives; a transport
                   // failure jumps to the IOException handlers below.
                   HttpResponse  responses = httpclient.execute(httppost);
                HttpEntity httpEntity = responses.getEntity();

                 // The body is read fully here, off the UI thread, and kept in a final local so
                 // the posted Runnable can capture it.
                 final String response = EntityUtils.toString(httpEntity);

                Log.d("response", "Response is : " + response);
                // Dialogs and startActivity below touch the UI, so the parse is posted rather than
                // done inline.
                runOnUiThread(new Runnable() { public void run() {
                try {

                	// A body that is not a JSON object, such as an HTML error page, throws here
                	// and ends in the BAD_REPLY alert.
                	JSONObject mainObject = new JSONObject(response);
               	     // Only the text 200 counts as success, in any letter case; a missing status
               	     // field throws JSONException.
               	     if(mainObject.getString("status").equalsIgnoreCase("200"))
               	     {
               	     	
               	     	String user_name = mainObject.getString("User_name"); 

                       String user_id = mainObject.getString("User_id");
                       // The value is fetched and dropped, but getString still requires the key. A
                       // 200 reply without User_img therefore ends in the BAD_REPLY alert instead
                       // of opening Home.
                       mainObject.getString("User_img");
                       msgs = mainObject.getString("msg");
                       Log.d("response","Hiiiii is : " + msgs);
                       // Status 1, the user id and the user name go both onto the Bean and into
                       // preferences.
                       Bean bean = new Bean();
                   	bean.setStatus("1");
                   	bean.setuid(user_id);
                   	bean.setuname(user_name);
                   	// Any code that reads these three keys must open the same MyPref file.
                   	SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE); 
                   	
                   	SharedPreferences.Editor editor = pref.edit(); 
                   	editor.putString("Username", user_name); // Storing string
                   	
                   	editor.putString("Userid", user_id); // Storing string
                   	editor.putString("Status", "1");
                   	
                   	
                   	// commit writes synchronously, so the values are already saved when Home
                   	// starts.
                   	editor.commit();
                   	 Intent in=new Intent(Sign.this, Home.class);
                   	 startActivity(in);
                   }
               	     else
               	     {
               	    	 // A non-200 reply shows the server's msg text as is; if msg is missing,
               	    	 // getString throws and the catch below reports an unreadable reply.
               	    	 msgs = mainObject.getString("msg");
               	    	// The dialog only dismisses, so the user stays on this screen to retry.
               	    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(Sign.this);
                        alertDialog.setTitle("Deal Hub");
                        alertDialog.setMessage(msgs);
                        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            	dialog.dismiss();
                            }
                        });
                          
                       alertDialog.show();
               	     }
                }
                catch(JSONException e)	
                { 
                // The parse error is logged under log_tag before the user sees the BAD_REPLY text.
                Log.e("log_tag", "Error parsing data "+e.toString());
                ViewUtils.alert(Sign.this, "Deal Hub", ViewUtils.BAD_REPLY);
                } 
                }});

                  
              } catch (ClientProtocolException e) {
              	// ClientProtocolException must be caught before its superclass IOException; both
              	// show the same NO_REPLY alert.
              	ViewUtils.alert(Sign.this, "Deal Hub", ViewUtils.NO_REPLY);
              } catch (IOException e) {
              	ViewUtils.alert(Sign.this, "Deal Hub", ViewUtils.NO_REPLY);
              }
     }}).start();

         }




	}
else
{
	// Without a connection no request is sent, and this warning is shown instead.
	AlertDialog.Builder alertDialog = new AlertDialog.Builder(
			Sign.this);

	// Setting Dialog Title
	alertDialog.setTitle("Warning..");

	// Setting Dialog Message
	alertDialog.setMessage("Please check your Internet connection");


	// Setting OK Button
	alertDialog.setPositiveButton("Ok",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					// Home starts before the dialog is dismissed, so Ok leads to Home even while
					// offline.
					Intent in = new Intent(Sign.this, Home.class);
					startActivity(in);
					dialog.dismiss();
				}
			});

	

	// Showing Alert Message
	alertDialog.show();
}
            

                                 




}
}
