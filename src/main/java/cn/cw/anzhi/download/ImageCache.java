/*
 * Keeps bitmaps as JPEG files on external storage, one file per image URL, named by a hash of the
 * URL plus .cache. Loading a file refreshes its modification time, so modification time serves as
 * the recency order. Each new instance trims the directory, deleting the oldest files when the
 * cache passes 10 MB or free space drops below 10 MB. Saving is skipped when free space is low or
 * a file for that URL already exists.
 */
package cn.cw.anzhi.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import cn.cw.anzhi.util.AppConfig;
import cn.cw.anzhi.util.HashUtil;
import cn.cw.anzhi.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 图片硬盘缓存类
 */
public class ImageCache {

	private static final String TAG = ImageCache.class.getSimpleName();

	// 缓存时间
	private static final long EXPIRE_MILLIS = (1000 * 60 * 60 * 24 * 7); // 默认一周

	// sdcard的可用空间少于此时不缓存
	private static final int MIN_FREE_MB_TO_SAVE = 10;

	// 剩下空间少于此时清理之
	private static final int MIN_FREE_MB_TO_TRIM = 10;

	// 最大缓存10M
	private static final int MAX_CACHE_BYTES = (10 * 1024 * 1024);
	
	// cache的文件后缀
	private static final String CACHE_SUFFIX = ".cache";
	
	// cache目录的最后一部分
	private static final String CACHE_DIR_SUFFIX = "/data/imgCache/";

	/**
	 * Trimming runs on every construction, so each new instance rescans the directory.
	 */
	public ImageCache() {
		trimCache(getDirectory());
	}

	public Bitmap loadBitmap(String iconUrl) {

		String filepath = getDirectory() + toFileName(iconUrl);
		File file = new File(filepath);
		if (file.exists()) {
			// 文件存在，返回
			Logger.d(TAG, "从文件里拿图片=" + iconUrl);
			// RGB_565 drops the alpha channel and uses half the memory per pixel of ARGB_8888.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			final Bitmap bmp = BitmapFactory.decodeFile(filepath, options);
			// A file that exists but cannot be decoded is deleted so a later save can rewrite it.
			// A successful hit gets its time bumped, so trimming reaches it later.
			if (null != bmp) {
				touchFile(filepath);
				return bmp;
			} else {
				file.delete();
			}
		}
		return null;
	}

	public void saveBitmap(Bitmap bm, String iconUrl) {

		if (bm == null) {
			Logger.w(TAG, " trying to save null bitmap");
			return;
		}

		// 空闲空间小于规定值，不缓存
		if (MIN_FREE_MB_TO_SAVE > getFreeSpaceMB()) {
			Logger.w(TAG, "Low free space on sd, do not cache");
			return;
		}

		String filename = toFileName(iconUrl);

		File file = new File(getDirectory() + filename);
		
		// An existing file is never replaced, so a changed image at the same URL keeps its old
		// copy until the file is trimmed or removed.
		if (!file.exists()) {
			try {
				file.createNewFile();
				OutputStream outStream;
				outStream = new FileOutputStream(file);
				// JPEG at quality 100 is written, so any transparency in the source bitmap is lost
				// on reload.
				try {
					// 保存图片
					bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					outStream.flush();
				} finally {
					outStream.close();
				}
				Logger.i(TAG, "Image saved to sd success");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Logger.w(TAG, "FileNotFoundException");
			} catch (IOException e) {
				e.printStackTrace();
				Logger.w(TAG, "IOException");
			}
		}
	}

