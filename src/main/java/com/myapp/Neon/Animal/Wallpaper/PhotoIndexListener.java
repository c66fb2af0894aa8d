/*
 * Callback that receives the adapter position of the photo picked in the index.
 */
package com.myapp.Neon.Animal.Wallpaper;

/**
 * Told when a photo of the index is picked.
 */
public interface PhotoIndexListener {
	void openPhoto(int position);
}
