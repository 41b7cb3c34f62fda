/*
 * Backs a list view of favourite coupons with six parallel string lists, one entry per row, and
 * lets the user remove a row's coupon from the server's favourites. getView inflates favlist rows,
 * caches their views in a ViewHolder kept as the view's tag, and fills store, name and validity
 * text plus an image from c_url. The remove text's click listener posts the row's id and
 * Bean.getuid() to removeFavourite on a worker thread. It then starts FavCoupons on the UI thread
 * whatever status comes back.
 */
package com.daldaro.zeecoupons;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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

public class favAdapter<T> extends BaseAdapter {
	/**
	 * Parallel lists indexed by row position. getCount uses id, so each list read in getView must
	 * be at least as long as id.
	 */
	ArrayList<String> id,name,url,c_url,store,validity;
	/**
	 * A single holder reference shared by every instance and row; getView reassigns it on each
	 * call before using it.
	 */
	private static ViewHolder holder;

	LayoutInflater inflater = null;
	private Activity context;
	private static ImageView img;
	public ImageLoader imageLoader; 
	private List<Drawable> plotsImages;
	
	private Bitmap bmp;
	String msgs;
	int global_position;
	ArrayAdapter<T> adapter;
	public favAdapter(Activity a,ArrayList<String> id1,ArrayList<String> name1,ArrayList<String> url1,ArrayList<String> c_url1,ArrayList<String> store1,ArrayList<String> validity1)
	{
		context = a;
		id = id1;
		name = name1;
		url =url1;
		c_url = c_url1;
		store = store1;
		validity =validity1;
		inflater = (LayoutInflater)a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		
		// The row count is the length of id.
		return id.size();
	}

	

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
		
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		// convertView is null only when there is no row to reuse; only then are views looked up
		// and the listener attached, once per inflated row.
		if(convertView==null)
		{
		holder = new ViewHolder();
		vi= inflater.inflate(R.layout.favlist, null);
		holder.store_name = (TextView)vi.findViewById(R.id.textView2);
		holder.details = (TextView)vi.findViewById(R.id.textView1);
		holder.exp = (TextView)vi.findViewById(R.id.textView3);
		holder.remove = (TextView)vi.findViewById(R.id.textView4);
		// The listener travels with the recycled row, so it reads the position from the tag set on
		// each bind instead of capturing position.
		holder.remove.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {

				     // The request runs on a worker thread and its reply is handled on the UI thread
				     StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

				     StrictMode.setThreadPolicy(policy);


				     new Thread(new Runnable() { public void run() {
				              HttpClient httpclient = new DefaultHttpClient();

				              HttpPost httppost = new HttpPost(System.getProperty("zeecoupons.api", "https://www.deals-app.example/api/v1/") + "removeFavourite/");



				              try {

				                     // Rows are recycled, so take the row's current position from its tag
				                     int pos = (Integer) v.getTag();
				                
				                     List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

				                    // id.get(pos) is the favourite id at the row's current
				                    // position; var2 is the user id from Bean.
				                    nameValuePairs.add(new BasicNameValuePair("var1",id.get(pos)));

				                     nameValuePairs.add(new BasicNameValuePair("var2",Bean.getuid()));
				                     nameValuePairs.add(new BasicNameValuePair("apiKey","YOUR_API_KEY"));


				                     

				                    // With no charset argument, the form is encoded in the
				                    // library's default charset.
				                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				                   HttpResponse  responses = httpclient.execute(httppost);
				                HttpEntity httpEntity = responses.getEntity();

				                final String response = EntityUtils.toString(httpEntity);

				                Log.d("response", "Response is : " + response);
				                context.runOnUiThread(new Runnable() { public void run() {
				                try {

				                	JSONObject mainObject = new JSONObject(response);
				               	     // Success and failure both reopen FavCoupons; only success
				               	     // stores and logs msg.
				               	     if(mainObject.getString("status").equalsIgnoreCase("200"))
				               	     {
				               	     	
				               	     	msgs = mainObject.getString("msg");
				                       Log.d("response","Response is : " + msgs);
				                       
				                      
				                       Intent in=new Intent(context, FavCoupons.class);
				                       context.startActivity(in);
				                   }
				               	     else
				               	     {
				               	    	Intent in=new Intent(context, FavCoupons.class);
				                       context.startActivity(in);
				               	     }
				                }
				                catch(JSONException e)	
				                { 
				                // A reply that fails to parse is only logged, and the screen stays
				                // as it is.
				                Log.e("log_tag", "Error parsing data "+e.toString());
				                } 
				                }});

				                    
				              } catch (ClientProtocolException e) {
				              	// ClientProtocolException must precede IOException; both show the
				              	// NO_REPLY alert titled Zee Coupons.
				              	ViewUtils.alert(context, "Zee Coupons", ViewUtils.NO_REPLY);
				              } catch (IOException e) {
				              	ViewUtils.alert(context, "Zee Coupons", ViewUtils.NO_REPLY);
				              }
				     }}).start();

				         }

							   
			}
		});
		
		holder.img=(ImageView)vi.findViewById(R.id.imageView1); // thumb image
		// Storing the holder as the tag lets the else branch recover it for a recycled view.
		vi.setTag(holder);
		}else
    		holder =(ViewHolder) vi.getTag();
		
		holder.store_name.setText(store.get(position).toString());
		
		holder.details.setText(name.get(position).toString());
		
		holder.exp.setText(validity.get(position).toString());

		// Tags are rewritten on every bind so a recycled row carries its new position; the remove
		// click reads the remove view's tag.
		holder.store_name.setTag(position);
		holder.remove.setTag(position);
	 
		// A new ImageLoader is created on every getView call and kept in the public field.
		// DisplayImage receives the row's c_url entry, the lazyloadingcouponlist drawable and the
		// row's image view.
		imageLoader=new ImageLoader(context);
 		imageLoader.DisplayImage(c_url.get(position), R.drawable.lazyloadingcouponlist, holder.img);
 		holder.img.setTag(position);
		return vi;
	}
	
	
	/**
	 * Holds one row's views; being a static nested class, it keeps no reference to the adapter.
	 */
	private static class ViewHolder{
		
		TextView  store_name,details,exp,remove;
		ImageView img;
		
		
		}
}
