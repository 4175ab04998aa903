/*
 * Converts bytes to single-line Base64 characters and back; NO_WRAP means no line breaks are
 * written or expected.
 */
package cn.cw.unionsdk.util;

import android.util.Base64;

/**
 * 偏好设置的存储编码(Base64)
 */
public class ProtocolCodec {
	public static char[] encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP).toCharArray();
	}

	public static byte[] decode(char[] data) {
		return Base64.decode(new String(data), Base64.NO_WRAP);
	}
}
