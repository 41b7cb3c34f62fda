/*
 * Runs the main screen. On create it reads the user from the MyPref preferences and checks Bean's
 * status. A status of "0" gives a reduced guest layout; any other status shows the user's name and
 * sends the stored profile picture to the getUserImage endpoint on a worker thread. A new picture
 * goes from displayPic's camera or library chooser into onActivityResult, which writes it as JPEG
 * to the path getPath builds and then calls getImage again to upload it. A slide button moves the
 * app view sideways with a TranslateAnimation, and onAnimationEnd fixes the view at bounds that
 * ClickListener stored in animParams.
 */
package com.daldaro.zeecoupons;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends Activity implements Animation.AnimationListener{

	/**
	 * Read from MyPref in onCreate; getString gives null when a key was never saved. username
	 * names both the picture's folder and its file in getPath.
	 */
	String username, userid;
	ImageView store;
	ImageView category;
	/**
	 * Set as a side effect of every getPath call, so it holds the last path built.
	 */
	File selectedImagePath;
	/**
	 * onActivityResult reads a camera result only under this code and treats every other request
	 * code as a library pick.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	private static final int PICK_FROM_GALLERY = 2;
	public ImageLoader imageLoader;
	TextView dp;
	ImageView create;
	String img;
	Bitmap photo;
	ImageView fav;
	TextView name, t_fav, t_logout;
	LinearLayout l_fav, l_logout;
	ByteArrayOutputStream bs;
	Bitmap bitmap;
	Bitmap bm;
	View menu;
	View app;
	/**
	 * True while the menu is open. It flips only in onAnimationEnd, so a tap during the 100 ms
	 * slide still sees the old value.
	 */
	boolean menuOut = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		SharedPreferences pref  = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
		username=pref.getString("Username", null);
		userid=pref.getString("Userid", null);
		Log.d("User Name:", Bean.getuname());
		store = (ImageView)findViewById(R.id.imageView6);
		category=(ImageView)findViewById(R.id.imageView7);
		dp=(TextView)findViewById(R.id.image);
		name=(TextView)findViewById(R.id.name);
		t_fav=(TextView)findViewById(R.id.t_fav);
		create=(ImageView)findViewById(R.id.imageview100);
		t_logout=(TextView)findViewById(R.id.t_logout);
		l_fav=(LinearLayout)findViewById(R.id.l_fav);
		l_logout=(LinearLayout)findViewById(R.id.l_logout);
		fav=(ImageView)findViewById(R.id.imageView9);
		
		// Status "0" is the guest mode that Login.skip sets. It hides the favourites and logout
		// entries and turns the create image into a button that opens Signup.
		if(Bean.getStatus().equalsIgnoreCase("0")){
			t_fav.setVisibility(View.INVISIBLE);
			t_logout.setVisibility(View.INVISIBLE);
			l_fav.setVisibility(View.INVISIBLE);
			l_logout.setVisibility(View.INVISIBLE);
			fav.setImageResource(R.drawable.createaccount);
			dp.setVisibility(View.GONE);
			create.setImageResource(R.drawable.create_account);
			int width=460;
			int height=120;
			// LayoutParams sizes and setMargins values are raw pixels, in the order left 20, top
			// 80, right 80, bottom 20.
			LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, height);
			parms.setMargins(20, 80, 80, 20);    
			create.setLayoutParams(parms);

			name.setVisibility(View.INVISIBLE);
			create.setClickable(true);
			create.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					Intent in=new Intent(Home.this, Signup.class);
					startActivity(in);
				}
				
			});
		}
		else{
			name.setText(username);
			create.setVisibility(View.INVISIBLE);
			// Only signed-in users reach this call. It uploads a saved picture on a worker thread.
			getImage();
		}
		// menu lies under app, and BtnSlide inside app slides app aside to uncover menu.
		menu= this.findViewById(R.id.menu);
		app=this.findViewById(R.id.app);
		ViewUtils.printView("menu",menu);
		ViewUtils.printView("app", app);
		app.findViewById(R.id.BtnSlide).setOnClickListener(
					new ClickListener());

	}
	
	@SuppressLint("NewApi")
	private void getImage() {
		// On versions up to Froyo the method does nothing, so no upload happens there.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) 
	        {
	        		// The upload runs on a worker thread; a user with no saved picture sends none.
	        		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		            StrictMode.setThreadPolicy(policy); 
		            new Thread(new Runnable() { public void run() {
	                HttpClient httpclient = new DefaultHttpClient();
		            // The base address comes from the system property "zeecoupons.api" when it is
		            // set; the endpoint name is appended to it.
		            HttpPost httppost = new HttpPost(System.getProperty("zeecoupons.api", "https://api.host.example/api/v1/") + "getUserImage/");
		                 MultipartEntity entity = new MultipartEntity();
		                 try {
		                     // getPath creates the username/upload folders if they are missing, so
		                     // only the file itself can be absent here.
		                     File image_file = getPath(getFilesDir().getPath(), false);
		                     if (!image_file.exists()) {
		                    	 return;
		                     }
		                     entity.addPart("Var1", new FileBody(image_file));
		                 					
									entity.addPart("Var2", new StringBody(userid));
		                 					entity.addPart("apiKey", new StringBody("API_KEY_PLACEHOLDER"));
		                 					 httppost.setEntity(entity);
											  // The reply lines are joined without separators
											  // before they are logged and parsed.
											  HttpResponse response = httpclient.execute(httppost);
										       BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
										        StringBuilder s = new StringBuilder();
										       String sResponse = "";
										       while ((sResponse = reader.readLine()) != null) {
										           s.append(sResponse);
										       }
										           Log.e("test", "Response: " + s);

									        try {
									 			// Only msg is logged and the screen does not change.
									 			// getString throws when a key is missing, and that
									 			// case is printed here.
									 			JSONObject json_obj = new JSONObject(s.toString());
									 			String response_msg = json_obj.getString("msg");
									 			String status = json_obj.getString("status");
									 			Log.d("Message", response_msg);
									 		} catch (JSONException e) {
									 			e.printStackTrace();
									 		}
							} catch (ClientProtocolException e) {
								// Network failures are only logged; the user sees nothing.
								Log.e("log_tag", "Error uploading picture " + e.toString());
							} catch (IOException e) {
								Log.e("log_tag", "Error uploading picture " + e.toString());
							}
		            }}).start();
	        }
	}



	

