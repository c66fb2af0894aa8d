/*
 * Shows a grid of photo thumbnails from a bundled asset folder. A tap opens a detail screen, and a
 * long press offers a menu to set the photo as wallpaper or share it. Setting a wallpaper first
 * checks write permission for external storage and keeps the chosen item in pendingRequest and
 * pendingItemId until the permission result arrives. Then it either streams the asset straight to
 * WallpaperManager, or copies it into the shared Pictures folder, resolves a MediaStore uri and
 * offers an attach-data chooser. A receiver registered in onCreate and unregistered in onDestroy
 * shows a success toast when the wallpaper changes while wallpaperPending is set.
 */
package com.myapp.Neon.Animal.Wallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The activity is also the PhotoIndexListener handed to the adapter, so a tap on any grid cell
 * ends up in openPhoto.
 */
public class Gallery93998 extends AndromoActivity implements PhotoIndexListener {

	// feature flags
	private static boolean allowWallpaper = !DeviceRestrictions.isWallpaperDisabled();
	/**
	 * Like allowWallpaper, this flag is static, so it holds for the whole process; both flags gate
	 * the menu entries and the branches in onContextItemSelected.
	 */
	private static boolean allowShare = true;

	private static AndromoActivity.ParentNavigation navHelper = new AndromoActivity.ParentNavigation();

