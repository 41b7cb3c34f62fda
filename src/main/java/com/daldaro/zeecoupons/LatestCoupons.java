package com.daldaro.zeecoupons;

/**
 * Lists the newest coupons first.
 */
public class LatestCoupons extends TopCoupons {
	@Override
	String endpoint() {
		return "latestCoupons";
	}
}
