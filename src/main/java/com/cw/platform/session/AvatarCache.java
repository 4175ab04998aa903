/*
 * Saves avatar bitmaps as PNG files under the head directory, naming each file by the MD5 of its
 * address. fileOf gives the same path for the same address, so readers can find a saved image.
 */
package com.cw.platform.session;

import android.graphics.Bitmap;

import com.cw.platform.util.Config;
import com.cw.platform.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.cw.unionsdk.util.Md5Util;

/**
 * 头像文件缓存: 按地址存在 Config.HEAD_DIR
 */
public class AvatarCache {
	public static File fileOf(String url) {
		// Hashing the address makes a fixed-length name without path characters; the same address
		// always maps to the same file.
		return new File(Config.HEAD_DIR, Md5Util.toMD5(url) + ".png");
	}

	public void save(Bitmap bitmap, String url) {
		File file = fileOf(url);
		// Creates the head directory on first use; without it the stream could not be opened.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				// Closing in finally releases the file even if compress fails.
				out.close();
			}
		} catch (IOException e) {
			Logger.logWarn("AvatarCache", "头像保存失败: " + e);
		}
	}
}
