/*
 * Caches bitmaps as JPEG files on external storage, each named by a hash of its URL, and bounds
 * the cache by trimming when a cache object is built. Reads refresh a file's modified time so that
 * trimming, which deletes the oldest files first, keeps recently used images. Writes are skipped
 * when less than 10 MB is free, and nothing is stored when external storage is not mounted.
 */
package cn.cw.yyh.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import cn.cw.yyh.util.AppConfig;
import cn.cw.yyh.util.HashUtil;
import cn.cw.yyh.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * ImageFileCache - an image file that caches bitmaps to disk
 * 
 */
public class ImageFileCache {

	private final static int MIN_FREE_SPACE_MB = 10; // 为程序预留的最小空间
	private static final int BYTES_PER_MB = 1024 * 1024; // 1 Mb
	private static final int DEFAULT_FREE_SPACE_MB = 10;

	private static final String CACHE_SUFFIX = ".cache";
	private static final String CACHE_DIR_PATH = "/data/imgCache/";
	private static final long EXPIRE_MS = 1000 * 60 * 60 * 24 * 7; // 7 day

	private static final String TAG = ImageFileCache.class.getSimpleName();

	/**
	 * Constructor - 清理缓存
	 */
	public ImageFileCache() {
		// Each new instance trims the directory once, before any read or write.
		trimCache(getDirectory());
	}

	/**
	 * 获取文件缓存中的bitmap
	 * 
	 * @param url
	 *            The bitmap key
	 * @return 如果缓存没有命中返回null值
	 */
	public Bitmap getBitmap(String url) {
		String path = getDirectory() + toCacheFileName(url);
		File file = new File(path);
		if (file.exists()) {
			Logger.debug(TAG, "从文件里拿图片=" + url);

			// RGB_565 uses two bytes per pixel, half of ARGB_8888, at the cost of alpha.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			Bitmap bmp = BitmapFactory.decodeFile(path, options);
			// A file that cannot be decoded is deleted so later lookups fall through to the
			// network.
			if (bmp == null) {
				file.delete();
			} else {
				touchFile(path); // 更新一下 modify
				return bmp;
			}
		}
		return null;
	}

	/**
	 * Saves a bitmap to the cache directory
	 * 
	 * @param bm
	 *            Image to cache 将图片以文件的形式保存到内存卡
	 * @param url
	 *            url 做key
	 */
	public void saveBitmap(Bitmap bm, String url) {
		if (bm == null) {
			Logger.warn(TAG, " trying to save null bitmap");
			return;
		}

		// Example: 9.9 MB free truncates to 9, which is below 10, so the image is not cached.
		if (MIN_FREE_SPACE_MB > getFreeSpaceMb()) {
			Logger.warn(TAG, "Low free space on sd, do not cache");
			return;
		}

		String filename = toCacheFileName(url);

		File file = new File(getDirectory() + filename);
		// An existing file for the same URL is never overwritten.
		if (!file.exists()) {
			try {
				file.createNewFile();
				OutputStream outStream = new FileOutputStream(file);
				try {
					bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					outStream.flush();
				} finally {
					outStream.close();
				}

				Logger.info(TAG, "Image saved to sd success");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Logger.warn(TAG, "FileNotFoundException");
			} catch (IOException e) {
				e.printStackTrace();
				Logger.warn(TAG, "IOException");
			}
		}
	}

	/**
	 * 获取内存卡的剩余空间,返回的单位是MB
	 */
	private int getFreeSpaceMb() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Available blocks times block size, in MB, truncated; 2560 blocks of 4096 bytes give
		// exactly 10.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat.getBlockSize()) / BYTES_PER_MB;
		return (int) sdFreeMB;
	}

	private boolean touchFile(String path) {
		File file = new File(path);
		long newModifiedTime = System.currentTimeMillis();
		return file.setLastModified(newModifiedTime);
	}

	/**
	 * 缓存文件总大小超过10MB，或SD卡剩余空间不足10MB时，按最后修改时间删除较早的40%的文件
	 * 
	 * @param dirPath
	 */
	private void trimCache(String dirPath) {
		File dir = new File(dirPath);
		File[] files = dir.listFiles();

		// A missing or empty directory needs no trimming.
		if (files == null || files.length < 1)
			return;

		int dirSize = 0;
		// 统计目录下所有缓存文件的大小
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().contains(CACHE_SUFFIX)) {
				dirSize += files[i].length();
			}
		}

		// 缓存不超过10MB且sd卡剩余空间足够时不清理
		if (dirSize <= MIN_FREE_SPACE_MB * BYTES_PER_MB && DEFAULT_FREE_SPACE_MB <= getFreeSpaceMb())
			return;

		// Trimming runs when cache files total over 10 MB or less than 10 MB is free. The share is
		// taken from all entries, not just cache files: 10 files give (int)(4 + 1) = 5.
		int removeFactor = (int) (0.4 * files.length + 1);
		// Sorted oldest first by modified time, so the first removeFactor entries are the least
		// recently used; only those with the cache suffix are deleted.
		Arrays.sort(files, new FileTimeComparator());
		Logger.info(TAG, "Clear some expiredcache files ");
		for (int i = 0; i < removeFactor; i++) {
			if (files[i].getName().contains(CACHE_SUFFIX)) {
				files[i].delete();
			}
		}
	}

	public void deleteIfExpired(String dirPath, String filename) {

		File file = new File(dirPath, filename);

		long mtime = file.lastModified();

		// A file untouched for over 7 days (604,800,000 ms) is deleted.
		if (System.currentTimeMillis() > mtime + EXPIRE_MS) {
			Logger.info(TAG, "Clear some expiredcache files ");
			file.delete();
		}
	}

	/**
	 * 将Url转换为缓存文件名
	 */
	public static String toCacheFileName(String url) {
		// The URL's bytes, in the platform's default charset, are hashed to a number that becomes
		// the file name.
		String hash = String.valueOf(HashUtil.hash(url.getBytes()));
		return hash + CACHE_SUFFIX;
	}

	private String getDirectory() {

		String res = "";

		if (!isSdCardMounted()) {
			return res;
		}

		res = AppConfig.STORAGE_ROOT_DIR + CACHE_DIR_PATH;

		// A root path that starts with /mnt has that prefix removed before use.
		if (res.substring(0, 4).equals("/mnt")) {
			res = res.replace("/mnt", "");
		}

		File dir = new File(res);
		// The directory is created on demand, so every caller that builds a path can assume it
		// exists.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return res;
	}

	public static boolean isSdCardMounted() {
		String state = Environment.getExternalStorageState();

		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			Logger.warn(TAG, "没有加载的SD卡");
			return false;
		}
		return true;
	}

	class FileTimeComparator implements Comparator<File> {
		public int compare(File arg0, File arg1) {
			// Ascending order by last-modified time: older files sort first.
			return arg0.lastModified() > arg1.lastModified() ? 1 : arg0.lastModified() == arg1.lastModified() ? 0 : -1;
		}
	}

}
