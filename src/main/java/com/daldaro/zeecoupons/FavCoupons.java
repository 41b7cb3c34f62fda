package com.daldaro.zeecoupons;

import android.widget.BaseAdapter;

/**
 * Lists the favourites of the user in Bean; favAdapter's remove reloads this screen.
 */
public class FavCoupons extends TopCoupons {
	@Override
	String endpoint() {
		return "favCoupons";
	}

	@Override
	BaseAdapter adapter() {
		return new favAdapter<String>(this, id, name, url, c_url, store, validity);
	}
}
