/*
 * Reads the integer stored under the key "AppSettings" from the default shared preferences; a
 * missing key gives getInt's default of 0.
 */
package com.myapp.Neon.Animal.Wallpaper;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's stored setting, read from the default shared preferences (0 when never stored).
 */
public class AppSettings {
	public static int getValue(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("AppSettings", 0);
	}
}