	/**
	 * Turns the entries of the photo index string array into square thumbnail cells whose edge
	 * length is the column width the activity computed.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

		/**
		 * A tap reports the adapter position to the listener; the long-press menu is attached only
		 * when at least one menu action is enabled.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			private PhotoIndexListener listener;

			ImageView thumbnail = null;

			/**
			 * The size argument sets both width and height of the thumbnail, which keeps every
			 * cell square.
			 */
			public PhotoViewHolder(View itemView, int size, PhotoIndexListener listener) {
				super(itemView);
				this.listener = listener;
				itemView.setOnClickListener(this);
				if (allowWallpaper || allowShare) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
				}
			}

			@Override
			public final void onClick(View v) {
				if (listener != null) {
					listener.openPhoto(getAdapterPosition());
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The item id carries the adapter position and the group id picks the action (1
				// wallpaper, 3 share); onContextItemSelected decodes both, and passes
				// RecyclerView.NO_POSITION on to the superclass.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (allowWallpaper) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (allowShare) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

		private final LayoutInflater inflater;
		private ThumbnailLoader imageLoader = null;
		private int thumbSize;
		private PhotoIndexListener listener;

		/**
		 * The positions shown here are later passed to getPhotoPath, which reads
		 * R.array.Gallery93998_photo_files, so the two arrays must list photos in the same order
		 * for the menu to act on the right picture.
		 */
		String[] photoFiles;

		int photoIndexArrayRes = R.array.Gallery93998_photo_index_files;
		Resources resources;

		public PhotoAdapter(Context context, int size, PhotoIndexListener listener) {
			inflater = LayoutInflater.from(context);
			imageLoader = ThumbnailLoader.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoIndexArrayRes);
			thumbSize = size;
			this.listener = listener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		/**
		 * The view is tagged with the asset path before loading; when loadDrawable returns a
		 * drawable at once it is shown and the tag is cleared, otherwise the image is left to
		 * imageLoadListener, which holds the same path.
		 */
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
			ImageView thumbView = photoHolder == null ? null : photoHolder.thumbnail;
			if (thumbView != null) {
				String fileUri = "Gallery93998/gallery_0/" + photoFiles[position];
				ThumbnailLoadListener imageLoadListener = new ThumbnailLoadListener(photoHolder.thumbnail, fileUri);
				photoHolder.thumbnail.setTag(fileUri);
				BitmapDrawable result = imageLoader.loadDrawable(fileUri, imageLoadListener);
				if (result != null) {
					photoHolder.thumbnail.setImageDrawable(result);
					photoHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(v, thumbSize, listener);
		}
	}

	/**
	 * Shows the toast only for changes this activity started, by checking wallpaperPending and
	 * clearing it, so one set gives one toast.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (Gallery93998.this.wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery93998.this.wallpaperPending = false;
			}
		}
	}

	PhotoAdapter adapter;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * -1 means the value has not been read from AppSettings yet; onCreate loads it once.
	 */
	int settingsValue = -1;

	/*
	 * used to temporarily cache pending actions until the user confirmed the permission request
	 */
	int pendingRequest;
	/**
	 * Adapter position of the photo waiting for the storage permission result.
	 */
	private int pendingItemId;
	private int lastIndex = -1;
	/**
	 * Set just before a direct WallpaperManager.setStream and read by WallpaperReceiver.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Computed in onCreate from the display size and used as the thumbnail edge length.
	 */
	private int columnWidth = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with spacing decoration, any other value a single-column list.
	 */
	private int layoutMode = 1;

	/**
	 * Resolves the asset path, picks a name, makes sure the target folder exists, copies the asset
	 * to a name not yet taken and asks the media scanner to index it. For an asset "cat.png" with
	 * asWallpaper true, the name becomes "wallpaper" with ".png", so the file is wallpaper.png or
	 * wallpaper1.png and so on. After an IOException the partial file is deleted and a toast
	 * shown, but the uri is still returned.
	 */
	private Uri exportPhotoToGallery(int index, boolean asWallpaper) {
		// copy the photo asset to the shared pictures folder and return its file uri
		String uriStr = getPhotoPath(index);
		if (uriStr != "") {
			Uri uri = Uri.parse(uriStr);
			if (uri != null) {
				String lastSegment = uri.getLastPathSegment();
				String filename = lastSegment;
				String extension = lastSegment.substring(lastSegment.lastIndexOf("."));
				// append correct extension if it's available
				if (asWallpaper) {
					if (lastSegment == null || "".equals(lastSegment)) {
						filename = "wallpaper";
						extension = ".jpg";
					} else {
						extension = lastSegment.substring(lastSegment.lastIndexOf("."));
						filename = "wallpaper";
					}
				} else {
					if (lastSegment == null || "".equals(lastSegment)) {
						filename = "image";
						extension = ".jpg";
					}
				}

				// Older platforms lack getExternalStoragePublicDirectory, so the Pictures path is
				// built by hand there.
				File targetDirectory = null;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					targetDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Neon Animal Wallpaper");
				} else {
					targetDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Neon Animal Wallpaper");
				}
				if (!targetDirectory.exists()) {
					targetDirectory.mkdirs();
				}
				String targetDirectoryPath = targetDirectory.getAbsolutePath();
				String targetFilePath = targetDirectoryPath != null ? buildUniqueFilePath(targetDirectoryPath, filename, extension) : null;
				Uri targetFileUri = targetFilePath != null ? Uri.parse(targetFilePath) : null;
				File targetFile = targetFileUri != null ? new File(targetFileUri.getPath()) : null;
				if (targetFile != null) {
					// copy the asset to public folder
					AssetFileDescriptor afd;
					try {
						afd = getResources().getAssets().openFd(uriStr);
						copyAssetToFile(afd, targetFile);
						// Without the scan broadcast the copied image would not appear in gallery
						// apps until the next media scan.
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetFileUri);
						sendBroadcast(intent);
					} catch (IOException e) {
						e.printStackTrace();
						targetFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return targetFileUri;
			}
		}
		return null;
	}

	/**
	 * Looks up the MediaStore row whose _data column equals the file's absolute path and returns
	 * its content uri. If no row matches and the file exists, it inserts one; otherwise the result
	 * is null.
	 */
	private static Uri findOrInsertMediaUri(Context context, File file) {
	    String filePath = file.getAbsolutePath();
	    String selection = "_data=? ";
	    String[] selectionArgs = {filePath};
	    String[] columns = { "_id" };
	    Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, null);
	    Uri uri = null;
	    if (cursor != null && cursor.moveToFirst()) {
			int idColumn = cursor.getColumnIndex("_id");
			int id = cursor.getInt(idColumn);
			uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else {
			if (file.exists()) {
				ContentValues values = new ContentValues();
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
					values.put("_data", filePath);
					uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				} else {
					// From Android 10 on MediaStore refuses _data and names the row's file itself, so
					// the file's bytes are written into the new row.
					values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
					uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					try (OutputStream os = context.getContentResolver().openOutputStream(uri)) {
						os.write(java.nio.file.Files.readAllBytes(file.toPath()));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// The cursor is closed after both branches, so a lookup that found nothing still releases
		// it.
		if (cursor != null) {
			cursor.close();
		}
		return uri;
	}

	private static String buildUniqueFilePath(String directory, String basename, String extension) {
		String filename = basename + extension;
		File targetFile = new File(directory, filename);
		int idx = 0;
		while (targetFile.exists()) {
			filename = basename + (++idx) + extension;
			targetFile = new File(directory, filename);
		}
		return "file://" + directory + File.separator + filename;
	}

	/**
	 * Streams the asset through an 8 KB buffer until read returns -1; errors are printed and
	 * rethrown so the caller can delete the target and report failure.
	 */
	private static void copyAssetToFile(AssetFileDescriptor src, File target) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		byte []buffer = new byte[8192];
		try {
			is = new BufferedInputStream(src.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(target));
			while (true) {
				int len = is.read(buffer);
				if (len == -1) {
					break;
				}
				os.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Returns the asset-relative path for a photo index, or an empty string for an empty array
	 * entry; an index outside the array throws.
	 */
	private String getPhotoPath(int index) {
		String[] photoFiles = getResources().getStringArray(R.array.Gallery93998_photo_files);
		return photoFiles[index] != "" ? "Gallery93998/gallery_0/" + photoFiles[index] : "";
	}

	/**
	 * Sets the wallpaper directly only below Gingerbread and when WallpaperHelper does not prefer
	 * a chooser; otherwise it goes through launchSetAsIntent.
	 */
	private void setWallpaper(int index) {
		if (allowWallpaper) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.prefersChooser()) {
				String uriStr = getPhotoPath(index);
				if (uriStr != "") {
					try (InputStream stream = getResources().getAssets().open(uriStr)) {
						// The flag is raised before setStream so that the WALLPAPER_CHANGED
						// broadcast finds it set; a failure lowers it again.
						wallpaperPending = true;
						WallpaperManager.getInstance(this).setStream(stream);
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				launchSetAsIntent(index);
			}
		}
	}

	/**
	 * Exports the photo, turns the exported file into a MediaStore content uri and offers an
	 * attach-data chooser with read and write grants, so the receiving app can open the image.
	 */
	private void launchSetAsIntent(int index) {
		if (allowWallpaper) {
			String uriStr = getPhotoPath(index);
			if (uriStr != "") {
				Uri dstUri = exportPhotoToGallery(index, allowWallpaper);
				dstUri = findOrInsertMediaUri(this, new File(dstUri.getPath()));
				if (dstUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(dstUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chooser start its own task apart from this activity's
					// stack.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException e) {
						if (WallpaperHelper.hasAlternative()) {
							WallpaperHelper.showAlternative(this);
						} else {
							// on the off-chance that intent chooser fails,
							// fall back to direct wallpaper set
							try {
								if (uriStr != "") {
									try (InputStream stream = getResources().getAssets().open(uriStr)) {
										wallpaperPending = true;
										WallpaperManager.getInstance(this).setStream(stream);
										getActivityTitleForAnalytics();
									} catch (IOException we) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException npe) {
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Loads the detail activity by class name and passes the tapped position as "index_position";
	 * if the class cannot be found, the tap does nothing.
	 */
	@Override
	public final void openPhoto(int position) {
		try {
			Class<?> nextActivity = Class.forName("com.myapp.Neon.Animal.Wallpaper.Gallery93998_Content");
			Intent intent = new Intent(this, nextActivity);
			// CLEAR_TOP reuses an existing detail screen in the stack instead of stacking another.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityStarter.start(this, intent);
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery93998_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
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
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return navHelper.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Context items carry the adapter position as their id, set in
		// PhotoViewHolder.onCreateContextMenu.
		int itemId = item.getItemId();
		// An item without an adapter position is left to the superclass.
		if (itemId != RecyclerView.NO_POSITION) {
			int groupId = item.getGroupId();
			switch (groupId) {
			case 1:
				if (allowWallpaper) {
					// Request code 2 is matched in onRequestPermissionsResult, which then retries
					// with pendingItemId.
					pendingRequest = 2;
					pendingItemId = itemId;
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String requestText = getString(R.string.file_save_permission_request);
							// show rationale dialog
							DialogInterface.OnClickListener dialogHandler = new DialogInterface.OnClickListener() {

								@Override
								public final void onClick(DialogInterface dialog, int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {
										// Only the positive button asks for the permission; cancel
										// dismisses the dialog without setting the wallpaper.
										ActivityCompat.requestPermissions(Gallery93998.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequest);
									}
								}
							};
							new AlertDialog.Builder(this)
							.setMessage(requestText)
							.setPositiveButton(android.R.string.ok, dialogHandler)
							.setNegativeButton(android.R.string.cancel, dialogHandler)
							.create().show();
						} else {
							// SDK-M request, file I/O permission
							ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
						}
					} else {
						// we already have necessary permissions
						setWallpaper(pendingItemId);
					}
				}
				break;
			case 2:
				break;
			case 3:
				// The photo is shared through a content uri made of the provider authority plus
				// the asset path, for example
				// ".../FileAssetProvider/Gallery93998/gallery_0/x.jpg", with the MIME type fixed
				// to image/jpeg.
				if (allowShare) {
					Intent shareIntent = allowShare ?
						new Intent(Intent.ACTION_SEND).setType("image/jpeg") : null;
					String filePath = shareIntent != null ?
						getPhotoPath(itemId) : null;

					shareIntent = filePath != "" ?
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.myapp.Neon.Animal.Wallpaper.provider.FileAssetProvider/" + filePath)) : null;

					shareIntent = shareIntent != null ?
						Intent.createChooser(shareIntent, getString(R.string.share_using)) : null;
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
			}
		} else {
			return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		if (settingsValue == -1) {
			settingsValue = AppSettings.getValue(this);
		}
		setToolbarTitle(R.string.Gallery93998_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// A column is a third of the shorter screen side, rounded up to whole columns that
			// fill the width. For 1000x1800: min(333, 600) = 333; 1000/333 = 3, below 3.003, so 4
			// columns; the width becomes 1000/4 = 250.
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / columnWidth;
			if (columnCount < (double)display.getWidth() / (double)columnWidth) {
				columnCount++;
			}
			columnWidth = display.getWidth() / columnCount;

			// Fixed size is allowed because item count and cell sizes do not change after setup.
			recyclerView.setHasFixedSize(true);
			switch (layoutMode) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this, columnWidth, this);
			if (layoutMode == 1) {
				// Spacing is added only in grid mode, where cells sit side by side.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}
        findViewById(R.id.contentAdLayout);
        ContentAdLoader.load();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
        findViewById(R.id.contentAdLayout);
        ContentAdLoader.load();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 2: // permission to write files to external public storage
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Retries the item stored when the menu action asked for permission.
				setWallpaper(pendingItemId);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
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
		// The layout must contain R.id.recycler; if it does not, onCreate skips the whole grid
		// setup.
		setContentView(R.layout.photo_index_main);
	}
}
