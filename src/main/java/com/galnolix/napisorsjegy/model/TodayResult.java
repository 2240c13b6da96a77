/*
 * Pairs a prize text with a coupon flag, both fixed at construction and returned unchanged.
 */
package com.galnolix.napisorsjegy.model;

public class TodayResult {
	
	private String mPrizesText;
	private boolean mCoupon;

	public TodayResult(String prizesText, boolean coupon){
		mPrizesText = prizesText;
		mCoupon = coupon;
	}

	public String getmPrizesText() {
		return mPrizesText;
	}

	public boolean getmCoupon() {
		return mCoupon;
	}
	
}
