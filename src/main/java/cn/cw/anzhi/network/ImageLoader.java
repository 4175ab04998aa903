/*
 * Loads network images in three steps: a memory map of soft references, then the SD card cache
 * through ImageCache, then a download on a new thread. A hit in either cache returns the bitmap at
 * once. Otherwise load returns null, and the callback later gets the bitmap, its view and its id
 * on the main thread. Bitmaps from the SD card and from downloads both go into the memory map, and
 * downloads are written to the SD card only when keepOnSdCard is set. One shared instance is
 * reached through getInstance.
 */
package cn.cw.anzhi.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cn.cw.anzhi.download.ImageCache;
import cn.cw.anzhi.util.Logger;
import cn.cw.yyh.network.ImageCallback;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络图片: 先查内存, 再查SD卡缓存, 都没有时在后台下载, 下载完在界面线程回调
 */
public class ImageLoader {
	private static ImageLoader instance;
	/**
	 * Keyed by url. Soft references let the system free bitmaps when memory is short, so an entry
	 * can yield null, and the image is then looked up again on disk or fetched.
	 */
	private final Map<String, SoftReference<Bitmap>> memoryCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Bound to the main looper, so callbacks run on the UI thread even though downloads run on
	 * worker threads.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public Map<String, SoftReference<Bitmap>> getMemoryCache() {
		return memoryCache;
	}

	public synchronized void clearCache() {
		memoryCache.clear();
	}

	/**
	 * Same as the full load with keepOnSdCard set to false.
	 */
	public Bitmap load(ImageView imageView, String url, long id, ImageCallback callback) {
		return load(imageView, url, id, false, callback);
	}

	public Bitmap loadImage(ImageView imageView, String url, long id, boolean keepOnSdCard, ImageCallback callback) {
		return load(imageView, url, id, keepOnSdCard, callback);
	}

	/**
	 * 已缓存时直接返回图片; 否则返回 null, 下载后回调
	 *
	 * @param keepOnSdCard 下载的图片是否也存到SD卡缓存
	 */
	public Bitmap load(final ImageView imageView, final String url, final long id, final boolean keepOnSdCard,
			final ImageCallback callback) {
		// Only the map lookup holds the lock; the SD card read and the download run outside it, so
		// other callers are not held up.
		synchronized (this) {
			SoftReference<Bitmap> ref = memoryCache.get(url);
			Bitmap bitmap = ref != null ? ref.get() : null;
			if (bitmap != null) {
				return bitmap;
			}
		}
		Bitmap cached = new ImageCache().loadBitmap(url);
		if (cached != null) {
			remember(url, cached);
			return cached;
		}
		// Every miss starts its own thread, so two calls for the same url made before either
		// finishes both download it.
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				// When the download or decode fails, the callback is not called and nothing is
				// cached.
				if (bitmap == null) {
					return;
				}
				remember(url, bitmap);
				if (keepOnSdCard) {
					new ImageCache().saveBitmap(bitmap, url);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onImageLoaded(bitmap, imageView, id);
					}
				});
			}
		}.start();
		// A null return means the image will arrive later through the callback, if it arrives at
		// all.
		return null;
	}

	private synchronized void remember(String url, Bitmap bitmap) {
		memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
	}

	private static Bitmap fetch(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows 10 s to connect and 25 s to read; any exception is logged and gives null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(25000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.w("ImageLoader", "图片下载失败: " + url);
			return null;
		}
	}
}
