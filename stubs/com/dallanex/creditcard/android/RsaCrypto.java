/*
 * Plain stand-in for the credit-card plugin's RSA cipher, which the first commit lacks
 * (HttpRequestUtil enciphers its symmetric key with the server's public key): RSA with the
 * public key given in hex, the result in hex.
 */
package com.dallanex.creditcard.android;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaCrypto {
	public static String encrypt(String data, String hexPublicKey) {
		try {
			byte[] der = new byte[hexPublicKey.length() / 2];
			for (int i = 0; i < der.length; i++) {
				der[i] = (byte) Integer.parseInt(hexPublicKey.substring(2 * i, 2 * i + 2), 16);
			}
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			StringBuilder hex = new StringBuilder();
			for (byte b : cipher.doFinal(data.getBytes("UTF-8"))) {
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
