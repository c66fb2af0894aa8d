/*
 * Robolectric tests for the app's asset-photo content provider, driven through the application's
 * ContentResolver with uris under BASE. For an existing asset, the provider must return one row
 * with the name, byte size, MIME type and data column, report a JPEG type, and open a stream
 * holding exactly the asset's bytes. A missing asset still gets a row but no SIZE column, and
 * opening it throws FileNotFoundException carrying the app's formatted message.
 */
package com.myapp.Neon.Animal.Wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
	/**
	 * The path after the authority mirrors the asset path, so blue.jpg here reads the asset
	 * Gallery93998/gallery_0/blue.jpg.
	 */
	private static final String BASE = "content://com.myapp.Neon.Animal.Wallpaper.provider.FileAssetProvider/Gallery93998/gallery_0/";
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void servesAnAssetPhoto() throws Exception {
		Uri uri = Uri.parse(BASE + "blue.jpg");
		// Index 2 of GalleryTest.FILES is blue.jpg, the same file the uri names.
		byte[] photo = GalleryTest.asset(2);
		try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
			assertEquals(1, cursor.getCount());
			cursor.moveToFirst();
			assertEquals("blue.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			// The SIZE column must equal the asset's full byte length.
			assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
			assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
			// The DATA column holds the bare file name, not a filesystem path.
			assertEquals("blue.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
		}
		assertEquals("image/jpeg", resolver.getType(uri));
		try (AssetFileDescriptor afd = resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
				InputStream in = afd.createInputStream()) {
			assertArrayEquals(photo, in.readAllBytes());
		}
	}

	@Test
	public void missingAssetIsNotFoundAndHasNoSize() throws Exception {
		Uri uri = Uri.parse(BASE + "missing.jpg");
		try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
			assertEquals(1, cursor.getCount());
			// getColumnIndex gives -1 for an absent column, which shows that SIZE is left out
			// rather than set to zero.
			assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
		}
		// The query succeeds, but opening the missing asset must throw; reaching fail() means no
		// exception was thrown.
		try {
			resolver.openInputStream(uri);
			fail();
		} catch (FileNotFoundException e) {
			// The message is the unable_to_open_file string formatted with the uri.
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, uri), e.getMessage());
		}
	}
}
