package com.myapp.Neon.Animal.Wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	static final int[] COLOURS = { 0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835 };

	static void idle() throws InterruptedException {
		for (int i = 0; i < 8; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	static void assertColour(int expected, int actual) {
		for (int shift = 0; shift < 32; shift += 8) {
			assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 8);
		}
	}

	/** Starts the launcher activity named in the manifest, as the device does. */
	static Gallery93998 launch() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.myapp.Neon.Animal.Wallpaper");
		Class<? extends Gallery93998> activity = Class.forName(launcher.getComponent().getClassName()).asSubclass(Gallery93998.class);
		Gallery93998 gallery = Robolectric.buildActivity(activity, launcher).setup().get();
		idle();
		return gallery;
	}

	@Test
	public void launcherShowsTitledGridOfThePhotos() throws Exception {
		Gallery93998 gallery = launch();
		Toolbar toolbar = gallery.findViewById(R.id.toolbar);
		assertEquals(gallery.getString(R.string.Gallery93998_activity_title), toolbar.getTitle());
		RecyclerView grid = gallery.findViewById(R.id.recycler);
		assertEquals(4, grid.getAdapter().getItemCount());
		assertEquals(4, grid.getChildCount());
		for (int i = 0; i < 4; i++) {
			ImageView thumbnail = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.thumbnail);
			BitmapDrawable drawable = (BitmapDrawable) thumbnail.getDrawable();
			assertNotNull(drawable);
			assertColour(COLOURS[i], drawable.getBitmap().getPixel(10, 10));
		}
	}
}
