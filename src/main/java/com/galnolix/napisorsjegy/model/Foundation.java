package com.galnolix.napisorsjegy.model;

public class Foundation {
	
	private String mId;
	private String mName;
	private String mDescription;
	private String mPosition;
	private int mPercent;
	
	/**
	 * The percent is the foundation's share of the votes.
	 */
	public Foundation(String id, String name, String description, String position, int percent){
		mId = id;
		mName = name;
		mDescription = description;
		mPosition = position;
		mPercent = percent;
	}

	public String getmId() {
		return mId;
	}

	public String getmName() {
		return mName;
	}

	public String getmDescription() {
		return mDescription;
	}

	public int getmPercent() {
		return mPercent;
	}

}
