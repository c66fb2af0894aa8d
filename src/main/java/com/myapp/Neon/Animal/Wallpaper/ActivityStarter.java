/*
 * Starts a screen by handing the intent to the given activity's startActivity.
 */
package com.myapp.Neon.Animal.Wallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public class ActivityStarter {
	public static void start(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
