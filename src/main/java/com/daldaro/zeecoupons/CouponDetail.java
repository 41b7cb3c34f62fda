/*
 * Shows one coupon's details and lets the user vote on it, mark it as a favourite, share it and
 * open it. onCreate takes the coupon id from the intent and the uid and status from Bean. It posts
 * them to the singleCouponA endpoint on a worker thread and fills the views from the JSON reply on
 * the UI thread. That reply also sets share_url, coupon_url, coupon_code and is_deal, which
 * getShare and activate read later. addFavourite, voteup and votedown post the same id and uid to
 * their own endpoints and report the reply's msg through getalert.
 */
package com.daldaro.zeecoupons;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponDetail extends Activity {
/**
 * no and yes are the vote buttons; both are hidden once the coupon has been voted on, whether by
 * the detail reply or by a successful vote here.
 */
ImageView share,save,deal,no,yes;
ImageView item_image;
ImageView store_image;
public ImageLoader imageLoader;
String id;
String uid;
String status;
TextView c_decp;

TextView c_title;
TextView txt;
TextView sucess;
TextView vote;
TextView used_by;
TextView expired_on;
LinearLayout l_top;
TextView activation_text;
String msgs;
/**
 * These four are null until the detail reply is parsed. coupon_url and coupon_code feed activate,
 * share_url feeds getShare, and is_deal picks the branch in activate.
 */
String coupon_url;
String share_url;
String coupon_code;
String is_deal;

@SuppressLint("NewApi")
@Override
protected void onCreate(Bundle savedInstanceState) {                                                                                                                                                                                                                                                        
super.onCreate(savedInstanceState);
setContentView(R.layout.coupondetail);
store_image=(ImageView)findViewById(R.id.imageView10);
save=(ImageView)findViewById(R.id.imageView6);
deal=(ImageView)findViewById(R.id.imageView7);
item_image=(ImageView)findViewById(R.id.imageView4);
no=(ImageView)findViewById(R.id.imageView8);
share=(ImageView)findViewById(R.id.imageView5);
yes=(ImageView)findViewById(R.id.imageView9);
c_decp=(TextView)findViewById(R.id.textView3);
c_title=(TextView)findViewById(R.id.textView1);
txt=(TextView)findViewById(R.id.textView4);
sucess=(TextView)findViewById(R.id.textView5);
vote=(TextView)findViewById(R.id.textView6);
used_by=(TextView)findViewById(R.id.textView7);
expired_on=(TextView)findViewById(R.id.textView8);
txt=(TextView)findViewById(R.id.textView9);
l_top=(LinearLayout)findViewById(R.id.l_top);
activation_text=(TextView)findViewById(R.id.textView111);
// The connection check runs only here; addFavourite, voteup and votedown send their requests
// without checking again.
cd = new ConnectionDetector(getApplicationContext());
isInternetPresent = cd.isConnectingToInternet();
// Bean's uid and status must be set before this activity starts, because toString is called on
// them directly and a null would throw here.
uid =Bean.getuid().toString();
// activation_text stays hidden until activate fills it with a message or a coupon code.
activation_text.setVisibility(View.INVISIBLE);
status=Bean.getStatus().toString();
// With status "0", the save, share and yes controls are hidden and no shows the share image.
// votedown checks the same status and opens the share dialog instead of voting.
if(status.equalsIgnoreCase("0"))
{
save.setVisibility(View.INVISIBLE);
txt.setVisibility(View.INVISIBLE);
share.setVisibility(View.INVISIBLE);
txt.setVisibility(View.INVISIBLE);
yes.setVisibility(View.INVISIBLE);
no.setImageResource(R.drawable.share);

}
// The launching intent must carry the coupon id under "id"; every request on this screen sends it
// as var1.
Bundle b=getIntent().getExtras();
id=b.getString("id");
txt.setVisibility(View.INVISIBLE);

if (isInternetPresent) {

// The request runs on a worker thread and its reply is shown on the UI thread. On SDK 8 or lower
// the whole block is skipped and nothing loads.
if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
{
// permitAll lifts StrictMode's checks for the calling thread, but the request itself still runs on
// the new thread started below.
StrictMode.ThreadPolicy policy =
new StrictMode.ThreadPolicy.Builder().permitAll().build();
StrictMode.setThreadPolicy(policy);
new Thread(new Runnable() { public void run() {
HttpClient httpclient = new DefaultHttpClient();
// The base address comes from the zeecoupons.api system property, or the built-in default when
// that property is unset, with the endpoint name appended; the other requests here build theirs
// the same way.
HttpPost httppost = new HttpPost(System.getProperty("zeecoupons.api", "https://www.coupon-api.example/api/v1/") + "singleCouponA/");
try {
// Add your data
List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
nameValuePairs.add(new BasicNameValuePair("var1", id));
nameValuePairs.add(new BasicNameValuePair("var2", uid));
nameValuePairs.add(new BasicNameValuePair("apiKey", "YOUR_API_KEY"));
// The fields are sent form-encoded: var1 is the coupon id, var2 the user id, plus the apiKey
// field.
httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
// Execute HTTP Post Request
HttpResponse response = httpclient.execute(httppost);
// The body is read in full on the worker thread. Only the finished string is handed to the UI
// thread, where all the view updates happen.
final String responseBody = EntityUtils.toString(response.getEntity());
Log.d("response", "Response is : " + responseBody);
runOnUiThread(new Runnable() { public void run() {
// Parsing JSON Objects
// Creating JSONObject from JSONString
try {

JSONObject mainObject = new JSONObject(responseBody);
String replyStatus = mainObject.getString("status");
// Only a reply whose status is "200" fills the views; any other status shows the reply's msg field
// in an alert.
if (replyStatus.equalsIgnoreCase("200"))
{
// JSONArray
JSONArray data_array = mainObject.getJSONArray("data");
Log.d("response", "data_array is : " + data_array);

if (data_array.length() > 0)
{
// Each element of data overwrites the same views and fields. With several elements, the last one
// is what stays on screen and what share and activate use.
for (int i = 0; i < data_array.length(); i++)
{
JSONObject list_obj = data_array.getJSONObject(i);
Log.d("response", "list_obj is : " + list_obj);
String store_img_url = list_obj.getString("store_img_url");
share_url = list_obj.getString("share_url");
// These lookups discard their values but still throw JSONException if the key is missing, which
// abandons the rest of the parse.
list_obj.getString("fav_url");
is_deal = list_obj.getString("is_deal");
coupon_url = list_obj.getString("coupon_url");
coupon_code = list_obj.getString("coupon_code");
String img_url = list_obj.getString("img_url");
String coupon_description = list_obj.getString("coupon_description");
String success = list_obj.getString("success");
String votes = list_obj.getString("votes");
String uses = list_obj.getString("uses");
String expiry = list_obj.getString("expiry");
String is_voted = list_obj.getString("is_voted");
list_obj.getString("is_voted_msg");
list_obj.getString("voteup_url");
list_obj.getString("votedown_url");
String coupon_title = list_obj.getString("coupon_title");
Log.d("response", "store_img_url is : " + share_url);
imageLoader=new ImageLoader(CouponDetail.this);
 imageLoader.DisplayImage(store_img_url, R.drawable.lazyloadingcouponlist, store_image);
 imageLoader.DisplayImage(img_url, R.drawable.lazyloadingcouponlist, item_image);
 c_decp.setText(coupon_description);
 c_title.setText(coupon_title);
 // Server values are shown as received; for example, a success of "80" reads "Success rate: 80".
 sucess.setText("Success rate: "+success);
 vote.setText("Voted by: "+votes);
 used_by.setText("Userd by: "+uses);
 expired_on.setText("Expires on: "+expiry);
 // A coupon already voted on ("1") hides both vote buttons.
 if(is_voted.equalsIgnoreCase("1"))
	{
	no.setVisibility(View.INVISIBLE);
	yes.setVisibility(View.INVISIBLE);
	}
 // is_deal picks the button image: "1" shows activate_deal, "0" shows coupon_copy, and any other
 // value leaves the layout's image.
 if(is_deal.equalsIgnoreCase("1"))
	{
	deal.setImageResource(R.drawable.activate_deal);
	}
 else if(is_deal.equalsIgnoreCase("0"))
 {
	 deal.setImageResource(R.drawable.coupon_copy); 
 }
}
}
}
else
{
msgs=mainObject.getString("msg");
getalert(msgs);

}
} catch (JSONException e) {
// A malformed reply or a missing key is only logged, and the screen keeps whatever was filled
// before the failure.
Log.e("log_tag", "Error parsing data " + e.toString());

}
}});

} catch (ClientProtocolException e) {
// A protocol or I/O failure ends in the same ViewUtils alert with NO_REPLY, and nothing is filled
// in.
ViewUtils.alert(CouponDetail.this, "Zee Coupons", ViewUtils.NO_REPLY);
}
catch (IOException e)
{
ViewUtils.alert(CouponDetail.this, "Zee Coupons", ViewUtils.NO_REPLY);
}
}}).start();
}

}
else
{
// Without a connection nothing is requested; the alert's Ok button starts Home.
AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
// Setting Dialog Title
alertDialog.setTitle("Warning..");

 
// Setting Dialog Message
alertDialog.setMessage("Please check your Internet connection");
 
// Setting OK Button
alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
public void onClick(DialogInterface dialog, int which) {

Intent in=new Intent(CouponDetail.this,Home.class);
startActivity(in);
dialog.dismiss();
}

});
 
// Showing Alert Message
alertDialog.show();



}
}
/**
 * Posts the coupon id and user id to addFavourite on a worker thread, then shows the reply's msg
 * whether or not the status is "200". On SDK 8 or lower the tap does nothing.
 */
