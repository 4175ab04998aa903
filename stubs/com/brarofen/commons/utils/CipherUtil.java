/*
 * Plain stand-in for a Wandoujia commons helper that the first commit lacks
 * (FSReportAdapter enciphers each log line): AES with a key made from the given one.
 */
package com.brarofen.commons.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {
	public static byte[] encrypt(String data, String key) throws Exception {
		byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
		return cipher.doFinal(data.getBytes("UTF-8"));
	}
}
