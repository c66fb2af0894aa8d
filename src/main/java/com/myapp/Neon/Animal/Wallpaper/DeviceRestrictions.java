/*
 * Asks the application singleton's WallpaperManager whether wallpaper is unsupported or not
 * allowed for this user. The application must already have been created.
 */
package com.myapp.Neon.Animal.Wallpaper;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What the device allows.
 */
public class DeviceRestrictions {
	/**
	 * True when the device has no wallpaper or does not let this user set it.
	 */
	public static boolean isWallpaperDisabled() {
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(AndromoApplication.getInstance());
		// Below API level N the answer is always false, and the two queries only run on N or
		// later.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				&& (!wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed());
	}
}
