package com.daldaro.zeecoupons;

/**
 * Lists the categories; a tap lists that category's coupons.
 */
public class CategoryList extends StoreList {
	@Override
	int layout() {
		return R.layout.activity_category;
	}

	@Override
	int row() {
		return R.layout.catlist;
	}

	@Override
	String endpoint() {
		return "getCategories";
	}

	@Override
	String couponsEndpoint() {
		return "categoryCoupons";
	}
}
