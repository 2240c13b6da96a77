package com.galnolix.napisorsjegy.model;

public class Prize {
	
	private String mName;
	private String mImage;
	private String mUrl;
	private String mDailyPrize;
	
	public Prize(String name, String image, String url){
		mName = name;
		mImage = image;
		mUrl = url;
	}

	public String getName() {
		return mName;
	}

	public String getImage() {
		return mImage;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setDailyPrize(String dailyPrize) {
		mDailyPrize = dailyPrize;
	}

}
