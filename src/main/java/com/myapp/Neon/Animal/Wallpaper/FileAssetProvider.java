/*
 * Serves the app's bundled assets through a content provider, with the URI path minus its leading
 * slash naming the asset. onCreate caches the AssetManager that both open methods and query depend
 * on, so it must run first. The open methods return a descriptor into the asset, and query reports
 * its name, MIME type and, when known, its size. Every asset is reported as image/jpeg, and
 * insert, update, delete and openFile change nothing.
 */
package com.myapp.Neon.Animal.Wallpaper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
  private AssetManager assetManager;

  private static String createErrorMessage(Uri uri) {
    // Message text comes from a string resource formatted with the URI, looked up through the
    // application instance.
    return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
  }

  @Override public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override public String getType(Uri uri) {
    return "image/jpeg";
  }

  @Override public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override public boolean onCreate() {
    assetManager = getContext().getAssets();
    return true;
  }

  @Override public AssetFileDescriptor openAssetFile(Uri uri, String mode)
      throws FileNotFoundException {
    // Drops the leading slash, so a path of "/img/cat.jpg" becomes the asset name "img/cat.jpg".
    String path = uri.getPath().substring(1);
    if (path == null) {
      throw new FileNotFoundException(createErrorMessage(uri));
    }
    try {
      // Any IOException from the lookup, such as for a missing asset, reaches the caller as
      // FileNotFoundException.
      return assetManager.openFd(path);
    } catch (IOException e) {
      throw new FileNotFoundException(createErrorMessage(uri));
    }
  }

  @Override public ParcelFileDescriptor openFile(Uri uri, String mode) {
    return null;
  }

  @Override public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
      Bundle opts) throws FileNotFoundException {
    // Same lookup as openAssetFile; the MIME type filter and options are not consulted.
    String path = uri.getPath().substring(1);
    if (path == null) {
      throw new FileNotFoundException(createErrorMessage(uri));
    }
    try {
      return assetManager.openFd(path);
    } catch (IOException e) {
      throw new FileNotFoundException(createErrorMessage(uri));
    }
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    // Stays 0 if the asset cannot be opened, so a missing asset and an empty one produce the same
    // row.
    long length = 0 ;
    String path = uri.getPath().substring(1);
    if (path != null) {
      try {
        AssetFileDescriptor afd = assetManager.openFd(path);
        if (afd != null) {
          length = afd.getLength();
          try {
            // The descriptor was opened only to read its length, so it is closed at once; a close
            // failure keeps the length already read.
            afd.close();
          } catch (IOException e) {
            // ignore
          }
        }
      } catch (IOException e) {
        // ignore
      }
    }

    // The size column is only reported when the length is known
    String[] returnedColumns;
    if (length == 0) {
      returnedColumns =
          new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
              MediaStore.MediaColumns.DATA };
    } else {
      returnedColumns =
          new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE,
              MediaStore.MediaColumns.DATA};
    }

    MatrixCursor cursor = new MatrixCursor(returnedColumns);
    // Values follow the chosen column order; for a 52000-byte asset at "/img/a.jpg" the row is
    // "a.jpg", 52000, "image/jpeg", "a.jpg", with DATA holding the last path segment.
    cursor.addRow(length == 0 ? new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() }
        : new Object[] { uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment() });

    return cursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
