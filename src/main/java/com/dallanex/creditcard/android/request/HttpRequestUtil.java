/*
 * Builds the parameter list for an encrypted request. Each list holds a function code, a
 * time-based request id, a fresh symmetric key encrypted with an embedded RSA public key, and the
 * payload encrypted with that symmetric key. Both public methods first turn their input into a
 * plaintext string and then call buildSecureParams, which adds the entries in that fixed order.
 * Any failure makes them return null instead of a list.
 */
package com.dallanex.creditcard.android.request;

import android.util.Log;

import com.dallanex.creditcard.android.SymmetricCrypto;
import com.dallanex.creditcard.android.RsaCrypto;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数工具类
 */
public final class HttpRequestUtil {

    /**
     * 组装安全请求包参数
     * 
     * @param funCode
     *            请求功能参数
     * @param obj
     *            请求参数对象
     * @return 安全请求参数列表
     */
    public static ArrayList buildSecureRequest(String funCode, Object obj) {
	Log.i("dsy", "request---->");
	// obj.toString() becomes the plaintext, so obj must be non-null and its toString must already
	// produce the payload format the server expects.
	return buildSecureParams(funCode, obj.toString());
    }

    /**
     * 组装安全请求包参数
     * 
     * @param funCode
     *            请求功能参数
     * @param params
     *            请求参数明文
     * @return 安全请求参数列表，加密失败时为null
     */
    private static ArrayList buildSecureParams(String funCode, String params) {
	ArrayList nvps = new ArrayList();
	nvps.add(new BasicNameValuePair("funCode", funCode));
	// The id is "A" plus the current epoch milliseconds, so two requests built in the same
	// millisecond get the same rpid.
	String rpid = "A" + System.currentTimeMillis();// 标准化请求包编号
	nvps.add(new BasicNameValuePair("rpid", rpid));

	// A new key is made on every call, so each payload is encrypted under its own key, which the
	// receiver recovers from secretKey.
	String aesKey = SymmetricCrypto.generateKey();// 对称加密密钥
	nvps.add(new BasicNameValuePair("secretKey", RsaCrypto.encrypt(aesKey,
		"30819F300D06092A864886F70D010101050003818D0030818902818100BA728AD0B0A61EBE827AE3F31F27B9CF8928A46FE7E6D1A567C7DD848F98E10FE69288F55720AB937AD8DFAAB1E1E28947316D1DFC11B40E767C9B97A18083E9B94982C439BCC483A0EBD752E095097D2E8F309905F0893AFF3915875491C3A4B6FF97C660FB34DE3967B65ACD9E6A023CDD75973AE466317D81C5FEFCF7EFCB0203010001")));// 用RSA公钥加密对称密钥
	try {
	    // The payload is turned into bytes as GBK, while the key uses the platform default
	    // charset. The ciphertext is then encoded into a string. If any of this throws, the whole
	    // list is dropped and null is returned.
	    params = SymmetricCrypto.encode(SymmetricCrypto.encrypt(params.getBytes("GBK"),
		    aesKey.getBytes()));
	} catch (Exception e) {
	    Log.e("HttpPairUtil", "请求参数加密明文错误:");
	    e.printStackTrace();
	    return null;
	}
	nvps.add(new BasicNameValuePair("secretData", params));
	return nvps;
    }

    /**
     * 组装请求参数
     * 
     * @param funCode
     *            请求功能
     * @param data
     *            请求参数键值对
     * @return 安全请求参数列表，参数格式错误时为null
     */
    public static ArrayList buildRequestParams(String funCode, String[][] data) {
	StringBuilder sb = new StringBuilder();
	// A null data array or a null row throws inside this block and is caught, which also returns
	// null.
	try {
	    for (String[] param : data) {
		// Every row must have exactly two elements, a name and a value. One malformed row rejects
		// the whole request.
		if (param.length != 2) {
		    return null;
		} else {
		    sb.append(param[0]).append("=").append(param[1]).append("&");
		}
	    }
	} catch (Exception e) {
	    Log.e("HttpDataReqUtil", "请求参数组装明文错误:");
	    e.printStackTrace();
	    return null;
	}
	// This drops the trailing "&". For example, {{"a","1"},{"b","2"}} gives "a=1&b=2", and an
	// empty array gives "".
	String params = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
	return buildSecureParams(funCode, params);
    }
}
