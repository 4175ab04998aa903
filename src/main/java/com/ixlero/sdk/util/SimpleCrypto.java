/*
 * Encrypts and decrypts strings with AES in CBC mode under a key derived from a text seed, and
 * hashes text with MD5; all byte output is lowercase hex. encrypt puts the cipher's random IV in
 * front of the ciphertext, and decrypt reads it back from the first 16 bytes, so both sides must
 * use the same seed and this same layout.
 */
package com.ixlero.sdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存数据的加解密（AES，密钥由 seed 导出，结果为十六进制）与 MD5
 */
public class SimpleCrypto {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	public static String encrypt(String seed, String cleartext) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key(seed));
		// The result is 32 hex characters of IV followed by the ciphertext. For example, a 5-byte
		// text pads to one 16-byte block, giving 64 hex characters in all.
		return toHex(cipher.getIV()) + toHex(cipher.doFinal(cleartext.getBytes("UTF-8")));
	}

	public static String decrypt(String seed, String encrypted) throws Exception {
		byte[] data = fromHex(encrypted);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// Input shorter than 16 bytes, that is 32 hex characters, cannot hold the IV and makes
		// this step throw.
		cipher.init(Cipher.DECRYPT_MODE, key(seed), new IvParameterSpec(data, 0, 16));
		return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
	}

	/** 小写十六进制的 MD5 */
	public static String toMd5(String text) {
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static SecretKeySpec key(String seed) throws Exception {
		// The key is the first 16 bytes of the seed's SHA-256 digest, which gives AES-128, and the
		// same seed always yields the same key.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
		return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking with 0xff maps negative bytes into 0..255, so -1 prints as ff instead of a
			// sign-extended value.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static byte[] fromHex(String hex) {
		// An odd-length string loses its last hex character here, since the length is halved and
		// rounded down.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