	// sd空闲卡余量(单位MB)
	private int getFreeSpaceMB() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Available blocks times block size, in bytes, divided by 1 MiB and truncated. For
		// example, 5000 blocks of 4096 bytes give 20,480,000 bytes, about 19.5, so 19.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat.getBlockSize()) / (1024 * 1024);
		return (int) sdFreeMB;
	}

	// 修改文件最后访问时间
	private boolean touchFile(String filepath) {
		File file = new File(filepath);
		long newModifiedTime = System.currentTimeMillis();
		return file.setLastModified(newModifiedTime);
	}

	// 清除太老旧的文件
	private void trimCache(String directory) {

		File dir = new File(directory);
		File[] files = dir.listFiles();
		
		// Nothing to do when the directory is missing, cannot be listed or is empty.
		if(files == null || files.length < 1){
			return;
		}
		// 计算当前目录占用大小
		int size = 0;
		// Only names containing .cache count toward the 10 MB limit.
		for (int i = 0; i < files.length; i++) {
			if(files[i].getName().contains(CACHE_SUFFIX)){
				size += files[i].length();
			}
		}

		// 如果目录占用大小小于限定值，并且SD剩下空间充足，则不清理
		if (size <= MAX_CACHE_BYTES && MIN_FREE_MB_TO_TRIM <= getFreeSpaceMB()) {
			return;
		}

		// 要删除的文件个数
		int removeFactor = (int) ((0.4 * files.length) + 1);

		// 按文件最后修改时间排序
		Arrays.sort(files, new ModifiedTimeComparator());
		Logger.i(TAG, "Clear some expiredcache files ");
		// 从最老的文件开始，删除指定个数的文件
		for (int i = 0; i < removeFactor; i++) {
			if(files[i].getName().contains(CACHE_SUFFIX)){
				files[i].delete();
			}
		}
	}

	/**
	 * Age is measured from last modification, so a recently loaded file counts as fresh. For a
	 * missing file, lastModified returns 0 and the delete simply fails.
	 */
	public void removeIfExpired(String directory, String filename) {

		File file = new File(directory, filename);
		long now = System.currentTimeMillis();
		long modTime = file.lastModified();
		if ((now - modTime) > EXPIRE_MILLIS) {
			Logger.i(TAG, "Clear some expiredcache files ");
			file.delete();
		}
	}

	// 把url转成指定的名字
	public static String toFileName(String iconUrl) {
		// Converts the URL to bytes with the platform default charset; a null URL throws here.
		String hashcode = String.valueOf(HashUtil.hash(iconUrl.getBytes()));
		return hashcode + CACHE_SUFFIX;
	}

	class ModifiedTimeComparator implements Comparator<File> {
		@Override
		public int compare(File arg0, File arg1) {
			// Orders files oldest first, so trimCache deletes from the start of the array.
			return (arg0.lastModified() > arg1.lastModified() ? 1 : (arg0.lastModified() == arg1.lastModified() ? 0 : -1));
		}
	}

	// 获取缓存文件夹的完整路径
	private String getDirectory() {
		// Returns an empty string when no card is mounted, so callers then join the file name to
		// an empty prefix.
		String dir = "";
		if (!isSdCardMounted()) {
			return dir;
		}

		dir = AppConfig.ROOT_PATH + CACHE_DIR_SUFFIX;
		// The suffix alone is longer than four characters, so this substring cannot throw. A
		// leading /mnt is removed: /mnt/sdcard/x/data/imgCache/ becomes /sdcard/x/data/imgCache/.
		// replace drops every /mnt occurrence, not just the first.
		String temp = dir.substring(0, 4);
		if (temp.equals("/mnt")) {
			// 去掉mnt字段
			dir = dir.replace("/mnt", "");
		}

		File defaultDir = new File(dir);
		if (!defaultDir.exists()) {
			defaultDir.mkdirs();
		}
		return dir;
	}

	public static boolean isSdCardMounted() {
		String state = android.os.Environment.getExternalStorageState();
		// Only the fully mounted state counts; a read-only mount returns false.
		if (!android.os.Environment.MEDIA_MOUNTED.equals(state)) {
			Logger.w(TAG, "没有加载的SD卡");
			return false;
		}
		return true;
	}
}
