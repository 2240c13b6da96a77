/*
 * Gives typed access, over BaseSettings storage, to a Facebook id, the last user id and a
 * rules-accepted flag, all through one shared instance. The save methods return that instance so
 * calls can be chained.
 */
package com.galnolix.napisorsjegy.utils;

import android.content.Context;

public class Settings extends BaseSettings{

	/** Keys **/
	public static final String KEY_FACEBOOK_ID       = "facebook_id";
	public static final String KEY_LAST_USER_ID      = "last_user_id";
	public static final String KEY_RULES_ACCEPTED    = "rules_accepted";

	protected Settings(Context context) {
		super(context);
	}
	
	/**
	 * The instance is created on the first call, and later calls return it and ignore their
	 * context. mInstance is inherited, so the cast relies on it holding a Settings.
	 */
	public static Settings getInstance(Context context){
        if (mInstance == null) {
            synchronized (Settings.class) {
                mInstance = new Settings(context);
            }
        }
        return (Settings) mInstance;
	}

	public String getFacebookId(){
		// Returns an empty string when no id has been saved.
		return getString(KEY_FACEBOOK_ID, "");
	}
	
	public Settings saveFacebookId(String userName){
		saveString(KEY_FACEBOOK_ID, userName);
		return this;
	}

	public String getLastUserId(){
		return getString(KEY_LAST_USER_ID, "");
	}
	
	public Settings saveLastUserId(String userId){
		saveString(KEY_LAST_USER_ID, userId);
		return this;
	}
	
	/**
	 * Resets the Facebook id to empty and the rules flag to false, but keeps the last user id.
	 */
	public void removeUserSettings(){
		saveFacebookId("");
		saveRulesAccepted(false);
	}
	
	public Settings saveRulesAccepted(boolean accepted){
		saveBoolean(KEY_RULES_ACCEPTED, accepted);
		return this;
	}
	
	public boolean isRulesAccepted(){
		return getBoolean(KEY_RULES_ACCEPTED, false);
	}

}
