/*
 * Robolectric tests for the grid screen, plus helpers that the viewer tests reuse. Each test
 * starts whichever activity the manifest's launcher intent names, reaches grid cells through the
 * RecyclerView, and drives the long-press menu by choosing an item from the latest dialog. The
 * wallpaper checks take the action that starts the flow as an argument, so the grid and the viewer
 * run identical checks for the copy and set-as path, the permission request, the rationale dialog
 * and the fallbacks. idle drains the main looper several times, letting background work post its
 * results before anything is asserted.
 */
package com.myapp.Neon.Animal.Wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	/**
	 * COLOURS[i] is the fill colour of photo FILES[i]; tests sample one pixel and compare it with
	 * assertColour.
	 */
	static final int[] COLOURS = { 0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835 };
	static final String[] FILES = { "red.jpg", "green.jpg", "blue.jpg", "yellow.jpg" };

	private final Application app = RuntimeEnvironment.getApplication();

	static byte[] asset(int index) throws Exception {
		// Reads the raw bytes of FILES[index] from the app's assets. Every copy, share and
		// provider stream is compared against them.
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Gallery93998/gallery_0/" + FILES[index])) {
			return in.readAllBytes();
		}
	}

	/** Long-presses the view and picks the context menu's item at menuIndex (0 wallpaper, 1 share). */
	static void pick(android.view.View view, int menuIndex) throws Exception {
		view.performLongClick();
		// The title check makes sure the latest dialog is the photo's context menu and not an
		// earlier dialog.
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(view.getContext().getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
		shadowOf(menu).clickOnItem(menuIndex);
		// Idles so that work started by the menu item can post back before the caller asserts.
		idle();
	}

	/** The chooser started last: checks its title and returns the intent it wraps. */
	static Intent chooser(Activity activity, int titleRes) {
		// Consumes one recorded start from the activity's shadow, so each call checks a different
		// start.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(titleRes), chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The real intent travels in EXTRA_INTENT; returning it lets callers check its action and
		// data.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** Checks that the chooser attaches the copy wallpaperName of photo index through MediaStore. */
	static void assertSetAs(Activity activity, String wallpaperName, int index) throws Exception {
		// Copies land in a folder inside public Pictures. The first copy is wallpaper.jpg and a
		// second one is wallpaper1.jpg, as the tests below show.
		File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Neon Animal Wallpaper/" + wallpaperName);
		assertArrayEquals(asset(index), Files.readAllBytes(copy.toPath()));
		// reduce keeps the last scan broadcast, so the newest copy is the one checked; get() fails
		// the test when no scan was sent.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).reduce((a, b) -> b).get();
		assertEquals(copy.getPath(), scan.getData().getPath());
		Intent attach = chooser(activity, R.string.set_as_chooser_title);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("image/*", attach.getType());
		// The attached uri must lie under MediaStore's external images uri, and reading it must
		// give the asset's exact bytes.
		assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
		try (InputStream in = activity.getContentResolver().openInputStream(attach.getData())) {
			assertArrayEquals(asset(index), in.readAllBytes());
		}
	}

	static void idle() throws InterruptedException {
		// Eight rounds, each followed by a 50 ms sleep, give background threads such as the
		// thumbnail decoder time to post results that the next round then runs.
		for (int i = 0; i < 8; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	static void assertColour(int expected, int actual) {
		for (int shift = 0; shift < 32; shift += 8) {
			// Shifts of 0, 8, 16 and 24 compare each 8-bit channel with a tolerance of 8. For
			// example, an expected channel of 200 passes for any value from 192 to 208.
			assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 8);
		}
	}

	/** Starts the launcher activity named in the manifest, as the device does. */
	static Gallery93998 launch() throws Exception {
		// Reads the launcher intent from the manifest instead of naming a class, so the test
		// follows whichever Gallery93998 subclass is declared there.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.myapp.Neon.Animal.Wallpaper");
		// asSubclass throws ClassCastException if the launcher is not a Gallery93998.
		Class<? extends Gallery93998> activity = Class.forName(launcher.getComponent().getClassName()).asSubclass(Gallery93998.class);
		// setup runs the activity through create, start, post-create, resume and visible.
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
		// Four items, one per asset, and all four must be laid out as children.
		assertEquals(4, grid.getAdapter().getItemCount());
		assertEquals(4, grid.getChildCount());
		for (int i = 0; i < 4; i++) {
			ImageView thumbnail = cell(gallery, i).findViewById(R.id.thumbnail);
			// The thumbnail must already be set after launch's idle, which shows that the
			// background decode posted back.
			BitmapDrawable drawable = (BitmapDrawable) thumbnail.getDrawable();
			assertNotNull(drawable);
			assertColour(COLOURS[i], drawable.getBitmap().getPixel(10, 10));
		}
	}

	static android.view.View cell(Gallery93998 gallery, int position) {
		RecyclerView grid = gallery.findViewById(R.id.recycler);
		// findViewHolderForAdapterPosition is null for an item that is not laid out; all four
		// cells are children, so every position resolves.
		return grid.findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void tapOpensTheViewerOnThatPhoto() throws Exception {
		Gallery93998 gallery = launch();
		// Taps 2 and then 0; each start must name the viewer, carry that position as
		// index_position and set CLEAR_TOP.
		for (int index : new int[] { 2, 0 }) {
			cell(gallery, index).performClick();
			Intent started = shadowOf(gallery).getNextStartedActivity();
			assertEquals(Gallery93998_Content.class.getName(), started.getComponent().getClassName());
			assertEquals(index, started.getIntExtra("index_position", -1));
			// Masks the flags, so other flags may be set as well.
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
	}

	@Test
	public void wallpaperCopiesThePhotoAndOffersSetAs() throws Exception {
		// With the permission granted up front, the flow goes straight to the copy without asking.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Gallery93998 gallery = launch();
		// Menu item 0 is the wallpaper action.
		pick(cell(gallery, 1), 0);
		assertSetAs(gallery, "wallpaper.jpg", 1);
		pick(cell(gallery, 3), 0);
		// A second copy gets the name wallpaper1.jpg, so the earlier file is kept.
		assertSetAs(gallery, "wallpaper1.jpg", 3);
	}

	interface Action {
		void run() throws Exception;
	}

	/** Without the permission the wallpaper asks with code 2; an empty or denied answer does nothing. */
	static void assertPermissionAskedFirst(Activity activity, Action wallpaper, int index) throws Exception {
		String[] write = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		wallpaper.run();
		// Without the permission, the action must request it with code 2.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		// Consumes one recorded start, so the null check below covers only what the two answers
		// cause.
		shadowOf(activity).getNextStartedActivity();
		// An empty answer and a denied answer must both start nothing.
		activity.onRequestPermissionsResult(2, new String[0], new int[0]);
		activity.onRequestPermissionsResult(2, write, new int[] { PackageManager.PERMISSION_DENIED });
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(activity.getApplication()).grantPermissions(write);
		// Only a granted answer, with the permission actually held, completes the flow, and it
		// writes the first copy name.
		activity.onRequestPermissionsResult(2, write, new int[] { PackageManager.PERMISSION_GRANTED });
		assertSetAs(activity, "wallpaper.jpg", index);
	}

	/**
	 * With a rationale due, the action shows the app's explanation dialog instead of requesting.
	 * The negative button must request nothing, and only the positive button then leads to the
	 * request with code 2.
	 */
	static void assertRationaleRequestsOnlyOnOk(Activity activity, Action wallpaper) throws Exception {
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			// Checked before each run, so the negative pass must leave no request behind.
			assertNull(shadowOf(activity).getLastRequestedPermission());
			wallpaper.run();
			android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(activity.getString(R.string.file_save_permission_request),
					((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
			dialog.getButton(button).performClick();
			idle();
		}
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	/** With no app for the chooser: set straight through WallpaperManager, or the device's picker once it has one. */
	static void assertSetDirectlyOrThroughPicker(Activity activity, Action wallpaper, int index) throws Exception {
		Application app = activity.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// With checkActivities on, starting an intent that nothing resolves throws, and no
		// activity takes ATTACH_DATA, so the chooser path is unavailable.
		shadowOf(app).checkActivities(true);
		wallpaper.run();
		// The system wallpaper bitmap must show the photo's colour, sampled at (5, 5).
		assertColour(COLOURS[index], shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(5, 5));
		// Two WALLPAPER_CHANGED broadcasts must still yield exactly one success toast, so the
		// toast is tied to the set, not to each broadcast.
		for (int i = 0; i < 2; i++) {
			activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
			idle();
		}
		assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());

		// Registers an activity whose filter has ACTION_SET_WALLPAPER and CATEGORY_DEFAULT, the
		// category MATCH_DEFAULT_ONLY requires. The picker is now found, and the action must open
		// it.
		ComponentName picker = new ComponentName("com.example.picker", "com.example.picker.Pick");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
		IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
		setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
		wallpaper.run();
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void wallpaperPermissionAndFallbackBranches() throws Exception {
		Gallery93998 gallery = launch();
		assertPermissionAskedFirst(gallery, () -> pick(cell(gallery, 1), 0), 1);
		// A fresh activity for each branch keeps the earlier branch's permission record and
		// dialogs out of the next checks.
		Gallery93998 rationale = launch();
		// Denying the permission while a rationale is due sends the wallpaper action into the
		// rationale branch.
		shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertRationaleRequestsOnlyOnOk(rationale, () -> pick(cell(rationale, 0), 0));
		Gallery93998 noChooser = launch();
		assertSetDirectlyOrThroughPicker(noChooser, () -> pick(cell(noChooser, 2), 0), 2);
	}

	@Test
	public void shareSendsTheAssetThroughFileAssetProvider() throws Exception {
		Gallery93998 gallery = launch();
		for (int index : new int[] { 0, 2 }) {
			pick(cell(gallery, index), 1);
			Intent send = chooser(gallery, R.string.share_using);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("image/jpeg", send.getType());
			Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
			// The share uri maps straight onto the asset path under the asset provider, with type
			// image/jpeg and no copy made.
			assertEquals("content://com.myapp.Neon.Animal.Wallpaper.provider.FileAssetProvider/Gallery93998/gallery_0/" + FILES[index], stream.toString());
			try (InputStream in = app.getContentResolver().openInputStream(stream)) {
				assertArrayEquals(asset(index), in.readAllBytes());
			}
		}
		// Sharing never asks for the storage permission.
		assertNull(shadowOf(gallery).getLastRequestedPermission());
	}
}
