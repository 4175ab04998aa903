/*
 * Handles the avatar-address reply by writing its iconurl field into the cached login, then saving
 * that login back through AccountManager.
 */
package cn.cw.anzhi.callback;

import android.content.Context;

import cn.cw.anzhi.download.AccountManager;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.LoginInfo;

import cn.cw.unionsdk.util.JsonUtil;

import org.json.JSONObject;

/**
 * 头像地址(110025): 记入当前账号
 */
public class AvatarDownloadCallback extends JsonCallback {
	private final Context context;

	public AvatarDownloadCallback(Context context, ApiCallback callback) {
		super(callback);
		this.context = context;
	}

	@Override
	protected BaseResponse parse(JSONObject json) {
		// getLoginInfo never returns null, so this also works when no one is logged in. The
		// account is saved before JsonCallback reports success.
		LoginInfo login = AccountManager.getLoginInfo(context);
		login.setIconUrl(JsonUtil.getString(json, "iconurl"));
		AccountManager.saveLoginInfo(context, login);
		// Carries only the status.
		return new BaseResponse();
	}
}
