/*
 * Loads bitmaps from URLs, keeping them in an in-memory cache and downloading on a pool of
 * threads. loadBitmap returns a cached bitmap at once, or starts a background download and returns
 * null. A downloaded bitmap is stored in the hard or soft cache and then delivered to the
 * ImageCallback through a Handler. Both cache maps are shared across threads and guarded by the
 * single lock object, which clearCache also takes.
 */
package cn.cw.yyh.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.cw.yyh.network.ImageCallback;
import cn.cw.yyh.util.Logger;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AvatarLoader {
	protected static final String TAG = AvatarLoader.class.getSimpleName();

	private static AvatarLoader instance;
	/**
	 * A fresh random string serves only as a unique monitor object for cache access.
	 */
	private static final Object lock = createLock();
	
	/**
	 * The garbage collector may clear these entries under memory pressure, leaving a key whose
	 * reference returns null.
	 */
	private HashMap<String, SoftReference<Bitmap>> softCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Holds strong references until clearCache and is filled only when the caller passes cache =
	 * true.
	 */
	private HashMap<String, Bitmap> hardCache = new HashMap<String, Bitmap>();
	
	/**
	 * Up to five downloads run at once; extra ones wait in the executor's queue.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(5);

	
	public synchronized static Object createLock() {
		return UUID.randomUUID().toString();
	}

	
	public static synchronized AvatarLoader getInstance() {
		if (instance == null) {
			instance = new AvatarLoader();
		}
		return instance;
	}

	private AvatarLoader() {

	}

	public Bitmap loadBitmap(final ImageView imageView, final String photoUrl, final long id, final boolean cache,
			final ImageCallback imagecallback) {
		synchronized (lock) {
			Bitmap avatarBmp = null;
			// With cache set, a hard-cache miss still falls through to the soft-cache lookup
			// below.
			if (cache) {
				Logger.debug(TAG,"从硬缓存里拿图片="+photoUrl);
				avatarBmp = hardCache.get(photoUrl);
				if (avatarBmp != null) {
					Logger.debug(TAG,"从硬缓存里拿到图片="+photoUrl);
					return avatarBmp;
				}
			}
			if (softCache.get(photoUrl) != null) {
				Logger.debug(TAG,"从缓存里拿图片="+photoUrl);
				avatarBmp = softCache.get(photoUrl).get();
			}
			if (avatarBmp == null) {
				try {
					// The no-argument Handler binds to the calling thread's Looper, so loadBitmap
					// must be called on a thread that has one, and the callback runs on that
					// thread.
					final Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							imagecallback.onImageLoaded((Bitmap) msg.obj, imageView, id);
						}
					};
					executor.execute(new Runnable() {
								public void run() {
									Bitmap bitmap = downloadBitmap(photoUrl);
									// A failed download sends no message, so the callback is never
									// invoked for that URL.
									if (bitmap != null) {
										Logger.debug(TAG,"从网络里拿图片="+photoUrl);
										synchronized (lock) {
											if (cache) {
												Logger.debug(TAG,"从硬缓存里设置图片="+photoUrl);
												hardCache.put(photoUrl, bitmap);
											} else {
												softCache.put(photoUrl, new SoftReference<Bitmap>(bitmap));
											}
										}
										Message message = handler.obtainMessage(0, bitmap);
										handler.sendMessage(message);
									}
								};
					});
				} catch (Exception e) {
					return null;
				}
				// A miss always returns null and the bitmap arrives later through the callback.
				// Repeated calls for the same URL before it lands each start their own download.
				avatarBmp = null;
			}
			return avatarBmp;
		}
	}

	/**
	 * Returns null on any exception or when the stream cannot be decoded. The finally block closes
	 * the stream and disconnects in every case.
	 */
	public Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			Logger.info(TAG,"请求图片地址="+url);
			URL myurl = new URL(url);
			conn = (HttpURLConnection) myurl.openConnection();
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.connect();
			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			Logger.info(TAG,"请求图片地址出错="+e.getMessage());
			bitmap = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bitmap;
	}

	public HashMap<String, SoftReference<Bitmap>> getSoftCache() {
		return softCache;
	}

	public void clearCache() {
		synchronized (lock) {
			softCache.clear();
			hardCache.clear();
		}
	}
}
