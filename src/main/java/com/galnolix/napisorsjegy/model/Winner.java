/*
 * Holds one winner's name, prize, prize image and date as strings set in the constructor; the
 * getters expose the name, prize and date.
 */
package com.galnolix.napisorsjegy.model;

public class Winner {
	
	private String mName;
	private String mPrize;
	private String mPrizeImage;
	private String mDate;
	
	public Winner(String name, String prize, String prizeImage, String date){
		mName = name;
		mPrize = prize;
		mPrizeImage = prizeImage;
		mDate = date;
	}
	
	public String getName(){
		return mName;
	}
	
	public String getPrize(){
		return mPrize;
	}
	
	public String getDate(){
		return mDate;
	}

}
