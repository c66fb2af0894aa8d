package com.myapp.Neon.Animal.Wallpaper;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the gallery's asset photos into views with Glide.
 */
public class PhotoDataHelper {
	private final Context context;

	private PhotoDataHelper(Context context) {
		// Keeps the application context, so a helper held by a fragment does not keep an activity
		// reachable.
		this.context = context.getApplicationContext();
	}

	public static PhotoDataHelper getInstance(Context context) {
		return new PhotoDataHelper(context);
	}

	public void loadPhoto(String assetPath, ImageView imageView) {
		Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).into(imageView);
	}
}
