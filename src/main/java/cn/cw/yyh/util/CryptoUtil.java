package cn.cw.yyh.util;

import com.cw.platform.util.StringUtils;

/**
 * 协议加解密. 服务器的算法不在本SDK内: 带密钥时抛出异常, 调用方按明文收发;
 * 没有密钥(120020 应答的 content 为空)时原样返回.
 */
public class CryptoUtil {
	public static String encrypt(String data, String key) throws Exception {
		return pass(data, key);
	}

	public static String decrypt(String data, String key) throws Exception {
		return pass(data, key);
	}

	private static String pass(String data, String key) throws Exception {
		if (StringUtils.isEmpty(key)) {
			return data;
		}
		throw new UnsupportedOperationException("cipher not available");
	}
}
