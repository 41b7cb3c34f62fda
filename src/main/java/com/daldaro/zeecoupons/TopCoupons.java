package com.daldaro.zeecoupons;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the server's top coupons, best first; a tap opens CouponDetail with the coupon's id. The
 * other lists extend it with their own layout, endpoint and adapter.
 */
public class TopCoupons extends Activity {
	ListView list;
	ArrayList<String> id = new ArrayList<String>(), name = new ArrayList<String>(), url = new ArrayList<String>(),
			c_url = new ArrayList<String>(), store = new ArrayList<String>(), validity = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		list = (ListView) findViewById(R.id.listView1);
		load();
	}

	int layout() {
		return R.layout.editorpick;
	}

	String endpoint() {
		return "topCoupons";
	}

	BaseAdapter adapter() {
		return new ClassAdapter<String>(this, id, name, url, c_url, store, validity);
	}

	void load() {
		showCoupons(endpoint(), Bean.getuid());
	}

	/**
	 * Posts var1 to the endpoint and returns the data array of a "200" reply; any other reply shows
	 * its msg and gives an empty array.
	 */
	@SuppressLint("NewApi")
	JSONArray post(String endpoint, String var1) {
		// The request runs on the main thread, so allow network access there
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(System.getProperty("zeecoupons.api", "https://www.coupon-api.example/api/v1/") + endpoint + "/");
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("var1", var1));
			nameValuePairs.add(new BasicNameValuePair("apiKey", "YOUR_API_KEY"));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			String responseBody = EntityUtils.toString(httpclient.execute(httppost).getEntity());
			Log.d("response", "Response is : " + responseBody);
			JSONObject mainObject = new JSONObject(responseBody);
			if (mainObject.getString("status").equalsIgnoreCase("200")) {
				return mainObject.getJSONArray("data");
			}
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Zee Coupons");
			alertDialog.setMessage(mainObject.getString("msg"));
			alertDialog.setPositiveButton("Ok", null);
			alertDialog.show();
		} catch (JSONException e) {
			Log.e("log_tag", "Error parsing data " + e.toString());
		} catch (IOException e) {
			Log.e("log_tag", "Error in connection " + e.toString());
		}
		return new JSONArray();
	}

	/**
	 * Fills the list with the coupons the endpoint gives for var1.
	 */
	void showCoupons(String endpoint, String var1) {
		JSONArray data = post(endpoint, var1);
		id.clear(); name.clear(); url.clear(); c_url.clear(); store.clear(); validity.clear();
		for (int i = 0; i < data.length(); i++) {
			JSONObject coupon = data.optJSONObject(i);
			id.add(coupon.optString("id"));
			name.add(coupon.optString("coupon_title"));
			url.add(coupon.optString("coupon_url"));
			c_url.add(coupon.optString("img_url"));
			store.add(coupon.optString("store_name"));
			validity.add("Expires on: " + coupon.optString("expiry"));
		}
		list.setAdapter(adapter());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
				Intent in = new Intent(TopCoupons.this, CouponDetail.class);
				in.putExtra("id", id.get(position));
				startActivity(in);
			}
		});
	}
}