@SuppressLint("NewApi")
public void addFavourite(View v){
	
	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) 
    {
  StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
  StrictMode.setThreadPolicy(policy);
  // The request runs on a worker thread and its reply is handled on the UI thread.
  new Thread(new Runnable() { public void run() {
  	HttpClient httpclient = new DefaultHttpClient();
  	    HttpPost httppost = new HttpPost(System.getProperty("zeecoupons.api", "https://www.coupon-api.example/api/v1/") + "addFavourite/");
  	    try {
  	       
  	     
  	    	 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
  	         nameValuePairs.add(new BasicNameValuePair("var1", id));
  	         nameValuePairs.add(new BasicNameValuePair("var2", uid));
  	         nameValuePairs.add(new BasicNameValuePair("apiKey", "YOUR_API_KEY"));
  	      httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

  	      // Execute HTTP Post Request
  	      HttpResponse response = httpclient.execute(httppost);
   	 final String responseBody = EntityUtils.toString(response.getEntity());
  	 Log.d("response","Response is : "+responseBody);
  	 runOnUiThread(new Runnable() { public void run() {
  // Parsing JSON Objects  
  	 // Creating JSONObject from JSONString
  	 try {
  	
  		    JSONObject mainObject = new JSONObject(responseBody);
  		    String replyStatus = mainObject.getString("status");
  		  // msg is read before the status check, so a reply without msg fails to parse and no
  		  // alert appears.
  		  msgs = mainObject.getString("msg");
  		 if (replyStatus.equalsIgnoreCase("200"))
 		 {
  		 getalert(msgs);
 		 }
  		 else
  		 {
  		 getalert(msgs);
  		 }
  	 } catch (JSONException e) {
  	      Log.e("log_tag", "Error parsing data "+e.toString());

  	 }
  	 }});
  	    } catch (ClientProtocolException e) {
  	    	ViewUtils.alert(CouponDetail.this, "Zee Coupons", ViewUtils.NO_REPLY);
  	    }
  	    catch (IOException e) {
  	    	ViewUtils.alert(CouponDetail.this, "Zee Coupons", ViewUtils.NO_REPLY);
  	    }
  }}).start();
    }
}
/**
 * When Bean's status is "0" the tap opens the share dialog instead of voting. Otherwise it posts
 * to voteDown, and a "200" reply updates the success and vote counts, hides both vote buttons and
 * shows txt.
 */
