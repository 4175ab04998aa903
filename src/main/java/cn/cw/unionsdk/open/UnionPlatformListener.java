package cn.cw.unionsdk.open;

/**
 * 平台中心回调：在平台中登陆成功时 onSuccess，其他结果 callback，code 见 UnionCode
 */
public interface UnionPlatformListener {
	void onSuccess(UnionLogin login);

	void callback(int code, String msg);
}
