/*
 * Loads a list of coupons from the server's API and shows it in listView1, with a tap opening
 * CouponDetail. onCreate sets the layout, finds the list and calls load, which by default runs
 * showCoupons: post runs on a worker thread and fill takes its JSON array back on the UI thread.
 * Subclasses change the screen by overriding layout, endpoint, adapter or load.
 */
package com.daldaro.zeecoupons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
	/**
	 * Parallel lists: index i in each is one coupon. The adapter is built from these same objects,
	 * so fill clears and refills them rather than replacing them.
	 */
	ArrayList<String> id = new ArrayList<String>(), name = new ArrayList<String>(), url = new ArrayList<String>(),
			c_url = new ArrayList<String>(), store = new ArrayList<String>(), validity = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the lookup below, and every layout used here needs a
		// ListView with id listView1.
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
	 * Posts var1 to the endpoint and returns the data array of a "200" reply; any other reply, or
	 * none, shows its msg and gives an empty array. Called on a worker thread.
	 */
	JSONArray post(String endpoint, String var1) {
		HttpClient httpclient = new DefaultHttpClient();
		// The base comes from the zeecoupons.api property, which the tests point at their stub
		// server; the endpoint and a slash follow, so topCoupons posts to <base>topCoupons/.
		HttpPost httppost = new HttpPost(System.getProperty("zeecoupons.api", "https://www.coupon-api.example/api/v1/") + endpoint + "/");
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("var1", var1));
			nameValuePairs.add(new BasicNameValuePair("apiKey", "YOUR_API_KEY"));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			String responseBody = EntityUtils.toString(httpclient.execute(httppost).getEntity());
			Log.d("response", "Response is : " + responseBody);
			JSONObject mainObject = new JSONObject(responseBody);
			// A reply without a status key throws JSONException and lands in the log-only branch
			// below.
			if (mainObject.getString("status").equalsIgnoreCase("200")) {
				return mainObject.getJSONArray("data");
			}
			ViewUtils.alert(this, "Zee Coupons", mainObject.getString("msg"));
		} catch (JSONException e) {
			Log.e("log_tag", "Error parsing data " + e.toString());
		} catch (IOException e) {
			// A transport failure, including a connection closed without a reply, shows NO_REPLY;
			// alert hands the dialog to the UI thread.
			ViewUtils.alert(this, "Zee Coupons", ViewUtils.NO_REPLY);
		}
		// Every failure ends here with an empty array, so fill then clears the list instead of
		// getting null.
		return new JSONArray();
	}

	/**
	 * Fills the list with the coupons the endpoint gives for var1, fetched on a worker thread.
	 */
	void showCoupons(final String endpoint, final String var1) {
		new Thread(new Runnable() {
			public void run() {
				final JSONArray data = post(endpoint, var1);
				// fill touches views, so it must run on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						fill(data);
					}
				});
			}
		}).start();
	}

	void fill(JSONArray data) {
		// Clearing first makes a second fill, such as after a store tap, replace the rows instead
		// of adding to them.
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
		// Replaces any earlier listener, so StoreList's store taps stop once a store's coupons are
		// shown.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
				Intent in = new Intent(TopCoupons.this, CouponDetail.class);
				in.putExtra("id", id.get(position));
				startActivity(in);
			}
		});
	}
}
