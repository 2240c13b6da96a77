package com.galnolix.napisorsjegy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's one preferences file. Subclasses keep their single instance in
 * mInstance.
 */
public class BaseSettings {

	private static final String PREFS_NAME = "my_shared_preferences";

	protected static BaseSettings mInstance;

	private SharedPreferences mPreferences;

	protected BaseSettings(Context context) {
		mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	protected String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	protected void saveString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	protected boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	protected void saveBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}
}
