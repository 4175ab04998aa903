/*
 * Deletes a path's file; false means it was absent or not deleted.
 */
package com.cw.platform.util;

import java.io.File;

public class FileUtils {
	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.exists() && file.delete();
	}
}
