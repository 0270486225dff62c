/*
 * Loads network images into ImageViews using two caches: a memory cache of decoded bitmaps and a
 * file cache named by the MD5 of each URL. loadImage tags the view and answers from memory when it
 * can. Otherwise a single background thread runs getBitmap, which checks memory again, downloads
 * the file into the cache directory if it is missing, and decodes it. The bitmap is then cached
 * and posted to the main thread. init must run before the first cache miss, because it supplies
 * both the cache directory and the main-thread Handler.
 */
package com.zalredor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.zalredor.util.SlpMD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载工具类：后台线程下载图片，内存与缓存目录两级缓存，主线程显示
 */
public class ImageCacheUtil {

	private static File cacheDir;
	private static Handler handler;
	/**
	 * sizeOf is not overridden, so each entry counts as one and at most 40 bitmaps are kept; the
	 * least recently used is dropped first.
	 */
	private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(40);
	// 单一后台线程依次加载，同一地址的后续请求从缓存读取
	private static ExecutorService executor = Executors.newSingleThreadExecutor();

	/** 初始化缓存目录 */
	public static void init(Context context) {
		cacheDir = context.getCacheDir();
		handler = new Handler(Looper.getMainLooper());
	}

	/** 加载图片并显示到ImageView */
	public static void loadImage(final String url, final ImageView imageView) {
		// The tag records which url this view currently wants, and it is checked again before the
		// result is drawn.
		imageView.setTag(url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				// A failed download or an undecodable file gives null, so nothing is cached or
				// drawn, and a later call tries again.
				if (bitmap != null) {
					memoryCache.put(url, bitmap);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// 列表项可能已被复用为其他地址
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
			}
		});
	}

	private static Bitmap getBitmap(String url) {
		// An earlier queued request for the same url may have filled the cache since loadImage
		// checked it.
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		// The file name is the 32-character MD5 hex of the url, so any url maps to a valid file
		// name.
		File file = new File(cacheDir, SlpMD5.generateCheckCode(url));
		if (!file.exists()) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(file)) {
					byte[] buffer = new byte[4096];
					int len;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
				} finally {
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Deleting the partial file keeps the exists() check from later accepting a
				// truncated image.
				file.delete();
				return null;
			}
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

}
