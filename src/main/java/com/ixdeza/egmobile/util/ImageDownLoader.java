/*
 * Loads downscaled local images through a two-level cache shared by all instances: an LRU memory
 * cache and one PNG per path in the thumb folder under the app cache. downloadImageFromScard
 * answers synchronously from either cache. On a miss it decodes on one of three pool threads,
 * fills both caches and posts the result, possibly null, to the listener on the main thread.
 * Entries are keyed by path only, so whatever size was loaded first is what later callers get.
 */
package com.ixdeza.egmobile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片缩略图加载：先查内存缓存，再查文件缓存，都没有时在后台线程读取并缩放，
 * 完成后在主线程回调 onImageLoaderListener。
 */
public class ImageDownLoader {
	/** 内存缓存，按占用字节计，最多用可用内存的 1/8 */
	private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Cost in bytes, matching the byte-based limit: an 800x600 ARGB_8888 bitmap counts
			// 3200 * 600 = 1920000.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};
	/**
	 * Static, so every instance shares the same three worker threads.
	 */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(3);

	private File cacheDir;// 文件缓存目录
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageDownLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "thumb");
		cacheDir.mkdirs();
	}

	/**
	 * 取缓存的图片(内存或文件)，没有时返回 null
	 */
	public Bitmap showCacheBitmapFromCache(String url) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap == null) {
			File file = getCacheFile(url);
			if (file.exists()) {
				// A cache file that fails to decode leaves bitmap null and counts as a miss.
				bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					memoryCache.put(url, bitmap);
				}
			}
		}
		return bitmap;
	}

	/**
	 * 读取 SD 卡上的图片并缩放到 size 像素以内。有缓存时直接返回；
	 * 否则返回 null，读取完成后回调 listener。
	 */
	public Bitmap downloadImageFromScard(final String url, final int size, final onImageLoaderListener listener) {
		Bitmap bitmap = showCacheBitmapFromCache(url);
		if (bitmap != null) {
			return bitmap;
		}
		threadPool.execute(new Runnable() {
			public void run() {
				final Bitmap loaded = decodeThumbnail(url, size);
				if (loaded != null) {
					memoryCache.put(url, loaded);
					saveCacheFile(url, loaded);
				}
				// Posted even when decoding failed, so the listener always hears back, with null
				// in that case.
				handler.post(new Runnable() {
					public void run() {
						listener.onImageLoader(loaded, url);
					}
				});
			}
		});
		return null;
	}

	private File getCacheFile(String url) {
		// The file name is the path's hashCode in hex, so a given path always maps to the same
		// file.
		return new File(cacheDir, Integer.toHexString(url.hashCode()) + ".png");
	}

	private void saveCacheFile(String url, Bitmap bitmap) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(getCacheFile(url));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/** 按 size 采样读取，再把长边缩到 size */
	private static Bitmap decodeThumbnail(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Bounds-only decoding fills outWidth; a missing or unreadable file leaves it
		// non-positive, and that case, like a non-positive size, returns null.
		if (options.outWidth <= 0 || size <= 0) {
			return null;
		}
		int longSide = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Takes the largest power-of-two sample that keeps the long side at least size. For
		// example, a 4000 px side with size 300 stops at sample 8, which gives 500 px.
		while (longSide / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// Exact final scale: in the same example 300 / 500 = 0.6. An image already within size is
		// returned as decoded.
		float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}

	/** 图片读取完成的回调(主线程) */
	public interface onImageLoaderListener {
		void onImageLoader(Bitmap bitmap, String url);
	}
}
