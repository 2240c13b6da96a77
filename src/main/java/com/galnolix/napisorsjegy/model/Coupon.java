/*
 * Holds one coupon as five strings that are set once in the constructor and only read afterwards,
 * with no checks or defaults.
 */
package com.galnolix.napisorsjegy.model;

public class Coupon {
	
	private String mCode;
	private String mUrl;
	private String mCampaign;
	private String mDescription;
	private String mCoupon;
	
	/**
	 * The parameter order (coupon, code, campaign, description, url) differs from the field order,
	 * so callers must follow this signature.
	 */
	public Coupon(String coupon, String code, String campaign, String description, String url){
		mCoupon = coupon;
		mCode = code;
		mUrl = url;
		mCampaign = campaign;
		mDescription = description;
	}

	public String getCoupon() {
		return mCoupon;
	}
	
	public String getCode(){
		return mCode;
	}
	
	public String getCampaign(){
		return mCampaign;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getUrl() {
		return mUrl;
	}

}
