/*
 * Holds configuration as public static fields that other code reads and can overwrite at runtime.
 * These are a service name, endpoint URLs, game, server, role and channel ids, two flags, and an
 * auth cookie. url() can redirect any endpoint under a root given by a system property.
 */
package com.ixlero.sdk.util;

public class PublicDefine {
	public static String ServiceName = "com.example.sdk.android";

	public static String kLoginURL = "http://login.vendor.example/login.php";
	public static String kRegisterURL = "http://user.vendor.example/phone_regist_interface_fast.php";
	public static String kIPhoneAboutURL = "http://pay.vendor.example/android/android/index";
	public static String kIPhonePayURL = "http://pay.vendor.example/android/phone_pay/index";
	public static String kDebugPayURL = "http://pay.test.vendor.example/android/phone_pay/index";
	public static String kServiceURL = "http://faq.vendor.example/tp/front/service.htm";
	public static String kIPhoneAgreementURL = "http://pay.vendor.example/ios/iospay/detail";
	public static String kGetRodomName = "http://user.vendor.example/phone_make_username.php";
	
	public static String gameId = "YOUR_GAME_ID";
	/**
	 * These start empty and stay empty until other code assigns them.
	 */
	public static String serverId = "";
	public static String dev_serverId = "";
	public static String roleId = "";
    public static String qudaoId = "YOUR_CHANNEL_ID";
    
    public static boolean isHiddenPruchase = false;
	public static boolean isDebug = false;
	
	// 账号相关
	public static String iQiyiRegister = "https://passport.partner.example/apis/user/register.action"; 				// 注册接口
	public static String iQiyiLogin = "https://passport.partner.example/apis/user/login.action"; 						// 登录接口
	public static String iQiyiLogout = "https://passport.partner.example/apis/user/logout.action";						// 注销接口
	public static String iQiyiUserInfo = "https://passport.partner.example/apis/user/info.action";						// 用户信息
	public static String iQiyiThirdLogin ="https://passport.partner.example/oauth/login.php";							// 第三方登录
	
	public static String iQiyiThirdCallBack = "http://user.vendor.example/oauth/oauth_callback.php";  // 第三方登录回调
	                                                                                
	public static String iQiyiAgentType = "YOUR_AGENT_TYPE";							//平台号  
	
	/**
	 * This stays empty until login code stores the cookie here, and every reader sees the latest
	 * value.
	 */
	public static String iQiyiAuthCookie = "";							//用户登录后的cookie

	/**
	 * 设置了 unionsdk.server（本机服务器的根地址）时返回 根地址/pps/主机/路径，否则原样返回
	 */
	public static String url(String url) {
		// The system property is read on each call, so setting or clearing it takes effect at
		// once.
		String root = System.getProperty("unionsdk.server");
		return root == null ? url : root + "/pps/" + url.substring(url.indexOf("//") + 2);
	}

}
