/*
 * Holds the version-check configuration reply and keeps it as one JSON string. toSave writes every
 * field under its reply key, and the String constructor reads the same keys back, so the two must
 * change together. Other code fills an instance through setters or restores it from saved text,
 * then reads values through getters. String fields of a restored instance are never null, because
 * optString gives "" for an absent key; a fresh instance starts with null strings and zero ints.
 */
package cn.cw.unionsdk.download;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检查(120031)应答，即初始化配置。以JSON保存，键名与应答相同
 */
public class InitResponse extends BaseResponse {
	private String content;
	private String url;
	private String downloadUrl; // 更新包下载地址
	private int updateFlag; // 0 不用更新，1 强制更新，2 可稍后更新
	private String tipinfo;
	private String callbackUrl;
	private String merchantId; // 渠道商户号
	private String appId; // 渠道appid
	private String signKey; // 渠道appkey
	private int exchangeRate; // 兑换比例
	private String channelAppId;
	private String channelKeyId;
	private String channelSecret;
	private String channelExtra;
	private String channelCode;
	private String channelGameCode;

	/**
	 * Leaves every string null and every int 0, for a parser to fill through the setters.
	 */
	public InitResponse() {
	}

	/**
	 * 从toSave()保存的字符串恢复
	 */
	public InitResponse(String saved) {
		// Only new JSONObject can throw here, because the opt calls never do; on malformed text
		// every field keeps its null or 0 default and the error is only printed.
		try {
			JSONObject jo = new JSONObject(saved);
			content = jo.optString("content");
			url = jo.optString("url");
			// Five keys differ from their fields: downloadUrl is updateurl, merchantId is merid,
			// appId is unionappid, signKey is unionappkey and exchangeRate is rate.
			downloadUrl = jo.optString("updateurl");
			// optInt returns 0 when the key is absent and also parses numeric strings, so "2"
			// reads as 2.
			updateFlag = jo.optInt("updateflag");
			tipinfo = jo.optString("tipinfo");
			callbackUrl = jo.optString("callbackurl");
			merchantId = jo.optString("merid");
			appId = jo.optString("unionappid");
			signKey = jo.optString("unionappkey");
			exchangeRate = jo.optInt("rate");
			channelAppId = jo.optString("channelappid");
			channelKeyId = jo.optString("channelkeyid");
			channelSecret = jo.optString("channelsecret");
			channelExtra = jo.optString("channelextra");
			channelCode = jo.optString("channelcode");
			channelGameCode = jo.optString("channelgamecode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the JSON text of all fields; put drops a key whose value is null, so a null
	 * channelExtra is left out here and reads back as "" in the constructor.
	 */
	public String toSave() {
		JSONObject jo = new JSONObject();
		try {
			// put throws only for a null key or a non-finite number, and neither can occur with
			// these literal keys, strings and ints.
			jo.put("content", content);
			jo.put("url", url);
			jo.put("updateurl", downloadUrl);
			jo.put("updateflag", updateFlag);
			jo.put("tipinfo", tipinfo);
			jo.put("callbackurl", callbackUrl);
			jo.put("merid", merchantId);
			jo.put("unionappid", appId);
			jo.put("unionappkey", signKey);
			jo.put("rate", exchangeRate);
			jo.put("channelappid", channelAppId);
			jo.put("channelkeyid", channelKeyId);
			jo.put("channelsecret", channelSecret);
			jo.put("channelextra", channelExtra);
			jo.put("channelcode", channelCode);
			jo.put("channelgamecode", channelGameCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public int getUpdateFlag() {
		return updateFlag;
	}

	/**
	 * No range check: values other than 0, 1 and 2 are stored and saved as given.
	 */
	public void setUpdateFlag(int updateFlag) {
		this.updateFlag = updateFlag;
	}

	public String getTipinfo() {
		return tipinfo;
	}

	public void setTipinfo(String tipinfo) {
		this.tipinfo = tipinfo;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getSignKey() {
		return signKey;
	}

	public void setSignKey(String signKey) {
		this.signKey = signKey;
	}

	public int getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(int exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public String getChannelAppId() {
		return channelAppId;
	}

	public void setChannelAppId(String channelAppId) {
		this.channelAppId = channelAppId;
	}

	public String getChannelKeyId() {
		return channelKeyId;
	}

	public void setChannelKeyId(String channelKeyId) {
		this.channelKeyId = channelKeyId;
	}

	public String getChannelSecret() {
		return channelSecret;
	}

	public void setChannelSecret(String channelSecret) {
		this.channelSecret = channelSecret;
	}

	public String getChannelExtra() {
		return channelExtra;
	}

	public void setChannelExtra(String channelExtra) {
		this.channelExtra = channelExtra;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public String getChannelGameCode() {
		return channelGameCode;
	}

	public void setChannelGameCode(String channelGameCode) {
		this.channelGameCode = channelGameCode;
	}
}
