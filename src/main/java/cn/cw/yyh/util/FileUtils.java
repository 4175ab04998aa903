/*
 * Deletes a regular file; directories and missing paths are left alone and give false.
 */
package cn.cw.yyh.util;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtils {
	/** 删除文件, 不存在时什么也不做 */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.isFile() && file.delete();
	}
}
