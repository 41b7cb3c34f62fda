package com.daldaro.zeecoupons;

/**
 * Lists the coupons the editors picked.
 */
public class EditorPick extends TopCoupons {
	@Override
	String endpoint() {
		return "editorPick";
	}
}
