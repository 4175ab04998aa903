/*
 * True only for the MEDIA_MOUNTED state; a read-only mount counts as absent.
 */
package cn.cw.unionsdk.util;

import android.os.Environment;

/**
 * SD卡状态
 */
public class SdCardUtils {
	public static boolean existSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
