/*
 * Keeps one loader per application context. Thumbnails are looked up by asset path in an LRU
 * cache, and misses are decoded one at a time on a single background thread. Each decoded drawable
 * is posted back to the main thread, where it enters the cache and reaches the listener. A miss
 * returns null at once, and the caller receives the image later through its listener.
 */
package com.myapp.Neon.Animal.Wallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes asset photos off the main thread and keeps the decoded thumbnails in memory.
 */
public class ThumbnailLoader {
	private static ThumbnailLoader instance;

	private final Context context;
	/**
	 * Counts entries rather than bytes, since sizeOf is not overridden: it holds up to 64
	 * thumbnails whatever their size.
	 */
	private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(64);
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private ThumbnailLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ThumbnailLoader getInstance(Context context) {
		// A call with a different application context replaces the loader, which drops the old
		// cache. The method is synchronized, so concurrent first callers share one instance.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ThumbnailLoader(context);
		}
		return instance;
	}

	/**
	 * Returns the cached thumbnail of the asset, or null after starting a load that hands the
	 * thumbnail to the listener on the main thread. A photo that can't be read is not handed on.
	 */
	public BitmapDrawable loadDrawable(final String assetPath, final ThumbnailLoadListener listener) {
		// Two calls for the same uncached path, made before the first decode finishes, each queue
		// a decode; the later put simply replaces the earlier entry.
		BitmapDrawable cached = cache.get(assetPath);
		if (cached != null) {
			return cached;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Resources resources = context.getResources();
				// Try-with-resources closes the asset stream whether decoding succeeds or not.
				try (InputStream in = resources.getAssets().open(assetPath)) {
					final BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// The cache entry and the callback happen together on the main thread,
							// so any later call for this path finds it cached.
							cache.put(assetPath, drawable);
							listener.onThumbnailLoaded(drawable);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		return null;
	}
}
