package cn.cw.anzhi.callback;

/**
 * 用户信息(100017)的应答
 */
public class UserInfoCallback extends SimpleCallback {
	public UserInfoCallback(ApiCallback callback) {
		super(callback);
	}
}
