/*
 * Delivers a finished thumbnail only while the ImageView's tag still equals the uri it was made
 * for, then clears the tag. A view rebound to another uri in the meantime keeps its new image.
 */
package com.myapp.Neon.Animal.Wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a loaded thumbnail in its view while the view still waits for that uri (its tag).
 */
public class ThumbnailLoadListener {
	private final ImageView imageView;
	private final String uri;

	public ThumbnailLoadListener(ImageView imageView, String uri) {
		this.imageView = imageView;
		this.uri = uri;
	}

	public void onThumbnailLoaded(BitmapDrawable drawable) {
		// uri.equals returns false for a null tag, so a view already served, or never tagged, is
		// left alone.
		if (uri.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
			imageView.setTag(null);
		}
	}
}
