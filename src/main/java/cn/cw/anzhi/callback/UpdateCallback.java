/*
 * Parses the app version reply into an UpdateInfo, stores it in AccountManager, and then fills
 * UrlRegistry. Two codes always point to SERVER_URL. Every code in each of the four groups gets
 * the address from loginurl, downloadurl, payurl or accounturl in turn.
 */
package cn.cw.anzhi.callback;

import android.content.Context;

import cn.cw.anzhi.download.AccountManager;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.UpdateInfo;
import cn.cw.anzhi.util.AppConfig;

import cn.cw.unionsdk.util.JsonUtil;

import com.cw.platform.util.UrlRegistry;

import org.json.JSONObject;

/**
 * 应用版本信息(120020): 保存(含充值比例与游戏币名称), 并按应答的地址填写协议地址表
 */
public class UpdateCallback extends JsonCallback {
	/**
	 * Request codes that take loginurl; the next three arrays do the same for the download, pay
	 * and account addresses.
	 */
	private static final int[] LOGIN = { 100002, 100003, 100004, 110005, 110006, 100008, 100013, 120029 };
	private static final int[] DOWNLOAD = { 100007, 100009 };
	private static final int[] PAY = { 100011, 100012, 100017, 110026 };
	private static final int[] ACCOUNT = { 100014, 100015, 100016, 100018, 100019, 110023, 110025 };

	public UpdateCallback(Context context, ApiCallback callback) {
		super(callback);
	}

	@Override
	protected BaseResponse parse(JSONObject json) {
		UpdateInfo info = new UpdateInfo();
		info.setContent(JsonUtil.getString(json, "content"));
		// Any nonzero serverflag means a server must be chosen at login.
		info.setSelectServer(JsonUtil.getInt(json, "serverflag") != 0);
		info.setDownloadUrl(JsonUtil.getString(json, "updateurl"));
		info.setUpdateMode(JsonUtil.getInt(json, "updateflag"));
		info.setUpdateContent(JsonUtil.getString(json, "tipinfo"));
		try {
			// rate arrives as text: "0.1" gives 0.1f, and text that is not a number falls back to
			// 1.
			info.setRate(Float.parseFloat(JsonUtil.getString(json, "rate")));
		} catch (NumberFormatException e) {
			info.setRate(1f);
		}
		info.setCurrencyName(JsonUtil.getString(json, "currency"));
		// The info is saved before the registry is filled, so both are in place when the caller's
		// onSuccess runs.
		AccountManager.saveUpdateInfo(info);
		// These two codes never take an address from the reply.
		UrlRegistry.putUrl(UrlRegistry.code100001, AppConfig.SERVER_URL);
		UrlRegistry.putUrl(UrlRegistry.code100020, AppConfig.SERVER_URL);
		put(LOGIN, JsonUtil.getString(json, "loginurl"));
		put(DOWNLOAD, JsonUtil.getString(json, "downloadurl"));
		put(PAY, JsonUtil.getString(json, "payurl"));
		put(ACCOUNT, JsonUtil.getString(json, "accounturl"));
		return info;
	}

	private static void put(int[] codes, String url) {
		for (int code : codes) {
			UrlRegistry.putUrl(code, url);
		}
	}
}
