/*
 * Reports SDK lifecycle events (open, login, enter game, register, activate) to a statistics
 * endpoint as a GET query carrying user, game, server and device identifiers. Each public event
 * method funnels into event(String), which builds the URL and hands it to connection. connection
 * sends it with AsyncHttpClient and makes up to three attempts in total. A URL that still fails is
 * appended to a list kept in SharedPreferences, and the next constructor call replays every stored
 * URL and then empties the list. The static SOURCE is also read by UpdateAppService to build its
 * update URL.
 */
package com.ixlero.sdk.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixlero.sdk.util.PPSLog;
import com.ixlero.sdk.util.PublicDefine;
import com.ixlero.sdk.util.SimpleCrypto;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类的作用主要是对注册、登录切换账号行为的统计
 * 
 * 
 */
public class PPSMobileStatus {

	//判断是否越狱
	private static final String PRISON_BREAK = "";
	
	//获取访问平台
	private static final String PLATFORM = "android";
	
	//广告平台统计地址
	private final static String NOTIFICATIONURL = "http://stats.vendor.example/mdads/statistics.php";
	
	//广告投递发生错误时，重试次数
	private static final int retryCount = 3;
	
	private static final String TAG = "ppsgame";
	
	//渠道标识
	public static String SOURCE = "pps_test";
	
	/**
	 * Used for every SharedPreferences and TelephonyManager access; it is set once in the
	 * constructor.
	 */
	private Context context;
	
	/**
	 * Replays URLs that used up their retries earlier, each starting again at attempt 1, then
	 * writes an empty list back so they are not replayed a second time; a replayed URL that fails
	 * all its attempts again is re-added by connection.
	 */
	public PPSMobileStatus(Context context) {
		this.context = context;
		List<String> addresses = getAdress();
		if (addresses != null && addresses.size() > 0) {
			for (String address : addresses) {
				connection(address, 1);
			}
			addresses.clear();
			saveAdress(addresses);
		}
	}
	
	/**
	 * 游戏开启事件的统计
	 * 参数：appId 应用程序的Id
	 */
	public void openWithAppId(String appId) {
		event("open");
	}

	/**
	 * 用户登录事件的统计（可调用多次，切换账号时也调用）
	 */
	public void loginEvent() {
		// Reset before event() reads it, so every login report carries an empty server_id.
		PublicDefine.serverId = "";//如果该登录事件是切换账号，先将服务器ID置空
		event("login");
	}
	
	/**
	 * 进入游戏事件的统计
	 */
	public void toGameEvent() {
		event("togame");
	}
	
	/**
	 * 用户注册事件的统计
	 */
	public void registerEvent() {

		// Same reset as in loginEvent, so registration reports also go out with an empty
		// server_id.
		PublicDefine.serverId = "";
		event("register");
	}
	
	/**
	 * 用户激活
	 */
	public void activateEvent() {
		event("activate");
	}
	
	/**
	 * 对游戏sdk的基本数据统计
	 * 参数：type 事件类型（注册、登录、开启等）
	 */
	public void event(String type) {
		
		// With no logged-in user, the user_id parameter is sent empty.
		PPSUser user = LoginService.getUser();
		String userId = (user == null ? "" : user.uid).trim();
		
		String gameId = PublicDefine.gameId.trim();
		String serverId = PublicDefine.serverId.trim();//没有服务器ID，则传空
		
		// Spaces in the model become underscores, e.g. "Pixel 7" becomes "Pixel_7", since all
		// values are appended to the query as they are, without URL encoding.
		String deviceType = android.os.Build.MODEL.trim().replace(" ", "_");
		String deviceId = getDeviceId().trim();
		String deviceVersion = getDeviceVersion().trim();
		
		//IMEI
		TelephonyManager phoneManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// The raw IMEI goes into the imei parameter, while deviceId above is a hash that also
		// includes it.
		String IMEI = phoneManager.getDeviceId();
		
		StringBuffer sb = new StringBuffer();
		
		sb.append(PublicDefine.url(NOTIFICATIONURL))
		  .append("?c=installed&source=").append(SOURCE)
		  .append("&data_type=").append(type)
		  .append("&user_id=").append(userId)
		  .append("&game_id=").append(gameId)
		  .append("&server_id=").append(serverId)
		  .append("&platform=").append(PLATFORM)
		  .append("&devicetype=").append(deviceType)
		  .append("&prison_break=").append(PRISON_BREAK)
		  .append("&deviceid=").append(deviceId)
		  .append("&device_ver=").append(deviceVersion)
		  .append("&dev_server_id=").append(PublicDefine.dev_serverId)
		  .append("&imei=").append(IMEI);
		
		// Starts at attempt 1; the request is asynchronous, so event returns before any response
		// arrives.
		connection(sb.toString(), 1);
	}
	
