/*
 * Multiplies by 31 per byte; masking the sign bit keeps results non-negative.
 */
package cn.cw.yyh.util;

/**
 * 缓存文件名用的散列
 */
public class HashUtil {
	/** 同样的内容总得到同样的值 */
	public static long hash(byte[] data) {
		long h = 1125899906842597L;
		for (byte b : data) {
			h = 31 * h + b;
		}
		return h & Long.MAX_VALUE;
	}
}