@SuppressLint("NewApi")
 public void votedown(View v)
{

 	 // Reads Bean's current status rather than the status field copied in onCreate.
 	 if(Bean.getStatus().equalsIgnoreCase("0"))
 	 {
 	getShare();  

}
 	 else
 	 {
	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) 
    {
  StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
  StrictMode.setThreadPolicy(policy);
  // The request runs on a worker thread and its reply is handled on the UI thread.
  new Thread(new Runnable() { public void run() {
  	HttpClient httpclient = new DefaultHttpClient();
  	    HttpPost httppost = new HttpPost(System.getProperty("zeecoupons.api", "https://www.coupon-api.example/api/v1/") + "voteDown/");
  	    try {
  	       
  	     
  	    	 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
  	         nameValuePairs.add(new BasicNameValuePair("var1", id));
  	         nameValuePairs.add(new BasicNameValuePair("var2", uid));
  	         nameValuePairs.add(new BasicNameValuePair("apiKey", "YOUR_API_KEY"));
  	      httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

  	      // Execute HTTP Post Request
  	      HttpResponse response = httpclient.execute(httppost);
   	 final String responseBody = EntityUtils.toString(response.getEntity());
  	 Log.d("response","Response is : "+responseBody);
  	 runOnUiThread(new Runnable() { public void run() {
  // Parsing JSON Objects  
  	 // Creating JSONObject from JSONString
  	 try {
  	
  		    JSONObject mainObject = new JSONObject(responseBody);
  		    String replyStatus = mainObject.getString("status");
  		  // percentage and total are read before the status check, so even an error reply must
  		  // carry them or its msg is never shown.
  		  String percentage = mainObject.getString("percentage");
  		  String total = mainObject.getString("total");
  		  msgs = mainObject.getString("msg");
  		 if (replyStatus.equalsIgnoreCase("200"))
 		 {
  		 getalert(msgs);
  		 // With percentage "75" and total "12", the views read "Success rate: 75" and "Voted by:
  		 // 12".
  		 sucess.setText("Success rate: "+percentage);
 		vote.setText("Voted by: "+total);
		no.setVisibility(View.INVISIBLE);
		yes.setVisibility(View.INVISIBLE);
		// txt (textView9) is made visible only after a successful vote.
		txt.setVisibility(View.VISIBLE);

 		 }
  		 else
  		 {
  		 getalert(msgs);
  		 }
  	 } catch (JSONException e) {
  	      Log.e("log_tag", "Error parsing data "+e.toString());

  	 }
  	 }});
  	    } catch (ClientProtocolException e) {
  	    	ViewUtils.alert(CouponDetail.this, "Zee Coupons", ViewUtils.NO_REPLY);
  	    }
  	    catch (IOException e) {
  	    	ViewUtils.alert(CouponDetail.this, "Zee Coupons", ViewUtils.NO_REPLY);
  	    }
  }}).start();
    }
 	 }
}

