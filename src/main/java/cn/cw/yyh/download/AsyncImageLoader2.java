/*
 * Serves bitmaps from a URL-keyed memory cache of soft references, or on a miss queues a lookup on
 * a five-thread pool that tries the disk cache and then the network. A found bitmap is stored back
 * under the shared lock (network results are also written to disk) and posted through a Handler to
 * the callback with the view and id.
 */
package cn.cw.yyh.download;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.cw.yyh.net.AvatarLoader;
import cn.cw.yyh.network.ImageCallback;
import cn.cw.yyh.util.Logger;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * load image async
 */
public class AsyncImageLoader2 {
	protected static final String TAG = AvatarLoader.class.getSimpleName();
	/**
	 * Monitor guarding memoryCache, held by the caller's check and by worker threads when they
	 * store a result.
	 */
	private static final Object LOCK = newLockToken();
	private HashMap<String, SoftReference<Bitmap>> memoryCache = new HashMap<String, SoftReference<Bitmap>>();
	private ExecutorService executor = Executors.newFixedThreadPool(5);

	private ImageFileCache fileCache = new ImageFileCache();
	private AvatarLoader remoteLoader = AvatarLoader.getInstance();

	public static synchronized Object newLockToken() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 先查内存缓存，没有命中时在线程池里依次从文件缓存和网络加载，加载完成后通过回调通知
	 */
	public Bitmap loadImage(final ImageView imageView, final String photoUrl, final long id, final ImageCallback imageCallback) {

		synchronized (LOCK) {
			Bitmap avatarBmp = null;
			// The collector can clear a soft reference, so a key present in the map can still
			// yield null and take the asynchronous path.
			if (memoryCache.get(photoUrl) != null) {
				avatarBmp = memoryCache.get(photoUrl).get();
			}
			if (avatarBmp == null) {
				try {
					// Built on the calling thread, so the callback runs on that thread's looper,
					// not on a pool thread.
					Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							imageCallback.onImageLoaded((Bitmap) msg.obj, imageView, id);
						}
					};
					executor.execute(new Runnable() {
						public void run() {
							Bitmap tempBmp = fileCache.getBitmap(photoUrl);
							if (tempBmp != null) {
								Logger.info(TAG, "查找到本地图片");
								synchronized (LOCK) {
									memoryCache.put(photoUrl, new SoftReference<Bitmap>(tempBmp));
								}
								Message message = handler.obtainMessage(0, tempBmp);
								handler.sendMessage(message);
							} else {
								tempBmp = remoteLoader.downloadBitmap(photoUrl);
								if (tempBmp != null) {
									Logger.info(TAG, "查找到网络图片");
									synchronized (LOCK) {
										memoryCache.put(photoUrl, new SoftReference<Bitmap>(tempBmp));
									}
									fileCache.saveBitmap(tempBmp, photoUrl);
									Message message = handler.obtainMessage(0, tempBmp);
									handler.sendMessage(message);
								}
							}
						}
					});
				} catch (Exception e) {
					return null;
				}
				// A miss returns null; the bitmap arrives only through the callback, and if both
				// sources return null no message is sent.
				return null;
			} else {
				return avatarBmp;
			}
		}
	}
}
