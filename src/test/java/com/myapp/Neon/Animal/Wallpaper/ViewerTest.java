/*
 * Robolectric tests for the photo viewer, reached the way a user reaches it: launch the grid, tap
 * a cell, then build the viewer from the intent that the tap started. Pages are read through the
 * fragments that the pager adapter records, and options through the toolbar's menu. The wallpaper
 * branches reuse GalleryTest's checks with the viewer's menu item as the action, so the grid and
 * the viewer must behave alike. Before each test, FileProvider's static root cache is emptied,
 * because share copies are written into each test's own files folder.
 */
package com.myapp.Neon.Animal.Wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** FileProvider keeps each authority's roots for the process; each test has a files folder of its own. */
	@Before
	public void forgetFileProviderRoots() throws Exception {
		// The field is private and static, hence the reflection and the null receiver.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	/** Opens the viewer the way a tap on grid cell index does. */
	static ActivityController<Gallery93998_Content> open(int index, Bundle savedState) throws Exception {
		Gallery93998 gallery = GalleryTest.launch();
		GalleryTest.cell(gallery, index).performClick();
		Intent intent = shadowOf(gallery).getNextStartedActivity();
		ActivityController<Gallery93998_Content> controller = Robolectric.buildActivity(Gallery93998_Content.class, intent);
		// A non-null savedState runs setup with that Bundle as the saved instance state, as a
		// restore would.
		controller = savedState == null ? controller.setup() : controller.setup(savedState);
		GalleryTest.idle();
		return controller;
	}

	static Gallery93998_Content viewer(int index) throws Exception {
		return open(index, null).get();
	}

	static View page(Gallery93998_Content viewer, int index) {
		// Goes through the fragment that the adapter recorded for index, so that page must already
		// have been created.
		return viewer.pagerAdapter.fragmentRefs.get(index).get().getView();
	}

	static boolean captionShown(Gallery93998_Content viewer, int index) {
		return page(viewer, index).findViewById(R.id.caption).getVisibility() == View.VISIBLE;
	}

	static Menu options(Gallery93998_Content viewer) {
		return ((Toolbar) viewer.findViewById(R.id.toolbar)).getMenu();
	}

	@Test
	public void opensOnTheTappedPhotoWithTitleAndHiddenCaption() throws Exception {
		Gallery93998_Content viewer = viewer(2);
		// The viewer opens on the tapped position, 2.
		assertEquals(2, viewer.viewPager.getCurrentItem());
		assertEquals(viewer.getString(R.string.Gallery93998_activity_title), ((Toolbar) viewer.findViewById(R.id.toolbar)).getTitle());
		// Checks a 16 dp page margin; the int cast assumes a whole-number density. For example, at
		// density 2 the margin is 32 px, and 32 * 2 / 2 = 32.
		assertEquals(32, viewer.viewPager.getPageMargin() * 2 / (int) viewer.getResources().getDisplayMetrics().density);
		assertEquals("Blue", ((TextView) page(viewer, 2).findViewById(R.id.title)).getText().toString());
		assertEquals("A solid blue placeholder photo.", ((TextView) page(viewer, 2).findViewById(R.id.caption)).getText().toString());
		assertTrue(!captionShown(viewer, 2));
		Drawable photo = null;
		// Glide loads on its own threads, so this polls up to 20 times, 250 ms apart, until the
		// photo appears.
		for (int round = 0; round < 20 && photo == null; round++) {
			Thread.sleep(250);
			GalleryTest.idle();
			photo = ((ImageView) page(viewer, 2).findViewById(R.id.photo)).getDrawable();
		}
		// A cross-fade wraps the result in a TransitionDrawable, and layer 1 holds the loaded
		// image.
		if (photo instanceof TransitionDrawable) {
			photo = ((TransitionDrawable) photo).getDrawable(1);
		}
		Bitmap bitmap = ((GlideBitmapDrawable) photo).getBitmap();
		// The decoded bitmap must be full 32-bit ARGB_8888.
		assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
		GalleryTest.assertColour(GalleryTest.COLOURS[2], bitmap.getPixel(5, 5));

		// smoothScroll false switches pages at once, with no animation to wait for.
		viewer.viewPager.setCurrentItem(3, false);
		GalleryTest.idle();
		assertEquals("Yellow", ((TextView) page(viewer, 3).findViewById(R.id.title)).getText().toString());
		// Started with no extras, the viewer opens on position 0.
		assertEquals(0, Robolectric.buildActivity(Gallery93998_Content.class).setup().get().viewPager.getCurrentItem());
	}

	@Test
	public void captionsToggleOnCurrentCachedAndLaterPagesAndSurviveRecreation() throws Exception {
		ActivityController<Gallery93998_Content> controller = open(1, null);
		Gallery93998_Content viewer = controller.get();
		// The toolbar has no captions item, yet the handler still acts on the id when it is called
		// directly.
		assertNull(options(viewer).findItem(R.id.captions));
		viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
		GalleryTest.idle();
		// Toggling from page 1 shows the caption on pages 0, 1 and 2: the current page and the
		// neighbours the pager has already made.
		assertTrue(captionShown(viewer, 0) && captionShown(viewer, 1) && captionShown(viewer, 2));
		viewer.viewPager.setCurrentItem(3, false);
		GalleryTest.idle();
		// Page 3 is made after the toggle and must start shown.
		assertTrue(captionShown(viewer, 3));
		viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
		GalleryTest.idle();
		assertTrue(!captionShown(viewer, 2) && !captionShown(viewer, 3));
		// Toggled back on just before recreation; the state must survive recreation and reach page
		// 0 once it is rebuilt.
		viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
		viewer = controller.recreate().get();
		viewer.viewPager.setCurrentItem(0, false);
		GalleryTest.idle();
		assertTrue(captionShown(viewer, 0));
		// Even a fresh viewer restored from an empty Bundle shows captions, so the setting is kept
		// somewhere other than the saved instance state.
		assertTrue(captionShown(open(0, new Bundle()).get(), 0));
	}

	@Test
	public void wallpaperFromOptionsAndLongPress() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Gallery93998_Content viewer = viewer(1);
		// performIdentifierAction returns true when the item exists and was handled.
		assertTrue(options(viewer).performIdentifierAction(R.id.set_as_wallpaper, 0));
		GalleryTest.assertSetAs(viewer, "wallpaper.jpg", 1);
		viewer.viewPager.setCurrentItem(3, false);
		GalleryTest.idle();
		GalleryTest.pick(page(viewer, 3).findViewById(R.id.photo), 0);
		GalleryTest.assertSetAs(viewer, "wallpaper1.jpg", 3);
	}

	static GalleryTest.Action wallpaperOption(Gallery93998_Content viewer) {
		// Idles after the menu action so its work has finished before the shared checks look.
		return () -> {
			options(viewer).performIdentifierAction(R.id.set_as_wallpaper, 0);
			GalleryTest.idle();
		};
	}

	@Test
	public void wallpaperPermissionAndFallbackBranches() throws Exception {
		Gallery93998_Content viewer = viewer(0);
		// The same three branches as the grid test, each on a fresh viewer.
		GalleryTest.assertPermissionAskedFirst(viewer, wallpaperOption(viewer), 0);
		Gallery93998_Content rationale = viewer(2);
		shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		GalleryTest.assertRationaleRequestsOnlyOnOk(rationale, wallpaperOption(rationale));
		Gallery93998_Content noChooser = viewer(3);
		GalleryTest.assertSetDirectlyOrThroughPicker(noChooser, wallpaperOption(noChooser), 3);
	}

	@Test
	public void shareSendsACopyThroughFileProviderWrapper() throws Exception {
		Gallery93998_Content viewer = viewer(1);
		assertNotNull(options(viewer).findItem(R.id.share).getIcon());
		assertTrue(options(viewer).performIdentifierAction(R.id.share, 0));
		viewer.viewPager.setCurrentItem(3, false);
		GalleryTest.idle();
		GalleryTest.pick(page(viewer, 3).findViewById(R.id.photo), 1);
		for (int index : new int[] { 3, 1 }) {
			Intent send = GalleryTest.chooser(viewer, R.string.share_using); // newest first
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("image/*", send.getType());
			assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
			Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
			assertEquals("com.myapp.Neon.Animal.Wallpaper.provider", stream.getAuthority());
			try (InputStream in = app.getContentResolver().openInputStream(stream)) {
				assertArrayEquals(GalleryTest.asset(index), in.readAllBytes());
			}
		}
		// With no usable files folder the copy fails: share opens nothing and the viewer stays.
		File files = viewer.getFilesDir();
		for (File copy : files.listFiles()) {
			copy.delete();
		}
		files.delete();
		files.createNewFile();
		// The item still reports handled even though the copy fails.
		assertTrue(options(viewer).performIdentifierAction(R.id.share, 0));
		assertNull(shadowOf(viewer).getNextStartedActivity());
	}

	@Test
	public void upLeadsFromTheViewerToTheGrid() throws Exception {
		Gallery93998_Content viewer = viewer(0);
		// The viewer shows the Up arrow; the grid does not.
		assertEquals(ActionBar.DISPLAY_HOME_AS_UP, viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		assertEquals(0, GalleryTest.launch().getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		Toolbar toolbar = viewer.findViewById(R.id.toolbar);
		// The Up button is the toolbar's ImageButton child, and clicking it goes through the Home
		// item.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				toolbar.getChildAt(i).performClick();
			}
		}
		Intent up = shadowOf(viewer).getNextStartedActivity();
		// Up starts the grid and finishes the viewer.
		assertEquals(Gallery93998.class.getName(), up.getComponent().getClassName());
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void wallpaperActionsAreAbsentWhenTheDeviceDisablesWallpaper() throws Exception {
		// Marks wallpaper as unsupported on the WallpaperManager shadow before the viewer is
		// built.
		shadowOf(WallpaperManager.getInstance(app)).setIsWallpaperSupported(false);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Gallery93998_Content viewer = viewer(2);
		// The options menu has no wallpaper item.
		assertNull(options(viewer).findItem(R.id.set_as_wallpaper));
		page(viewer, 2).findViewById(R.id.photo).performLongClick();
		// The context menu keeps a single item: share.
		assertEquals(1, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getAdapter().getCount());
		// Even a granted answer with code 2 must start nothing while wallpaper is disabled.
		viewer.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { 0 });
		assertNull(shadowOf(viewer).getNextStartedActivity());
		// Item 0 is now share, so picking it opens the share chooser.
		GalleryTest.pick(page(viewer, 2).findViewById(R.id.photo), 0);
		assertEquals(Intent.ACTION_SEND, GalleryTest.chooser(viewer, R.string.share_using).getAction());
	}
}