public void store(View v)
{
	Intent in=new Intent(this, StoreList.class);
	startActivity(in);
}
public void category(View v)
{
	Intent in=new Intent(this, CategoryList.class);
	startActivity(in);
}
public void topcoupons(View v)
{
	Intent in=new Intent(this, TopCoupons.class);
	startActivity(in);
}
public void latest(View v)
{
	Intent in=new Intent(this, LatestCoupons.class);
	startActivity(in);
}
/**
 * Guests are sent to Signup instead of the favourites list.
 */
public void fav(View v)
{if(Bean.getStatus().equalsIgnoreCase("0"))
		{
	Intent in=new Intent(this, Signup.class);
	startActivity(in);
	}
else{
	Intent in=new Intent(this, FavCoupons.class);
	startActivity(in);
}}

/**
 * Holds the bounds that app must take once a slide ends. ClickListener sets them before the
 * animation starts, and layoutApp applies them.
 */
static class AnimParams{
		int left;
		int top;
		int right;
		int bottom;
		void init(int left, int top, int right, int bottom){
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}
		
	}
	AnimParams animParams = new AnimParams();

	/**
	 * The argument is ignored; the bounds come from animParams. A TranslateAnimation moves only
	 * the drawing, so without this layout call app would jump back when the animation ends.
	 */
	void layoutApp(boolean menuOut){
		System.out.println("layout [" +
				animParams.left + "," +
				animParams.top + "," +
				animParams.right + "," +
				animParams.bottom + "]");
		
		app.layout(animParams.left,
				animParams.top,
				animParams.right,
				animParams.bottom);
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		System.out.println("onAnimationEnd");
		ViewUtils.printView("menu",menu);
		ViewUtils.printView("app", app);
		menuOut = !menuOut;
		// The menu is hidden only after closing. ClickListener makes it visible before opening so
		// it shows during the slide.
		if(menuOut == false){
			menu.setVisibility(View.INVISIBLE);
		}
		
		layoutApp(menuOut);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		System.out.println("onAnimationRepeat");
	}

	@Override
	public void onAnimationStart(Animation animation) {
		System.out.println("onAnimationStart");
	}
	class ClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			System.out.println("onClick " + new Date());
			int w = app.getMeasuredWidth();
			int h = app.getMeasuredHeight();
			
			// For a measured width of 480, relativeLeft is 384: opening lays app at [384,0,864,h]
			// and closing at [0,0,480,h]. The cast truncates, so 481 also gives 384.
			int relativeLeft = (int) (app.getMeasuredWidth() * 0.8);	
			
			Animation anim;
			if(menuOut == false){
				anim = new TranslateAnimation(0, relativeLeft,0,0);			
				menu.setVisibility(View.VISIBLE);
				animParams.init(
						relativeLeft,0,relativeLeft + w, h);
			}else{
				// The offsets are relative to the current layout. When closing, app already sits
				// at relativeLeft, so -relativeLeft brings it back to 0.
				anim = new TranslateAnimation(0, -relativeLeft, 0, 0);
		
				animParams.init(0,0,w,h);
			}
			anim.setDuration(100);
			anim.setAnimationListener(Home.this);		
			app.startAnimation(anim);
				
			
		}
	}
	public void top(View v)
	{
		Intent in=new Intent(this, TopCoupons.class);
		startActivity(in);
	}
	public void eStore(View v)
	{
		Intent in=new Intent(this, StoreList.class);
		startActivity(in);
	}
	public void editor(View v)
	{
		Intent in=new Intent(this, EditorPick.class);
		startActivity(in);
	}
	/**
	 * Starts Login only; the MyPref values and Bean status are left as they are.
	 */
	public void logout(View v)
	{
		Intent in=new Intent(this, Login.class);
		startActivity(in);
	}
	
	public void displayPic(View v)
	{
		// Guests go to Signup; signed-in users get a three-item picture dialog.
		if(Bean.getStatus().equalsIgnoreCase("0"))
		{
	Intent in=new Intent(this, Signup.class);
	startActivity(in);}
		else{
		final CharSequence[] items = { "Take Photo", "Choose from Library",
				"Cancel" };
		AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
		builder.setTitle("Add Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// The choices are matched by their label text, so renaming an item in items also
				// means changing these comparisons.
				if (items[item].equals("Take Photo")) {
					
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());
					try {
						intent.putExtra("return-data", true);
						Log.d("this is camera",
								"control passed to activity result");
						// An ActivityNotFoundException from this call, thrown when no app handles
						// the capture intent, ends in the toast below.
						startActivityForResult(intent, PICK_FROM_CAMERA);
						Log.d("this is camera2",
								"control passed to activity result");

					} catch (ActivityNotFoundException e) {
						Toast.makeText(Home.this, "No camera app was found", Toast.LENGTH_LONG).show();
					}

				} else if (items[item].equals("Choose from Library")) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// This code is neither camera nor gallery constant, so onActivityResult
					// handles it as a library pick.
					startActivityForResult(
							Intent.createChooser(intent, "Select Picture"),
							GALLERY_INTENT_CALLED);

				} else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	
	}}

	private static final int GALLERY_INTENT_CALLED = 302;

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick returns here, before anything is saved.
		if (resultCode != RESULT_OK) return;
		try {
			// The camera hands back a Bitmap under "data", the library the picture's Uri
			photo = requestCode == PICK_FROM_CAMERA ? (Bitmap) data.getExtras().get("data")
					: MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
			// Overwrites the single upload file that getImage reads, at JPEG quality 90, so only
			// the newest picture is kept.
			FileOutputStream out = new FileOutputStream(getPath(getFilesDir().getPath(), false));
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			dp.setBackgroundDrawable(new BitmapDrawable(getResources(), photo));
			// Called after the file is closed, so the upload reads the complete picture.
			getImage();
		} catch (IOException e) {
			Log.e("log_tag", "Error saving picture " + e.toString());
		}
	}
		
	/**
	 * Builds <path>/<username>/<upload or original>/<username>.jpg, making the folders when
	 * absent. For a username of user1 and original false, it gives <path>/user1/upload/user1.jpg.
	 */
	private File getPath(String path, boolean original) {
		String s;
		if (original) {
			s = "original";
		} else {
			s = "upload";
		}
		File imageFolder = new File(path + File.separator + username
				+ File.separator + s);
		if (!imageFolder.exists()) {
			imageFolder.mkdirs();
		}
		selectedImagePath = new File(imageFolder.getPath() + File.separator
				+ username + ".jpg");

		return selectedImagePath;

	}



		
}
