/*
 * Computes a 64-bit FNV-1a hash of bytes, letting the multiplication wrap on overflow.
 */
package cn.cw.anzhi.util;

public class HashUtil {
	/** 数据的 FNV-1a 64 位散列, 用作缓存文件名 */
	public static long hash(byte[] data) {
		long h = 0xcbf29ce484222325L;
		for (byte b : data) {
			h ^= b & 0xff;
			h *= 0x100000001b3L;
		}
		return h;
	}
}
