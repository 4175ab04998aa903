/*
 * Reports an operation name to a remote activation log endpoint by HTTP GET, along with the app's
 * package name and the device ID, and keeps failed operations in SharedPreferences for a later
 * retry. postBaiduAdvertising hands each op to a shared cached thread pool, where postData builds
 * the URL and sends it. A non-200 status, an IOException or no network makes addFailed append the
 * op to the stored list. Constructing an instance reads that list, clears it and resubmits every
 * stored op, so an op stays queued until a send succeeds.
 */
package com.ixlero.sdk.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixlero.sdk.util.GeneraryUsing;
import com.ixlero.sdk.util.PPSLog;
import com.ixlero.sdk.util.PublicDefine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class BaiduAdvertisingService {
	public static final String REGISTER = "register";
	public static final String LOGIN = "login";
	public static final String START = "start";
	public static final String ACTIVATE = "activate";

	private static final String TYPE = "12";
	private static final String BAIDU_U = "YOUR_BAIDU_U";
	private static final String BAIDU_AD = "baidu";
	private static final String BAIDUACTIVATIONURL = "http://mobads-logs.baidu.com/dz.zb";

	private static final ExecutorService threadPool = Executors
			.newCachedThreadPool();

	/**
	 * Static so that every instance and every pool thread lock the same monitor around the single
	 * stored preferences entry; without it, a concurrent addFailed and constructor drain could
	 * drop entries.
	 */
	private static final Object LOCK = new Object();

	private Context context;

	public BaiduAdvertisingService(Context context) {
		this.context = context;
		// resend reports that failed earlier
		List<String> urlList;
		// Reading and clearing under one lock means an op that fails inside this window is
		// appended after the clear rather than wiped by it.
		synchronized (LOCK) {
			urlList = this.getAdress();
			if (urlList != null && urlList.size() > 0) {
				saveAdress(new ArrayList<String>());
			}
		}
		// Resending happens outside the lock because a failed resend calls addFailed, which takes
		// LOCK again on a pool thread.
		if (urlList != null && urlList.size() > 0) {
			for (String op : urlList) {
				this.postBaiduAdvertising(op);
			}
		} else {
			return;
		}
	}
 
	private String getPackageName(Context context) {
		ApplicationInfo ai = context.getApplicationInfo();
		return ai.packageName;
	}

	private String getDeviceIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * Returns 0 at once whatever the outcome; the request runs later on the pool, so the caller
	 * learns nothing about success.
	 */
	public int postBaiduAdvertising(final String op) {
		Thread thread = new Thread() {
			public void run() {
				postData(op);
			}
		};
		threadPool.execute(thread);
		return 0;
	}

	private void postData(String op) {
		String imei = getDeviceIMEI(context);
		String pk = getPackageName(context);
		// Values are concatenated without URL encoding; for package com.example.game and op
		// "login" the query ends "&pk=com.example.game&sn=<device id>&st=2&op=login".
		String url = BAIDUACTIVATIONURL+"?type="+TYPE+"&u="+BAIDU_U+"&pk="+pk+"&sn="+imei+"&st=2&op="+op;
		if(PublicDefine.isDebug){
			Log.i(BAIDU_AD, "百度投递url:"+url);
		}
		PPSLog.log(BAIDU_AD+" => "
				+ url);
		if (GeneraryUsing.isNetworkAvailable(context)) {
			HttpGet httpRequest = new HttpGet(url);
			HttpParams param = new BasicHttpParams();
			// Only the connect timeout is set, 30 * 1000 = 30000 ms; no read timeout is configured
			// here.
			HttpConnectionParams.setConnectionTimeout(param, 30 * 1000);
			HttpClient httpclient = new DefaultHttpClient(param);
			try {
				HttpResponse response = httpclient.execute(httpRequest);
				if (response.getStatusLine().getStatusCode() == 200) {
					if(PublicDefine.isDebug){
						Log.i(BAIDU_AD, "百度投递成功！imei:" + imei + " pk:" + pk + " op:" + op);
					}
					PPSLog.log(url+"  "+"百度投递成功！imei:" + imei + " pk:" + pk + " op:" + op);
				} else {
					String error = response.getStatusLine().toString();
					if(PublicDefine.isDebug){
						Log.i(BAIDU_AD, "百度投递失败！imei:"+imei+"pk:"+pk+" op:"+op);
					}
					PPSLog.log(url+"  "+"百度投递失败！imei:"+imei+" pk:"+pk+" op:"+op);
					// Requeueing happens only here, in the IOException branch and in the
					// no-network branch; the other catch blocks only print the trace.
					addFailed(op);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				addFailed(op);
			} catch(Exception e){
				e.printStackTrace();
			} finally {
				// A new client is built for each request, so its connection manager is shut down
				// on every path.
				httpclient.getConnectionManager().shutdown();
			}
		} else {
			if(PublicDefine.isDebug){
				Log.i(BAIDU_AD, "联网失败，百度投递失败！imei:"+imei+"pk:"+pk+" op:"+op);
			}
			PPSLog.log(url+"  "+"联网失败，百度投递失败！imei:"+imei+" pk:"+pk+" op:"+op);
			addFailed(op);
		}
	}

	private void addFailed(String op) {
		synchronized (LOCK) {
			List<String> urlList = this.getAdress();
			// getAdress never returns null, so this check always passes.
			if (urlList != null) {
				urlList.add(op);
				saveAdress(urlList);
			}
		}
	}

	/**
	 * Splits the stored value on "∑"; an absent or empty value yields an empty, non-null list.
	 */
	private List<String> getAdress() {
		SharedPreferences prefs = context.getSharedPreferences(BAIDU_AD+"advertisement", Context.MODE_PRIVATE);
		String res = prefs.getString("pps" + BAIDU_AD, "");
		List<String> adressList = new ArrayList<String>();
		if (res.length() > 0) {
			String[] adress = res.split("∑");
			if (adress.length > 0) {
				for (String string : adress) {
					adressList.add(string);
				}
				return adressList;
			}
		}
		return adressList;
	}

	/**
	 * Joins with "∑" only between items, so ["login","start"] is stored as "login∑start" and
	 * getAdress splits it back into the same two ops; an empty list stores "".
	 */
	private void saveAdress(List<String> urlList) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < urlList.size(); i++) {
			result.append(urlList.get(i));
			if (i != urlList.size() - 1) {
				result.append("∑");
			}
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(BAIDU_AD+"advertisement",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("pps" + BAIDU_AD, result.toString());
		editor.commit();
	}
}
