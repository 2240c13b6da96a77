/*
 * Serializable holder for a menu ad's image, link and description strings, which are fixed at
 * construction and exposed read-only.
 */
package com.galnolix.napisorsjegy.model;

import java.io.Serializable;

public class MenuAd implements Serializable {

	/**
	 * A fixed version id keeps serialized instances readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = -5886740876352393393L;
	private String mImage;
	private String mUrl;
	private String mDescription;
	
	public MenuAd(String image, String url, String desc){
		mImage = image;
		mUrl = url;
		mDescription = desc;
	}
	
	public String getImage(){
		return mImage;
	}
	
	public String getUrl(){
		return mUrl;
	}
	
	public String getDescription(){
		return mDescription;
	}
	
}
