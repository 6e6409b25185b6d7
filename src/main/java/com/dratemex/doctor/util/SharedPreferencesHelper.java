/*
 * A thin wrapper around one private preferences file, opened once by name, that stores and reads
 * only string values.
 */
package com.dratemex.doctor.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one named preferences file.
 */
public class SharedPreferencesHelper {
	private final SharedPreferences sharedPreferences;

	public SharedPreferencesHelper(Context context, String name) {
		sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void put(String key, String value) {
		// apply updates the in-memory values at once and writes them to disk in the background.
		sharedPreferences.edit().putString(key, value).apply();
	}

	/**
	 * Returns the stored string as an Object, and returns defaultValue when the key is missing,
	 * which is null when null is passed.
	 */
	public Object getSharedPreference(String key, String defaultValue) {
		return sharedPreferences.getString(key, defaultValue);
	}
}