/**
 * Same flow as votedown, but against voteUp and without the share shortcut for status "0".
 */
@SuppressLint("NewApi")
public void voteup(View v){
	
	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) 
    {
  StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
  StrictMode.setThreadPolicy(policy);
  // The request runs on a worker thread and its reply is handled on the UI thread.
  new Thread(new Runnable() { public void run() {
  	HttpClient httpclient = new DefaultHttpClient();
  	    HttpPost httppost = new HttpPost(System.getProperty("zeecoupons.api", "https://www.coupon-api.example/api/v1/") + "voteUp/");
  	    try {
  	       
  	     
  	    	 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
  	         nameValuePairs.add(new BasicNameValuePair("var1", id));
  	         nameValuePairs.add(new BasicNameValuePair("var2", uid));
  	         nameValuePairs.add(new BasicNameValuePair("apiKey", "YOUR_API_KEY"));
  	      httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

  	      // Execute HTTP Post Request
  	      HttpResponse response = httpclient.execute(httppost);
   	 final String responseBody = EntityUtils.toString(response.getEntity());
  	 Log.d("response","Response is : "+responseBody);
  	 runOnUiThread(new Runnable() { public void run() {
  // Parsing JSON Objects  
  	 // Creating JSONObject from JSONString
  	 try {
  	
  		    JSONObject mainObject = new JSONObject(responseBody);
  		    String replyStatus = mainObject.getString("status");
  		  String percentage = mainObject.getString("percentage");
  		  String total = mainObject.getString("total");
  		  msgs = mainObject.getString("msg");
  		 if (replyStatus.equalsIgnoreCase("200"))
 		 {
  		 getalert(msgs);
  		 sucess.setText("Success rate: "+percentage);
 		vote.setText("Voted by: "+total);
		no.setVisibility(View.INVISIBLE);
		yes.setVisibility(View.INVISIBLE);
		txt.setVisibility(View.VISIBLE);

 		 }
  		 else
  		 {
  		 getalert(msgs);
  		 }
  	 } catch (JSONException e) {
  	      Log.e("log_tag", "Error parsing data "+e.toString());

  	 }
  	 }});
  	    } catch (ClientProtocolException e) {
  	    	ViewUtils.alert(CouponDetail.this, "Zee Coupons", ViewUtils.NO_REPLY);
  	    }
  	    catch (IOException e) {
  	    	ViewUtils.alert(CouponDetail.this, "Zee Coupons", ViewUtils.NO_REPLY);
  	    }
  }}).start();
    }
}
/**
 * Set once in onCreate from ConnectionDetector and read only there.
 */
