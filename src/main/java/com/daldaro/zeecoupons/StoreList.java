/*
 * Shows store names fetched from endpoint() for the user id, and on a tap shows that store's
 * coupons in the same ListView through showCoupons. load runs post on a worker thread and hands
 * fillStores the array on the UI thread; after a tap, TopCoupons.fill sets the coupon adapter and
 * click listener in place of the store ones.
 */
package com.daldaro.zeecoupons;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Lists the stores; a tap lists that store's coupons, and a tap on a coupon opens CouponDetail.
 */
public class StoreList extends TopCoupons {
	@Override
	int layout() {
		return R.layout.activity_storelist;
	}

	int row() {
		return R.layout.storelist;
	}

	@Override
	String endpoint() {
		return "getStores";
	}

	String couponsEndpoint() {
		return "storeCoupons";
	}

	@Override
	void load() {
		new Thread(new Runnable() {
			public void run() {
				final JSONArray data = post(endpoint(), Bean.getuid());
				runOnUiThread(new Runnable() {
					public void run() {
						fillStores(data);
					}
				});
			}
		}).start();
	}

	void fillStores(JSONArray data) {
		// ids and names share indexes, so a tapped position picks that store's id.
		final ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < data.length(); i++) {
			ids.add(data.optJSONObject(i).optString("id"));
			names.add(data.optJSONObject(i).optString("name"));
		}
		list.setAdapter(new ArrayAdapter<String>(this, row(), names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
				showCoupons(couponsEndpoint(), ids.get(position));
			}
		});
	}
}
