/*
 * Shows a swipeable full-screen gallery of bundled asset photos and lets the user toggle captions,
 * share the current photo or set it as wallpaper. PhotoPagerAdapter builds one PhotoViewerFragment
 * per entry of the photo file array and keeps weak references to live fragments, so a caption
 * toggle can reach pages that are off screen; page callbacks push the caption state to the visible
 * page and the one after it. Wallpaper requests from either menu go through
 * setWallpaperWithPermission, which gets storage write permission before setAsWallpaper either
 * streams the asset into WallpaperManager or copies it into Pictures and offers an attach-data
 * chooser. A receiver registered in onCreate and unregistered in onDestroy shows a success toast
 * after a direct set. Sharing copies the asset into app-private files and hands it out through a
 * file provider.
 */
package com.myapp.Neon.Animal.Wallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery93998_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;

	/* settings */
	int selectedIndex = -1;
	private boolean restorePositionEnabled = true; /* if true, position restored from intent data */
	/**
	 * Read once per activity instance; when false, the wallpaper items are left out of both menus
	 * and setAsWallpaper and launchSetAsIntent return at once.
	 */
	private boolean canSetWallpaper = !DeviceRestrictions.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = false;
	/**
	 * Created in an instance initializer so it exists before onCreate registers it; the same
	 * instance must be passed to unregisterReceiver in onDestroy.
	 */
	private final BroadcastReceiver wallpaperChangedReceiver;
	{
		wallpaperChangedReceiver = new WallpaperChangedReceiver();
	}
	/**
	 * Set to true just before a direct WallpaperManager.setStream and cleared on an IOException or
	 * by the receiver, so the success toast follows only sets started from this screen.
	 */
	private boolean wallpaperSetPending = false;
	/**
	 * Starts from captionsEnabled, then onCreate and onRestoreInstanceState overwrite it from the
	 * saved "CaptionState" entry; getItem passes it to each new page.
	 */
	private boolean captionsShown;
	{
		captionsShown = captionsEnabled;
	}
	private PhotoDataHelper photoDataHelper = null;

	/**
	 * Always set to 2 before a request so that the result lands in case 2 of
	 * onRequestPermissionsResult.
	 */
	private int permissionRequestCode;

	private static AndromoActivity.ParentNavigation parentReachabilityChecker = new AndromoActivity.ParentNavigation();

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int selectedPhotoIndex = viewPager.getCurrentItem();
		if (selectedPhotoIndex == -1)
			return super.onContextItemSelected(item);

		// Group ids match the groups used by onCreateContextMenu: 1 for wallpaper and 3 for share;
		// group 2 is consumed without doing anything.
		switch (item.getGroupId()) {
			case 1:
				if (canSetWallpaper)
					setWallpaperWithPermission();
				return true;
			case 2:
				return true;
			case 3:
				if (shareEnabled) {
					Intent shareIntent = createShareChooser(selectedPhotoIndex);
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				return true;
			default:
				break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery93998_activity_title);

		// After recreation, a missing "CaptionState" key defaults to shown; on a fresh start
		// captionsEnabled decides.
		captionsShown = (savedInstanceState != null)? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

		photoDataHelper = PhotoDataHelper.getInstance(this);

		final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangedReceiver, intentFilter);
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(R.id.pager);
		// Converts 16dp to pixels for the gap between pages; at a density of 2.0 this gives 32px.
		viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		// The caller may pass "index_position" to open at a given photo; -1, whether passed or
		// because the extra is absent, leaves the pager on its first page.
		if (restorePositionEnabled) {
			int startIndex = -1;
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				startIndex = bundle.getInt("index_position", -1);
			}
			if (startIndex != -1) {
				viewPager.setCurrentItem(startIndex, false);
			}
		}

		findViewById(R.id.contentAdLayout);
		int adType = com.myapp.Neon.Animal.Wallpaper.ads.AdConfig.adType;
		AdSupport.prepare();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (canSetWallpaper) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}

		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items for disabled features are removed from the inflated menu; share is added in code
		// under R.id.share so that onOptionsItemSelected routes it like an inflated item.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (!canSetWallpaper) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled) {
			MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (shareMenuItem != null) {
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		findViewById(R.id.contentAdLayout);
		int adType = com.myapp.Neon.Animal.Wallpaper.ads.AdConfig.adType;
		AdSupport.prepare();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperChangedReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
			case R.id.captions:
				// The current page is animated; cached neighbours change without animation, and
				// pages not yet created pick up the new value in getItem.
				captionsShown ^= true;
				int currentIndex = viewPager.getCurrentItem();
				updateFragmentAt(currentIndex, captionsShown, true);
				// Only fragments whose weak reference still holds are updated; entries cleared by
				// destroyItem return null and are skipped.
				for (int i=0; i<pagerAdapter.getCount(); i++) {
					Fragment cachedFragment = null;
					WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(i);
					if (reference != null) {
						cachedFragment = reference.get();
					}
					PhotoViewerFragment fragment = (PhotoViewerFragment) cachedFragment;
					if (i != currentIndex && fragment != null) {
						fragment.setCaptionVisible(captionsShown, false);
					}
				}
				return true;
			case R.id.set_as_wallpaper:
				setWallpaperWithPermission();
				return true;
			case R.id.share:
				Intent shareChooser = createShareChooser(viewPager.getCurrentItem());
				if (shareChooser != null) {
					startActivity(shareChooser);
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// While dragging, both the page at position and the one after it can be visible;
		// updateFragmentAt ignores position+1 past the last page.
		updateFragmentAt(position, captionsShown, false);
		updateFragmentAt(position+1, captionsShown, false);
	}

	@Override
	public final void onPageSelected(int position) {
		viewPager.pageState = null;
		updateFragmentAt(position, captionsShown, false);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// An empty grantResults array, as after a cancelled request, does nothing; the
				// photo used is the current page when the result arrives, not when the request was
				// made.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(viewPager.getCurrentItem());
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Overrides the value set in onCreate with the saved one, defaulting to shown when the
			// key is missing.
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean("CaptionState", captionsShown);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
        setContentView(R.layout.photo_main);
	}

	/**
	 * Copies the photo to the public Pictures folder, resolves a MediaStore content Uri for it and
	 * offers an ACTION_ATTACH_DATA chooser. If no activity handles it, this falls back to
	 * WallpaperHelper's alternative, then to setting the wallpaper directly.
	 */
	private void launchSetAsIntent(int position) {
		if (!canSetWallpaper) {
			return;
		}
		String assetPath = getPhotoAssetPath(position);
		// getPhotoAssetPath returns "" for an index out of range or a blank file name; in that
		// case nothing happens.
		if (assetPath != "") {
			Uri resultUri = savePhotoToGallery(position, canSetWallpaper);
			File savedPhotoFile = new File(resultUri.getPath());
			// Finds the MediaStore row for the copied file, or inserts one, so the chooser gets a
			// content Uri rather than a file path.
			Uri savedPhotoUri = getMediaStoreUri(this, savedPhotoFile);
			if (savedPhotoUri != null) {
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(savedPhotoUri, "image/*");
				intent.putExtra("mimeType", "image/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
				// The chooser is started with NEW_TASK, and the read and write grants above let
				// the receiving app open the content Uri.
				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivityTitleForAnalytics();
				try {
					startActivity(chooserIntent);
					return;
				} catch(ActivityNotFoundException activityNotFoundException) {
					if (WallpaperHelper.hasAlternative()) {
						WallpaperHelper.showAlternative(this);
						return;
					}
					// no activity handles the chooser: set the wallpaper directly
					try {
						if (assetPath != "") {
							try (InputStream inputStream = getResources().getAssets().open(assetPath)) {
								// The flag is raised before setStream so the wallpaper-changed
								// broadcast that follows finds it set and shows the success toast.
								wallpaperSetPending = true;
								WallpaperManager.getInstance(this).setStream(inputStream);
								getActivityTitleForAnalytics();
								return;
							} catch (IOException e) {
								wallpaperSetPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								return;
							}
						}
						return;
					} catch(NullPointerException npe) {
						return;
					}
				}
			}
		}
	}

	@Override
	protected int getDetailOverridesResId() {
		int detailOverridesResId = super.getDetailOverridesResId();
		// the photo viewer always uses the pinned variant of the detail style
		if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			detailOverridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
			detailOverridesResId = R.style.DetailOverrides_PinnedNoImage;
		}
		return detailOverridesResId;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return parentReachabilityChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery93998_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	/**
	 * Shows the success toast only while a set started here is pending, then clears the flag so
	 * later wallpaper changes from elsewhere stay silent.
	 */
	final class WallpaperChangedReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	/**
	 * Backs the pager with a FragmentStatePagerAdapter; fragmentRefs maps a position to a weak
	 * reference so the map does not keep alive fragments the pager has dropped.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragmentRefs;
		{
			fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		}

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The map entry stays but is cleared, so a later get() returns null until
			// instantiateItem stores a fresh reference.
			WeakReference<Fragment> reference = fragmentRefs.get(position);
			if (reference != null) {
				reference.clear();
			}
		}

		@Override
		public final int getCount() {
			// Re-read from resources on each call; the title and caption arrays are indexed in
			// step with this one, so each needs at least as many entries as there are file names.
			return getResources().getStringArray(R.array.Gallery93998_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			Resources resources = getResources();
			if (resources != null) {
				String[] filenameList = resources.getStringArray(R.array.Gallery93998_photo_files);
				String[] titleList = resources.getStringArray(R.array.Gallery93998_photo_titles);
				String[] captionList = resources.getStringArray(R.array.Gallery93998_photo_captions);
				if (filenameList != null && titleList != null && captionList != null) {
					// Uses the same asset folder prefix as getPhotoAssetPath, and the current
					// captionsShown, so a newly built page matches the latest toggle.
					return PhotoViewerFragment.newInstance("Gallery93998/gallery_0/" + filenameList[position], titleList[position], captionList[position], captionsShown, photoDataHelper);
				}
			}
			return null;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment already held for this position or calls getItem
			// for a new one; the cast assumes every page is a PhotoViewerFragment.
			Object item = super.instantiateItem(container, position);
			if (item != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment) item;
				WeakReference<Fragment> reference = fragmentRefs.get(position);
				if (reference != null) {
					reference.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			return item;
		}
	}

	/**
	 * Copies in 8 KB chunks until read returns -1. An IOException is logged and rethrown; both
	 * streams are closed in finally, and an exception from close is rethrown in place of any
	 * earlier one.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File targetFile) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			byte buffer[] = new byte[8192];
			inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
			int bytesRead;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e2) {
				e2.printStackTrace();
				throw e2;
			}
		}
	}

	/**
	 * Copies the asset into getFilesDir() under the current time in milliseconds plus the asset's
	 * extension, dot included, so "cat.jpg" becomes, for instance, "12345.jpg". It returns a SEND
	 * intent carrying a provider Uri with a read grant, or null when sharing is off, the path is
	 * empty or any step throws.
	 */
	private Intent buildShareIntent(int position) {
		if (shareEnabled) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			String assetPath = getPhotoAssetPath(position);
			if (assetPath != "") {
				String fileNameSuffix = assetPath.substring(assetPath.lastIndexOf("."));
				String fileName = System.currentTimeMillis() + fileNameSuffix;
				File cacheFile = new File(getFilesDir(), fileName);

				try (InputStream in = getAssets().open(assetPath); //file which need to share
						FileOutputStream out = new FileOutputStream(cacheFile)) {
					byte[] buffer = new byte[1024];
					int read = 0;
					while ((read = in.read(buffer, 0, buffer.length)) > 0) {
						out.write(buffer, 0, read);
					}
					// The authority is the package name plus ".provider", and the Uri can only be
					// resolved by a provider declared under that authority.
					Uri attachmentUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", cacheFile);
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, attachmentUri);
					return shareIntent;
				} catch (Exception e1) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Returns null when sharing is disabled or buildShareIntent failed; both callers check for
	 * null before starting the activity.
	 */
	private Intent createShareChooser(int position) {
		if (shareEnabled) {
			Intent sharedIntent = buildShareIntent(position);
			if (sharedIntent != null) {
				return Intent.createChooser(sharedIntent, getString(R.string.share_using));
			}
		}
		return null;
	}

	/**
	 * Looks up the MediaStore row whose DATA column equals the file's absolute path and, if found,
	 * appends its _ID to the images Uri, so id 42 gives EXTERNAL_CONTENT_URI/42. Otherwise it
	 * inserts a row for an existing file and returns its Uri, or null if the file is missing. The
	 * cursor is closed on both branches.
	 */
	private static Uri getMediaStoreUri(Context context, File imageFile) {
		String imageFilePath = imageFile.getAbsolutePath();
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(
				Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {Images.Media._ID},
				Images.Media.DATA+"=? ",
				new String[] {imageFilePath},
				null
				);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			Uri baseUri = Images.Media.EXTERNAL_CONTENT_URI;
			return Uri.withAppendedPath(baseUri, String.valueOf(id));
		} else {
			if (cursor != null) {
				cursor.close();
			}
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
					values.put(Images.Media.DATA, imageFilePath);
					return contentResolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
				}
				// From Android 10 on MediaStore refuses DATA and names the row's file itself, so the
				// file's bytes are written into the new row.
				values.put(Images.Media.DISPLAY_NAME, imageFile.getName());
				Uri uri = contentResolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
				try (OutputStream outputStream = contentResolver.openOutputStream(uri)) {
					outputStream.write(java.nio.file.Files.readAllBytes(imageFile.toPath()));
				} catch (IOException e) {
					e.printStackTrace();
				}
				return uri;
			} else {
				return null;
			}
		}
	}

	/**
	 * Maps a pager index to its asset path; with 5 files, index 5 or -1 gives "", which callers
	 * treat as no photo.
	 */
	private String getPhotoAssetPath(int position) {
		String assetPath;
		String[] filenameList = getResources().getStringArray(R.array.Gallery93998_photo_files);
		if (position >= 0 && position < filenameList.length && filenameList[position] != "") {
			assetPath = "Gallery93998/gallery_0/" + filenameList[position];
		} else {
			assetPath = "";
		}
		return assetPath;
	}

	private static String makeUniqueFileName(String baseDir, String baseFileName, String suffix) {
		String newFileName = baseFileName + suffix;
		File file = new File(baseDir, newFileName);
		int fileCount = 0;
		while (file.exists()) {
			newFileName = baseFileName + (++fileCount) + suffix;
			file = new File(baseDir, newFileName);
		}
		return "file://" + baseDir + File.separator + newFileName;
	}

	/**
	 * Takes the file name from the asset path's last segment; for a wallpaper,
	 * "Gallery93998/gallery_0/cat.png" becomes "wallpaper.png" in the shared Pictures subfolder,
	 * numbered if taken.
	 */
	private Uri savePhotoToGallery(int position, boolean isWallpaper) {
		/* NOTE that this only supports being called when an asset file needs to be written to an external storage */
		String outputFileName;
		String outputFileNamePrefix;
		String outputFileNameSuffix;
		String assetPath = getPhotoAssetPath(position);
		if (assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri == null)
				return null;
			outputFileName = assetUri.getLastPathSegment();
			String fileName = outputFileName;
			String fileNameSuffix = fileName.substring(fileName.lastIndexOf("."));
			if (isWallpaper) {
				if (fileName == null || "".equals(fileName)) {
					outputFileNamePrefix = "wallpaper";
					outputFileNameSuffix = ".jpg";
				} else {
					outputFileNamePrefix = "wallpaper";
					outputFileNameSuffix = fileName.substring(fileName.lastIndexOf("."));
				}
			} else {
				if (fileName == null || "".equals(fileName)) {
					outputFileNamePrefix = "image";
					outputFileNameSuffix = ".jpg";
				} else {
					outputFileNamePrefix = fileName;
					outputFileNameSuffix = fileNameSuffix;
				}
			}
			File path;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				// Files go into a "Neon Animal Wallpaper" folder under the public Pictures
				// directory, created on first use.
				path = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES), File.separator + "Neon Animal Wallpaper");
			} else {
				path = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "Pictures"
						+ File.separator + "Neon Animal Wallpaper");
			}
			if (!path.exists()) {
				path.mkdirs();
			}
			String baseDir = path.getAbsolutePath();
			if (baseDir != null) {
				outputFileName = makeUniqueFileName(baseDir, outputFileNamePrefix, outputFileNameSuffix);
			} else {
				outputFileName = null;
			}
			Uri outputUri = null;
			File outputFile = null;
			if (outputFileName != null) {
				outputUri = Uri.parse(outputFileName);
				if (outputUri != null) {
					outputFile = new File(outputUri.getPath());
				}
			}
			if (outputFile != null) {
				try {
					AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(assetPath);
					copyAssetToFile(assetFileDescriptor, outputFile);
					// The media scan broadcast lets the copy show up in gallery apps; on failure
					// the partial file is deleted, a toast is shown and outputUri is still
					// returned.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
				} catch (IOException e) {
					e.printStackTrace();
					outputFile.delete();
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
			return outputUri;
		} else {
			return null;
		}
	}

	private void setAsWallpaper(int position) {
		if (!canSetWallpaper) {
			return;
		}

		// Below API 9, unless WallpaperHelper asks for the chooser, the asset is streamed straight
		// into WallpaperManager. Otherwise the save-and-chooser route is used.
		if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.prefersChooser()) {
			String assetPath = getPhotoAssetPath(position);
			if (assetPath != "") {
				try (InputStream inputStream = getResources().getAssets().open(assetPath)) {
					wallpaperSetPending = true;
					WallpaperManager.getInstance(this).setStream(inputStream);
					getActivityTitleForAnalytics();
				} catch (IOException e) {
					wallpaperSetPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			launchSetAsIntent(position);
		}
	}

	/**
	 * With permission already held, the current page is set at once. Otherwise, if a rationale
	 * should be shown, a dialog asks first and OK sends the request; if not, the request goes out
	 * directly. In both cases onRequestPermissionsResult continues with setAsWallpaper on a grant.
	 */
	private void setWallpaperWithPermission() {
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showConfirmDialog
						(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									ActivityCompat.requestPermissions
											(Gallery93998_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
								}
							}
						});
				return;
			}
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			return;
		}
		setAsWallpaper(viewPager.getCurrentItem());
	}

	/**
	 * Ignores positions outside the adapter's range; instantiateItem returns the cached fragment
	 * or builds one, so this call can create a page as a side effect.
	 */
	private void updateFragmentAt(int position, boolean captionsShown, boolean animate) {
		int itemCount = pagerAdapter.getCount();
		if (position >=0 && position < itemCount) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
			if (fragment != null) {
				fragment.setCaptionVisible(captionsShown, animate);
			}
		}
	}

	/**
	 * Both buttons share one listener, which tells them apart by the which argument; only the
	 * positive button acts in setWallpaperWithPermission.
	 */
	private void showConfirmDialog(String message, DialogInterface.OnClickListener buttonListener) {
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, buttonListener)
				.setNegativeButton(android.R.string.cancel, buttonListener)
				.create().show();
	}
}