	/**
	 * 自定义事件的统计（暂未实现）
	 */
	public void event(String category, String action) {
		return;
	}
	// 实现广告投递（失败时递归重试并计数）
	private void connection(String url, int count) {
		// A null or empty URL is dropped without being stored for replay.
		if (url == null || url.length() == 0) {
			return;
		}
		
		if (PublicDefine.isDebug) {
			Log.i(TAG, url);
		}
		
		PPSLog.log("pps => " + url);
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				
				if (PublicDefine.isDebug) {
					Log.i(TAG, "广告投递的结果 => " + content);
				}
				PPSLog.log(url + "  广告投递的结果 => " + content);
				
				// Only a body of exactly "1" counts as delivered; any other body takes the same
				// retry path as a transport failure.
				if (!content.equals("1")) {
					// With retryCount 3, attempts run with count 1, 2 and 3; after the third
					// failure 3 < 3 is false, so the URL is stored instead of being retried.
					if ( count < retryCount ) {
						int number = count + 1;
						connection(url, number);
					}else {
						List<String> adds = getAdress();
						if (adds != null) {
							adds.add(url);
							saveAdress(adds);
						}
					}
				}
			}
			
			@Override
			public void onFailure(Throwable t, String content) {
				
				if (PublicDefine.isDebug) {
					Log.i(TAG, " 广告投递失败("+count +") ： " + content);
				}
				
				PPSLog.log(url + "  广告投递失败("+count +")");
				
				//如果失败，重试
				if ( count < retryCount ) {
					int number = count + 1;
					connection(url, number);
				}else {//重试次数控制在三次之内，如果三次还是失败，就记录本次的广告投递地址
					// Read-modify-write of the stored list: the URL is appended to whatever is
					// stored at this moment, and the next constructor call replays it.
					List<String> adds = getAdress();
					if (adds != null) {
						adds.add(url);
						saveAdress(adds);
					}
				}
			}
		});;
	}
	
	/**
	 * 获得当前设备的ID
	 */
	private String getDeviceId() {
		
		// Without a context no identifiers can be read, so an empty id is returned.
		if (context == null) {
			return "";
		}
		
		String cid = null;
		String rawId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String IMEI = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		String model = android.os.Build.MODEL;
		String buildNo = android.os.Build.MANUFACTURER;
		String MACAddress = android.os.Build.HARDWARE;
		// MD5 of IMEI, ANDROID_ID, Build.HARDWARE (held in MACAddress), MODEL and MANUFACTURER
		// (held in buildNo), concatenated in that order, so the same device gives the same id as
		// long as these values stay the same.
		cid = SimpleCrypto.toMd5(IMEI + rawId + MACAddress + model + buildNo);
		return cid;
	}
	
	/**
	 * 获取设备版本信息
	 */
	private String getDeviceVersion() {
		String ver = String.valueOf(android.os.Build.VERSION.RELEASE);
		if (ver == null) {
			ver = "";
		}
		return ver;
	}
	
	//存储本地的广告投递地址
	private void saveAdress(List<String> addresses) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < addresses.size(); i ++ ) {
			sb.append(addresses.get(i));
			if (i != addresses.size() - 1) {
				// Separator only between entries: [a, b] becomes "a∑b", and an empty list becomes
				// "", which getAdress reads back as an empty list.
				sb.append("∑");
			}
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences("ppsadvertisement", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("advertisement", sb.toString());
		// commit writes synchronously, so the list is saved before the method returns.
		editor.commit();
	}
	//取得本地的广告投递地址
	private List<String> getAdress() {
		SharedPreferences sharedpreferecnes = context.getSharedPreferences("ppsadvertisement", Context.MODE_PRIVATE);
		String urls = sharedpreferecnes.getString("advertisement", "");
		// Never null: a missing or empty preference yields an empty list.
		List<String> addresses = new ArrayList<String>();
		if (urls.length() > 0) {
			// Splits on the same ∑ that saveAdress uses, so a URL that itself contains ∑ would
			// come back in pieces.
			String[] ules = urls.split("∑");
			if (ules.length > 0) {
				for (String url : ules) {
					addresses.add(url);
				}
				return addresses;
			}
		}
		return addresses;
	}
}
