/*
 * Computes lowercase hex MD5 digests of strings.
 */
package cn.cw.unionsdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class Md5Util {
	/**
	 * @return UTF-8 字节的MD5，32位小写十六进制
	 */
	public static String toMD5(String str) {
		try {
			// The algorithm and charset names come from SdkConfig; if either is unavailable, the
			// checked exception is rethrown unchecked.
			byte[] digest = MessageDigest.getInstance(SdkConfig.MD5).digest(str.getBytes(SdkConfig.ENC_UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask maps the signed byte to 0..255, so -1 prints as ff and 10 pads to 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
