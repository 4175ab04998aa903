package cn.cw.unionsdk.util;

import java.util.Random;

/**
 * 字符串处理相关方法
 * 
 */
public final class StringUtils {

	private static Random random = new Random();
	private static char[] CHARS = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();

	/**
	 * 生成指定长度的随机字符串
	 * 
	 * @param length
	 *            字符串长度
	 * @return 随机字符串,长度小于1时返回null
	 */
	public static String randomString(int length) {
		if (length < 1) {
			return null;
		}
		char[] randBuffer = new char[length];
		for (int i = 0; i < randBuffer.length; i++) {
			// Digits appear twice in CHARS, so each digit is drawn about twice as often as any
			// single letter.
			randBuffer[i] = CHARS[random.nextInt(CHARS.length)];
		}
		return new String(randBuffer);
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param str
	 *            源字符串
	 * @return 判断结果
	 */
	public static boolean isEmpty(String str) {
		return (str == null || str.length() == 0 || "".equals(str));
	}

	/**
	 * 将字节数格式化为带K或M单位的字符串
	 * 
	 * @param size
	 *            字节数
	 * @return 带单位的字符串
	 */
	public static String convertSpace(long size) {
		// Below 1024 * 1024 bytes the size is shown in K with one decimal, e.g. 512 gives 0.5K; otherwise
		// it is shown in M, e.g. 2621440 gives 2.5M.
		return size < 1024 * 1024 ? String
				.valueOf(Math.round((float) size / 1024 * 10) / 10f) + "K"
				: String.valueOf(Math
						.round((float) size / 1024 / 1024 * 10) / 10f)
						+ "M";
	}

	/**
	 * 将字符串转换成long
	 * 
	 * @param data
	 *            字符串
	 * @return 转换成long后的结果,无法转换时为0
	 */
	public static long parseLong(String data) {
		long parse = 0;
		try {
			// A null or non-numeric string also ends up as 0, so a result of 0 cannot tell a
			// failed parse from a real zero.
			parse = Long.parseLong(data);
		} catch (NumberFormatException e) {

		}
		return parse;
	}

	/**
	 * 将字符串转换成int
	 * 
	 * @param data
	 *            源字符串
	 * @return 转换成int值的结果,无法转换时为0
	 */
	public static int parseInt(String data) {
		int parse = 0;
		try {
			parse = Integer.parseInt(data);
		} catch (NumberFormatException e) {

		}
		return parse;
	}
}
