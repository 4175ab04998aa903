/*
 * Turns a string into Base64 text of its UTF-8 bytes through ProtocolCodec, and back; charset
 * failures surface as IllegalStateException rather than as a checked exception.
 */
package cn.cw.unionsdk.util;

/**
 * 登陆信息的存储编码，decode(encode(s)) == s
 */
public class Codec {
	public static String encode(String str) {
		try {
			return new String(ProtocolCodec.encode(str.getBytes(SdkConfig.ENC_UTF_8)));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decode(String str) {
		try {
			return new String(ProtocolCodec.decode(str.toCharArray()), SdkConfig.ENC_UTF_8);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
