/*
 * Builds login parameters and sends requests asynchronously on one background thread.
 * buildLoginParams records the login type in Prefs, fills the shared device and package fields
 * through addCommonParams, then adds the account fields; the resulting map can be passed to
 * requestAsync, which posts it through HttpRequest.request and reports the outcome to a
 * RequestListener.
 */
package cn.cw.anzhi.network;

import android.accounts.NetworkErrorException;
import android.content.Context;

import cn.cw.anzhi.callback.RequestListener;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.util.AppConfig;
import cn.cw.anzhi.util.DeviceInfo;
import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.Prefs;
import com.cw.platform.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginRequest  {
	/**
	 * One worker thread, so submitted requests run one at a time in submission order; every
	 * requestAsync call shares it until cancel.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(1);
	
	public Map<String, String> buildLoginParams(Context context , String usrname, String pwd, String serverId){
		// Side effect: the stored login type is overwritten on every call, before any request is
		// sent.
		Prefs.getInstance(context).putString("login_type", LoginInfo.LoginType.chuangwan.name());//更新登录方式
		Map<String, String> params = new HashMap<String, String>();
		// Common fields go in first; none of their keys collide with the login keys added after
		// them.
		params = addCommonParams(context, params);
		params.put("protocol", 		String.valueOf(100003)); 
		params.put("devicecode", 	DeviceInfo.getAndroidId(context)); 
		params.put("username", 		usrname);
		params.put("password", 		pwd);
		params.put("appserverid", 	serverId);
		params.put("appid", 		AppConfig.APP_ID);
		params.put("userpoint", 	"1");
		params.put("iosflag", 		"0");
		return params;
		
	}
	
	
	/**
	 * Mutates and returns the map it is given rather than a copy.
	 */
	private static Map<String, String> addCommonParams(Context context, Map<String, String> params ) {
		params.put("plat", 			DeviceInfo.getPlatformId());
		params.put("language", 		DeviceInfo.getRegionCode());
		params.put("sdkversionid", 	String.valueOf(2));
		params.put("model", 		DeviceInfo.getDeviceModel());
		params.put("sysversion", 	DeviceInfo.getOsVersion());
		params.put("packetid", 		AppConfig.PACKET_ID);
		return params;
	}
	
	public void requestAsync(final Context context, final String url,
			final Map<String, String> params, final String jsonDate,
			final byte[] bitmapDate, 
			final RequestListener listener, 
			final Object state, 
			final  String enc, final boolean haveSession) {
		// The listener is called on the executor thread, not the caller's. An empty response
		// becomes ERROR_EMPTY_RESPONSE, file-not-found and other I/O errors both map to
		// ERROR_SERVER, and no network maps to ERROR_NETWORK.
		executor.execute(new Runnable() {

			public void run() {
				try {
					String resp = HttpRequest.request(context,url,
							"POST", params, jsonDate, bitmapDate, enc, haveSession);
					
					if (StringUtils.isEmpty(resp)) {
						listener.onFailure(ErrorCodes.ERROR_EMPTY_RESPONSE,new NullPointerException("服务器没有返回数据."));
					} else {
						listener.onSuccess(resp, state);
					}
				} catch (FileNotFoundException e) {
					listener.onFailure(ErrorCodes.ERROR_SERVER, e);
				} catch (IOException e) {
					listener.onFailure(ErrorCodes.ERROR_SERVER, e);
				} catch (NetworkErrorException e) {
					listener.onFailure(ErrorCodes.ERROR_NETWORK, e);
				} 
			}

		});

	}
	
	/**
	 * shutdownNow interrupts the running request and drops queued ones; the executor cannot be
	 * restarted, so any later requestAsync call on this instance is rejected.
	 */
	public void cancel(){
			executor.shutdownNow();
	}

	
}
