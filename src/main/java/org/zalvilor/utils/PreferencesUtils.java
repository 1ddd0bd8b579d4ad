package org.zalvilor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept in one private preferences file of the app.
 */
public class PreferencesUtils {
	private static final String PREFERENCE_NAME = "gsx";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/** null when the key was never stored */
	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return prefs(context).getString(key, defaultValue);
	}
}