Boolean isInternetPresent = false;
ConnectionDetector cd;
@SuppressWarnings("deprecation")
public void getalert(String msg)
{
	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	// Setting Dialog Title
	alertDialog.setTitle("Zee Coupons");
	 
	// Setting Dialog Message
	alertDialog.setMessage(msg);
	 
			 
	// Setting OK Button
	alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int which) {

	 dialog.dismiss();
			}
	
	});
	 
	// Showing Alert Message
	alertDialog.show();
}
public void share(View v)
{
	getShare();
}
/**
 * Offers Facebook, Twitter and Cancel. The tapped choice is matched by its label text, so renaming
 * an entry in items also means changing its branch.
 */
public void getShare()
{

	   final CharSequence[] items = {"Facebook","Twitter","Cancel" };

	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle("Share!");
	builder.setItems(items, new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int item) {
	        // item is the tapped index into items: 0 is Facebook, 1 Twitter and 2 Cancel.
	        if(items[item].equals("Facebook"))
	        {
	        	// Facebook sends share_url as plain text through the system chooser, which lets
	        	// the user pick any app that accepts text. If the details have not loaded,
	        	// share_url is still null here.
	        	Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	        	intent.setType("text/plain");
	        	intent.putExtra(android.content.Intent.EXTRA_TEXT, share_url);
	        	startActivity(Intent.createChooser(intent, "Share with"));
	        }
	        // Without a loaded coupon there is no share_url to open.
	        else if(items[item].equals("Twitter") && share_url != null)
	        {
	        		// Twitter opens share_url as a VIEW intent. setData after setType clears the
	        		// type, so the link itself decides which app handles it.
	        		Intent i = new Intent(Intent.ACTION_VIEW);
	    			i.setType("plain/text");
	    			i.putExtra(android.content.Intent.EXTRA_EMAIL,
	    					new String[] { "" });
	    			i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Zee Coupons");
	    			i.putExtra(android.content.Intent.EXTRA_TEXT, share_url);
	    			    
	    			i.setData(Uri.parse(share_url));
	    		    startActivity(i);
	        }
	        else if(items[item].equals("Cancel"))
	        {
	        	dialog.dismiss();
	        }
	    }
	});
	builder.show();	
}
/**
 * Changes the header to show the coupon as used, then opens coupon_url in WebActivity. For a deal
 * ("1") it shows a thank-you line; for a code ("0") it shows coupon_code and a tap copies it. Any
 * other is_deal value skips the header change but still opens the page.
 */
@SuppressLint("NewApi")
public void activate(View v){
	
	


// is_deal is null until the detail request succeeds; until then a tap does nothing.
if(is_deal == null)
{
return;
}
if(is_deal.equalsIgnoreCase("1"))
{
				l_top.setBackgroundColor(getResources().getColor(R.color.red));
				l_top.setAlpha(100.0f);
	  c_title.setText("Your deal is activated ");
	  store_image.setVisibility(View.INVISIBLE);
	  l_top.setGravity(Gravity.CENTER);
	  activation_text.setVisibility(View.VISIBLE);
	  activation_text.setText("Happy Shoping");

	  deal.setImageResource(R.drawable.deal_activated);
}
else if(is_deal.equalsIgnoreCase("0"))
{


				l_top.setBackgroundColor(getResources().getColor(R.color.red));
				l_top.setAlpha(100.0f);
	  l_top.setGravity(Gravity.CENTER);
	  activation_text.setVisibility(View.VISIBLE);
	  // Only the code branch makes activation_text clickable; the deal branch just shows text.
	  activation_text.setOnClickListener(new View.OnClickListener() {
		  
		  @Override
		  public void onClick(View arg0) {
		  ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
		  // Copies whatever activation_text shows, which is the coupon_code set below.
		  clipboard.setText(activation_text.getText());
		  Toast.makeText(getApplicationContext(),"Copied to clipboard", Toast.LENGTH_SHORT).show();
		  }
		 });
	  activation_text.setText(coupon_code);
	  c_title.setText("Copy & apply this coupon code at checkout");
	  store_image.setVisibility(View.INVISIBLE);
	  deal.setImageResource(R.drawable.coupon_copied); 
}
// Runs for both branches, so the web page opens right after the header changes.
Intent in=new Intent(CouponDetail.this,WebActivity.class);
in.putExtra("url", coupon_url);
startActivity(in);
}
/**
 * Starts Home as a new activity rather than finishing this one.
 */
public  void back(View v)
{
Intent in=new Intent(CouponDetail.this,Home.class);
startActivity(in);
}
/**
 * Capture Back key
 * */  @Override

public void onBackPressed() {

// super.onBackPressed finishes this activity first and Home is then started, so back from here
// always lands on Home.
super.onBackPressed();
Intent in=new Intent(CouponDetail.this,Home.class);
startActivity(in);
}
}
