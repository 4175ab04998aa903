/*
 * Singleton image loader. loadImage returns a bitmap from the in-memory map, or from the
 * AvatarCache file when cache is true. On a miss it returns null and starts a thread that
 * downloads and decodes the URL, stores it, and calls the callback on the main thread. The map is
 * keyed by URL and guarded by the instance lock.
 */
package com.cw.platform.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cw.platform.session.AvatarCache;
import com.cw.platform.util.Logger;

import cn.cw.yyh.network.ImageCallback;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络图片: 内存里有就直接返回, 否则后台下载后在界面线程回调; cache 为 true 时也读写头像文件缓存
 */
public class CacheManager {
	private static CacheManager instance;
	private final Map<String, Bitmap> images = new HashMap<String, Bitmap>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	public synchronized Bitmap loadImage(final ImageView imageView, final String url, final long id,
			final boolean cache, final ImageCallback callback) {
		Bitmap bitmap = images.get(url);
		// A bitmap read from the file is also put into the map below, so the next call for that
		// URL skips the disk.
		if (bitmap == null && cache && AvatarCache.fileOf(url).exists()) {
			bitmap = BitmapFactory.decodeFile(AvatarCache.fileOf(url).getPath());
		}
		if (bitmap != null) {
			images.put(url, bitmap);
			return bitmap;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap loaded;
					try {
						loaded = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					// A failed decode returns early. Any exception is logged as a warning. In both
					// cases nothing is cached and the callback is never called.
					if (loaded == null) {
						return;
					}
					// Written under the same lock that loadImage holds, since this runs on the
					// download thread.
					synchronized (CacheManager.this) {
						images.put(url, loaded);
					}
					if (cache) {
						new AvatarCache().save(loaded, url);
					}
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onImageLoaded(loaded, imageView, id);
						}
					});
				} catch (Exception e) {
					Logger.logWarn("CacheManager", "图片下载失败: " + e);
				}
			}
		}.start();
		return null;
	}

	public synchronized void clearCache() {
		images.clear();
	}
}
