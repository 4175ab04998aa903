/*
 * Deletes a file by path and reports whether it existed and was removed.
 */
package cn.cw.anzhi.util;

import java.io.File;

public class FileUtil {
	/** 删除文件; 没有该文件或删不掉时为 false */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.exists() && file.delete();
	}
}
