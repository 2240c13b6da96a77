/*
 * Process-wide singleton that wraps a Laundry client. init stores the context, creates the client
 * and opens a session keyed by a per-install UUID kept in shared preferences. The send methods
 * build a JSONObject from key/value pairs or from an action string and pass it to doTheLaundry,
 * which attaches the last known coarse location when one exists. init must run before any other
 * instance method, because each of them reads fields that stay null until then.
 */
package com.galnolix.napisorsjegy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.util.Pair;

import com.galnolix.laundry.Laundry;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LaundryHelper {
	
	public static final String LAUNDRY_APP_ID = "YOUR_LAUNDRY_APP_ID";
	/**
	 * These are the preferences file and the key under which the per-install id is stored.
	 */
	public static final String PREFS_NAME = "my_shared_preferences";
	public static final String KEY_UNIQUE_ID = "uniqueId";
	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_TIME = "time";
	/**
	 * sendVerySimpleJson puts its argument under KEY_ACTION, giving {"action": value}.
	 */
	public static final String KEY_ACTION = "action";
	public static final String KEY_ENABLED = "enabled";
	public static final String EVENT_MAIN_ACTIVITY_STARTED = "main_activity_started";
	public static final String EVENT_USER_LOGGED_IN = "user_logged_in";
	public static final String EVENT_LOGOUT = "logout";
	public static final String EVENT_CORRECT_ANSWER = "correct_answer";
	public static final String EVENT_TICKET_WON = "ticket_won";
	public static final String EVENT_TICKET_LOST = "ticket_lost";
	public static final String EVENT_RULES_OPENED = "rules_opened";
	public static final String EVENT_REMINDER_STATE_CHANGED = "reminder_state_changed";
	public static final String EVENT_REMINDER_SET = "reminder_set";
	public static final String EVENT_HOUSE_AD_CLICKED = "house_ad_clicked";
	public static final String EVENT_WINNER_LIST_OPENED = "winner_list_opened";
	public static final String EVENT_PRIZE_LIST_OPENED = "prize_list_opened";
        public static final String EVENT_COUPONS_OPENED = "coupons_opened";
	
	/**
	 * This flag makes repeated init calls do nothing once the client exists.
	 */
	private boolean mIsInitialized = false;
	private Laundry mLaundry;
	private Context mContext;
	private LocationManager mLocationManager;
	
	/**
	 * The constructor is private, so the only instance comes from the holder below.
	 */
	private LaundryHelper(){};
	
	public static LaundryHelper getInstance(){
		return LaundryHelperHolder.INSTANCE;
	}
	
    /**
     * The holder class loads on the first getInstance call, so the instance is built lazily, and
     * class initialization runs once even with concurrent callers.
     */
    private static class LaundryHelperHolder {
        private static final LaundryHelper INSTANCE = new LaundryHelper();
    }
    
    /**
     * Only the first call has effect; a context passed later is ignored.
     */
    public void init(Context context){    	
    	if (!mIsInitialized){
    		mContext = context;
    		mLaundry = new Laundry(mContext, LAUNDRY_APP_ID);
    		mLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    		mLaundry.openSession(getUniqueId());
    		mIsInitialized = true;
    	}
    }
    
	/**
	 * Returns the stored id, or creates a random UUID and commits it synchronously when none is
	 * stored. An empty stored value counts as missing, so later calls return the saved UUID.
	 */
	public String getUniqueId(){
		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    	String currentId = settings.getString(KEY_UNIQUE_ID, "");
    	if ("".equals(currentId)){
    		currentId = UUID.randomUUID().toString();
    		SharedPreferences.Editor editor = settings.edit();
        	editor.putString(KEY_UNIQUE_ID, currentId);
        	editor.commit();
    	}
		return currentId;
	}
	
    public void doTheLaundry(JSONObject json){
		// Coarse accuracy, with cost allowed and no altitude or bearing required, lets
		// getBestProvider choose any enabled provider, because the true argument limits the choice
		// to enabled ones.
		Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        // With no enabled provider, or with no cached fix, the event goes out with empty strings
        // for both coordinates; otherwise latitude and longitude go as doubles.
        if (mLocationManager.getBestProvider(criteria, true) == null) {
        	mLaundry.registerEvent(json.toString(), "", "");
        } else {
        	// The provider is looked up a second time here; getLastKnownLocation returns a cached
        	// fix without requesting a new one and may return null.
        	Location location = mLocationManager.getLastKnownLocation(mLocationManager.getBestProvider(criteria, true));
        	
        	if (location != null) {
        		mLaundry.registerEvent(json.toString(), location.getLatitude(), location.getLongitude());
        	} else {
        		mLaundry.registerEvent(json.toString(), "", "");
        	}
        }
    }
    
    public void sendSimpleJson (List<Pair<String, String>> jsonElements){
    	JSONObject json = new JSONObject();
    	try {
			// A later pair with the same key overwrites an earlier one. If put throws, the
			// remaining pairs are skipped and the partial object is still sent.
			for (Pair<String, String> p : jsonElements){
				json.put(p.first, p.second);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	doTheLaundry(json);
    }
    
    public void sendSimpleJson (Pair<String, String> jsonElement){
    	JSONObject json = new JSONObject();
    	try {
			// If put fails, an empty object is still sent.
			json.put(jsonElement.first, jsonElement.second);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	doTheLaundry(json);
    }
    
    public void sendVerySimpleJson (String jsonElement){

    	JSONObject json = new JSONObject();
    	try {
			json.put(KEY_ACTION, jsonElement);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	doTheLaundry(json);
    }
	
    public void openSession(){
    	// The session is reopened with the same stored id only when the client reports that none
    	// is open.
    	if (!mLaundry.isSessionOpen()){
    		mLaundry.openSession(getUniqueId());
    	}
    }
    
    public void closeSession(){
    	// Unlike openSession, this closes without checking the session state first.
    	mLaundry.closeSession();
    }
}
