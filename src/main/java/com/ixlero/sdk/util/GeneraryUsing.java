/*
 * Static helpers for network checks, a simple alert dialog, and login data kept in the private
 * SharedPreferences file "PPSUserInfo". Another helper loads a channel id from an asset file into
 * PPSMobileStatus.SOURCE. The login helpers share keys in that file. saveLoginUser writes
 * LastLoginName and AllLoginUser, a JSON map from user name to encrypted password, while
 * saveThirdLoginUser writes the third-party fields. Each save method sets isThird to record which
 * kind of login was last used. Readers return a default when nothing was saved: "", false, null
 * for the user set, or true for autoLogin.
 */
package com.ixlero.sdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ixlero.sdk.services.PPSMobileStatus;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class GeneraryUsing {
	
	/**
	 * WiFi is checked first and is3GAvailable is the fallback. Because that fallback accepts any
	 * active network, the result is true whenever some network is active and available.
	 */
	public static boolean isNetworkAvailable(Context context){
		boolean res;
		if(isWiFiActive(context)){
			res = true;
		}else{
			if(is3GAvailable(context)){
				res = true;
			}else{
				res = false;
			}
		}
		return res;
	}

	public static boolean isWiFiActive(Context context){
		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = mWifiManager.getConnectionInfo();

		int ipAddress = 0;
		
		if(wifiinfo == null){
			ipAddress = 0;
		}else{
			ipAddress = wifiinfo.getIpAddress();
		}
		boolean res;
		// WiFi counts only when it is enabled and has a non-zero IP address. An adapter that is on
		// but not connected reports 0 and gives false.
		if(mWifiManager.isWifiEnabled() && ipAddress !=0){
			System.out.println("**** WIFI is on");
			res =  true;
		}else{
			System.out.println("**** WIFI is off");
			res =  false;
		}
		return res;
	}

	public static boolean is3GAvailable(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean res = false;
		NetworkInfo net = null;
		
		if(cm == null){
			System.out.println("**** newwork is off");
			res =  false;
		}else{
			// getActiveNetworkInfo returns the active network of any type, WiFi included. A null
			// result means no network is active.
			net = cm.getActiveNetworkInfo();

			if(net == null){
				System.out.println("**** newwork is off");
				res =  false;
			}else if (net.isAvailable()){
				System.out.println("**** newwork is on");
				res =  true;
			}else{
				System.out.println("**** newwork is off");
				res =  false;
			}
		}
		return res;

	}

	/**
	 * The builder is returned before it is shown, so callers can add more to it. The confirm
	 * button only dismisses the dialog.
	 */
	public static AlertDialog.Builder createAlertDialog(Context context, String mesage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		
		builder.setMessage(mesage);
					
		return builder;
	}
	
	/**
	 * 保存这次登录的用户，并保存用户名和密码
	 * @param context
	 * @param username用户名
	 * @param password 密码
	 */
	public static void saveLoginUser(Context context,String username,String password){
		
		// Null or empty values make the whole call do nothing. The check runs before trimming, so
		// a whitespace-only value gets through and is saved as "" after trim.
		if(username!=null&&!"".equals(username)&&password!=null&&!"".equals(password)){
			username = username.trim();
			password = password.trim();
			try {
				// If encryption throws, the exception is only printed and the trimmed password is
				// kept in its current form.
				password = SimpleCrypto.encrypt("YOUR_ENCRYPTION_KEY", password);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SharedPreferences sharedPreferences = context.getSharedPreferences("PPSUserInfo",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("LastLoginName", username);
			
			//Gson转json时，只处理带@Expose注解的属性
			GsonBuilder gsonB = new GsonBuilder();
			gsonB.excludeFieldsWithoutExposeAnnotation();
			Gson gson = gsonB.create();
			
			String allLoginUserJson = sharedPreferences.getString("AllLoginUser", null);
			Map<String,String> allLoginUser;//所有登录的用户
			if(allLoginUserJson == null){
				allLoginUser = new HashMap<String, String>();
			}else{
				Type type = new TypeToken<Map<String,String>>(){}.getType();
				// The stored JSON is read back into a map so earlier users are kept and the new
				// entry is merged into them.
				allLoginUser = gson.fromJson(allLoginUserJson, type);//把allLoginUserJson字符串转成Map
			}
			
			if(allLoginUser.containsKey(username)){
				allLoginUser.remove(username);
			}
			// Saving an existing name again replaces its password, so the map holds one entry per
			// user name.
			allLoginUser.put(username, password);
			editor.putString("AllLoginUser", gson.toJson(allLoginUser));//转换成json,存入本地
			
			//保存第三方登录标识
			editor.putBoolean("isThird", false);
			
			// commit writes synchronously, and its success flag is ignored. This save also sets
			// isThird to false, so getIsThirdLogin then reports a normal login.
			editor.commit();
		}
	}
	
	/**
	 * 保存第三方登录信息
	 * @param context
	 * @param loginType 第三方登录类型
	 * @param loginCookie 第三方登录cookie
	 * @param nickName 第三方用户昵称
	 */
	public static void saveThirdLoginUser(Context context,String loginType,String loginCookie,String nickName){
		
		SharedPreferences sharedPreferences = context.getSharedPreferences("PPSUserInfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("loginType", loginType);
		editor.putString("loginCookie", loginCookie);
		editor.putString("nickName", nickName);
		// Only the third-party keys and isThird change. LastLoginName and AllLoginUser keep the
		// values from the last normal login.
		editor.putBoolean("isThird", true);
		
		editor.commit();
		
	}
	
	/***
	 * 是否第三方登录
	 * @return
	 */
	public static boolean getIsThirdLogin(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("PPSUserInfo",Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("isThird", false);
	}

	
	/**
	 * 获取上次登录的用户名
	 * @param context
	 * @return
	 */
	public static String getLastLoginUser(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("PPSUserInfo",Context.MODE_PRIVATE);
		return sharedPreferences.getString("LastLoginName", "");//若未取到返回""
	}
	
	/**
	 * 获取第三方登录类型
	 * @param context
	 * @return
	 */
	public static String getLoginType(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("PPSUserInfo",Context.MODE_PRIVATE);
		return sharedPreferences.getString("loginType", "");
	}
	
	/**
	 * 获取第三方登录cookie
	 * @param context
	 * @return
	 */
	public static String getCookie(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("PPSUserInfo",Context.MODE_PRIVATE);
		return sharedPreferences.getString("loginCookie", "");
	}
	
	/**
	 * 获取第三方昵称
	 * @param context
	 * @return
	 */
	public static String getNickName(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("PPSUserInfo",Context.MODE_PRIVATE);
		return sharedPreferences.getString("nickName", "");
	}

	/**
	 * 获取所有登录的用户
	 * @param context
	 * @return 所有登录过的用户
	 */
	public static Set<String> getAllLoginUser(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("PPSUserInfo",Context.MODE_PRIVATE);
		String allLoginUserJson = sharedPreferences.getString("AllLoginUser", null);
		// When nothing has been saved this returns null, not an empty set, so callers must check
		// for null. The set is the key view of the parsed map.
		Set<String> users = null;
		if(allLoginUserJson != null){
			GsonBuilder gsonB = new GsonBuilder();
			gsonB.excludeFieldsWithoutExposeAnnotation();
			Gson gson = gsonB.create();
			Type type = new TypeToken<Map<String,String>>(){}.getType();
			Map<String,String> allLoginUser = gson.fromJson(allLoginUserJson, type);
			users = allLoginUser.keySet();
		}
		return users;
	}
	
	/**
	 * 根据用户名获取保存的密码
	 * @param context
	 * @param username 用户名
	 * @return 密码
	 */
	public static String getPasswordByUsername(Context context,String username){
		String psw = "";
		if(username != null && !"".equals(username)){
			SharedPreferences sharedPreferences = context.getSharedPreferences("PPSUserInfo",Context.MODE_PRIVATE);
			String allLoginUserJson = sharedPreferences.getString("AllLoginUser", null);
			if(allLoginUserJson != null){
				GsonBuilder gsonB = new GsonBuilder();
				gsonB.excludeFieldsWithoutExposeAnnotation();
				Gson gson = gsonB.create();
				Type type = new TypeToken<Map<String,String>>(){}.getType();
				Map<String,String> allLoginUser = gson.fromJson(allLoginUserJson, type);
				if(allLoginUser.containsKey(username)){
					// psw is first set to the stored ciphertext. If decrypt then throws, the
					// caller gets that encrypted string rather than "". An empty or unknown user
					// name gives "".
					psw = allLoginUser.get(username);
					try {
						psw = SimpleCrypto.decrypt("YOUR_ENCRYPTION_KEY", allLoginUser.get(username));
					 } catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return psw;
	}
	
	/**
	 * 获取是否自动登录
	 * @param context
	 * @return 
	 */
	public static boolean getIsAutoLogin(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("PPSUserInfo",Context.MODE_PRIVATE);
		// Auto-login counts as on until setIsAutoLogin(false) has been called once.
		return sharedPreferences.getBoolean("autoLogin", true);//若未取到对应值,返回true
	}
	
	/**
	 * 保存是否自动登录
	 * @param context
	 * @param isAutoLogin 是否自动登录
	 */
	public static void setIsAutoLogin(Context context,boolean isAutoLogin){
		SharedPreferences sharedPreferences = context.getSharedPreferences("PPSUserInfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("autoLogin", isAutoLogin);
		editor.commit();
	}
	
	/**
	 * 读取渠道号配置文件中的qudaoId赋给PPSMobileStatus.SOURCE
	 * @param context Context 框架上下文
	 * @return boolean true 读取成功 false 读取异常
	 */
	public static boolean readChannelId(Context context){
		boolean readResult = false;
		try {
			// A missing asset raises IOException. The method then returns false and leaves SOURCE
			// unchanged.
			InputStream is = context.getAssets().open("zConfig/pps_packetid.properties");
			Properties prop = new Properties();
			prop.load(is);
			// If the file has no qudaoId key, the default "pps_test" is used and the method still
			// returns true. The value goes into a shared static field that other code reads.
			PPSMobileStatus.SOURCE = prop.getProperty("qudaoId", "pps_test");
			System.out.println("qudaoId => "+PPSMobileStatus.SOURCE);
			is.close();
			readResult = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return readResult;
	}
}
