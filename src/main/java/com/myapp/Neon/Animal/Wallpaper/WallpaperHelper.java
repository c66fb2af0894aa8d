/*
 * Asks the application singleton's package manager whether any activity handles a set-as intent or
 * a set-wallpaper intent, and starts the set-wallpaper one.
 */
package com.myapp.Neon.Animal.Wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Asks the device which apps can set a wallpaper.
 */
public class WallpaperHelper {
	private static boolean canHandle(Intent intent) {
		PackageManager packageManager = AndromoApplication.getInstance().getPackageManager();
		// MATCH_DEFAULT_ONLY counts only activities that declare CATEGORY_DEFAULT, which are the
		// ones an implicit startActivity can reach.
		return !packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	/**
	 * True when an app takes a photo through the "set as" chooser.
	 */
	public static boolean prefersChooser() {
		return canHandle(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
	}

	/**
	 * True when an app offers the device's own wallpaper picker.
	 */
	public static boolean hasAlternative() {
		return canHandle(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	public static void showAlternative(Activity activity) {
		// Meant for use after hasAlternative returns true. With no handler, startActivity throws
		// ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
