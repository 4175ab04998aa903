/*
 * Defines the result codes passed to the game's listeners and maps each to a Chinese reason text
 * through a SparseArray filled once when the class loads. getReason returns that text, or 未定义错误
 * for any code without an entry.
 */
package cn.cw.unionsdk.open;

import android.util.SparseArray;

/**
 * 错误码定义 返回错误码和错误信息 调用SDK的界面请把每个code对应的信息提取成静态变量，方便管理和字符串进行国际化
 */
public class UnionCode {

	/** 初始化和检测更新成功 **/
	public static final int INIT_OK = 100;
	/** 授权失败 **/
	public static final int OAUTH_ERR = 101;
	/** 初始化阶段服务器繁忙 **/
	public static final int SERVER_ERR = 102;
	/** 初始化阶段服务器端网络异常 **/
	public static final int NETWORK_ERR = 103;
	/** 尚未初始化完成，不能够登录 **/
	public static final int NOT_INIT_ERR = 104;
	/** 用户取消登录结果 **/
	public static final int LOG_CANCEL = 105;
	/** 退出平台界面 **/
	public static final int PLATFORM_BACK = 106;
	/** 退出登录成功 **/
	public static final int LOGOUT_OK = 107;
	/** 支付成功 **/
	public static final int PAY_OK = 108;
	/** 支付失败 **/
	public static final int PAY_ERR = 109;
	/** 未登陆 **/
	public static final int UNLOGIN = 110;
	/** 平台暂时没有平台中心 **/
	public static final int PLATFORM_NON_EXIST = 111;
	/** 通过联运接口生成订单号成功 **/
	public static final int PAY_ORDER_OK = 112;
	/** 通过联运接口生成订单号失败 **/
	public static final int PAY_ORDER_ERR = 113;
	/** 平台初始化失败 **/
	public static final int INIT_FAIL = 114;
	/** 登陆失败 **/
	public static final int LOGIN_FAIL = 115;

	/**
	 * EXCEPTION has no reason entry, so getReason(-1) gives the default text.
	 */
	public static final int EXCEPTION = -1;

	/**
	 * Package-private results from checkUpdate; the adapters here start their platform SDK on 500
	 * and 502, and none acts on 501.
	 */
	static final int RETRY_INIT_500 = 500;
	static final int RETRY_INIT_501 = 501;
	static final int RETRY_INIT_502 = 502;

	/**
	 * Codes 100 through 115 are all registered; 0, the retry codes and -1 fall through to the
	 * default text.
	 */
	private static SparseArray<String> reasons = new SparseArray<String>();

	static {
		reasons.put(INIT_OK, "平台初始化成功");
		reasons.put(OAUTH_ERR, "授权失败");

		reasons.put(SERVER_ERR, "服务器繁忙");
		reasons.put(NETWORK_ERR, "网络异常");
		reasons.put(NOT_INIT_ERR, "平台还未初始化");

		reasons.put(LOG_CANCEL, "用户取消登录");
		reasons.put(PLATFORM_BACK, "退出平台界面");
		reasons.put(LOGOUT_OK, "退出登录成功");

		reasons.put(PAY_OK, "支付成功");
		reasons.put(PAY_ERR, "支付失败");

		reasons.put(UNLOGIN, "账号未登录");
		reasons.put(PLATFORM_NON_EXIST, "该平台暂时没有平台中心");

		reasons.put(PAY_ORDER_OK, "生成订单成功");
		reasons.put(PAY_ORDER_ERR, "生成订单失败");
		reasons.put(INIT_FAIL, "平台初始化失败");
		reasons.put(LOGIN_FAIL, "登陆失败");
	}

	public static String getReason(int code) {
		// A code with no entry, such as the 0 the adapters leave for unmapped errors, returns
		// 未定义错误.
		return reasons.get(code, "未定义错误");
	}

}
