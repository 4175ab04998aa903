/*
 * Drives payment through a separate app in the com.priravan.pay package. pay() validates the
 * order, stores it in fields, and posts message 7 to PaymentsHandler, which runs the flow on the
 * handler's thread. That flow checks the pay app is installed, optionally checks permissions,
 * network and version, and finally sendPayIntent starts the pay activity with the stored order and
 * colour settings. downloadApk and copyLocalPluginToCache place a plugin APK at cache/temp.apk and
 * report progress and results as handler messages, and installApk opens that file. Payment results
 * come back through a broadcast receiver registered in registerPaymentsCallBack. progressDialog is
 * shared with the handler, which creates, replaces and nulls it.
 */
package com.priravan.pay.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 安智支付主要控制类
 * 
 * 详细功能：
 * 1. 检测是否支持支付服务
 * 2. 处理支付服务管理
 * 3. 与Activity进行交互
 *
 */
public class AnzhiPayments {
	float extraAmount;
	String extraInfo;
	/**
	 * This is assigned only when registerPaymentsCallBack actually registers a receiver.
	 */
	PaymentsInterface callback;
	/**
	 * PaymentsHandler and the check methods replace and null this dialog. Code that tests for null
	 * to decide whether to create one depends on closed dialogs being set back to null.
	 */
	ProgressDialog progressDialog;
	private boolean showDenomination = true;
	/**
	 * A non-null value means a receiver is currently registered with context.
	 */
	private BroadcastReceiver payReceiver = null;
	
	/**
	 * These ARGB ints are forwarded unchanged as intent extras in sendPayIntent.
	 */
	private int payinfoBackgroundColor = Color.BLACK;				//充值背景界面的色彩
	private int payinfoTextColor = 0XFFF7BE0F;							//充值说明
	private int cardInfoTextColor = 0XFFF7BE0F;							//充值卡说明
	private int otherTextColor = 0XFFFFFFFF;							//其他最主要的颜色
	
	/**
	 * Cleared by unregisterPaymentsCallBack, so the next getInstance builds a fresh object with
	 * new arguments.
	 */
	private static AnzhiPayments instance = null;
	
    /**
     * PaymentsHandler reads this in message 7. When it is true the environment and version checks
     * run before paying; when false the pay intent is sent as soon as a network is available.
     */
    boolean autoUpgrade = true;
	/**
	 * These fields hold the pending order between startPay and the later sendPayIntent, which runs
	 * from the handler after the checks.
	 */
	private int payType;
	private float price;
	private String desc;
	private boolean callBackEnabled;
	private String callBackInfo;

	/**
	 * Handler() with no arguments binds to the Looper of the thread that builds this object. This
	 * class must therefore be created on a Looper thread, and every message is handled there.
	 */
	Handler handler = new PaymentsHandler(this);
	/**
	 * sendPayIntent merges these after its own extras, so a key set here replaces a standard one
	 * with the same name.
	 */
	private Bundle extraBundle = new Bundle();
	private Intent extraIntent = new Intent();
	Context context;
	private String appKey;
	private String appSecret;
	private String testUrl;
	/**
	 * Filled by isPayAppInstalled from the installed pay app's versionName.
	 */
	float version;
	
	/**
	 * Being public, this constructor creates instances outside the static instance that
	 * getInstance manages.
	 */
	public AnzhiPayments(Context context,String appKey,String appSecret,String testUrl){
        this.context = context;
        this.appKey=appKey;
        this.appSecret=appSecret;
        this.testUrl=testUrl;
        
    }
	/**
	 * The first call's arguments win. Later calls return the existing object and ignore their key
	 * and secret until unregisterPaymentsCallBack clears it.
	 */
	public static AnzhiPayments getInstance(Context context,String key, String secret){
		if(instance==null){
			instance=new AnzhiPayments(context,key,secret,null);
		}
		return instance;	
    }
	public static AnzhiPayments getInstance(Context context,String key, String secret, String testUrl){
		if(instance==null){
			instance=new AnzhiPayments(context,key,secret,testUrl);
		}
		return instance;	
    }
	
	/**
	 * 是否网络正常
	 */
	boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // unavailable.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }
    
    void installApk() {
        // The cache directory is private to this app, so the file mode is changed to 644 to let
        // the installer read temp.apk.
        chmodFile("644", this.context.getCacheDir() + "/temp.apk");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + this.context.getCacheDir() + "/temp.apk"), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
    
    /**
     * 是否显示面额按钮，默认显示 为 true
     * @param isShowDenomination
     */
    public void setDenominationVisible(boolean isShowDenomination){
    	this.showDenomination = isShowDenomination;
    }
    
    /**
     * 设置充值界面的背景色彩
     * @param payinfoBackgroundColor
     */
    public void setPayinfoBackgroundColor(int payinfoBackgroundColor){
    	this.payinfoBackgroundColor = payinfoBackgroundColor;
    }

    /**
     * 设置充值说明的文字颜色
     * @param payinfoTextColor
     */
    public void setPayinfoTextColor(int payinfoTextColor){
    	this.payinfoTextColor = payinfoTextColor;
    }
    
    /**
     * 选择不同的充值卡的条目 选中应该改变的颜色设置
     * @param cardInfoTextColor
     */
    public void setCardInfoTextColor(int cardInfoTextColor){
    	this.cardInfoTextColor = cardInfoTextColor;
    }
    
    /**
     * 其他设置要到改变颜色的，设置
     * @param otherTextColor
     */
    public void setOtherTextColor(int otherTextColor){
    	this.otherTextColor = otherTextColor;
    }
    
    /**
     * Display a notice dialog
     * @param code 0 for the update notice, otherwise the download notice
     */
    void showNoticeDialog(final int code) {
        // The cancel listener receives the code, so it can tell an update notice (0) from a
        // download notice.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(code == 0 ? "更新提示":"下载提示");
        builder.setCancelable(false);
        builder.setMessage(code == 0 ? "发现新版本，是否更新？" : "为保证您的交易安全，需要您安装安智支付服务，才能进行付款。点击确定，立即下载。");
        builder.setPositiveButton(code == 0 ? "立即更新" : "确定", new NoticeConfirmListener(this));
        builder.setNegativeButton(code == 0 ? "暂不更新" : "取消", new NoticeCancelListener(this, code));
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }
	
	private void startPay(int payType, float price, String desc, boolean callBackEnabled, String callBackInfo) {
		// Invalid input only logs and shows a toast. Nothing is stored and no message is posted,
		// so the payment silently does not start.
		if(price<=0){
			Log.e("error", "Error: price <= 0");
			Toast.makeText(this.context, "Error: price <= 0", Toast.LENGTH_SHORT).show();
		}
        else if (TextUtils.isEmpty(desc)) {
        	Toast.makeText(this.context, "Error: desc is null", Toast.LENGTH_SHORT).show();
        	Log.e("error", "Error: desc is null");
        }
		else {
            this.payType = payType;
            this.price = price;
            this.desc = desc;
            this.callBackEnabled=callBackEnabled;
            this.callBackInfo=callBackInfo;
            // The actual flow continues in PaymentsHandler under message 7.
            this.handler.sendEmptyMessage(7);
        }
	}
	
	/**
	 * Synchronized, so two downloads cannot write temp.apk at once. The network and file I/O block
	 * the calling thread.
	 */
	synchronized void downloadApk(String url) throws IOException {
        
		// With no dialog yet, message 1 creates the progress dialog. The second message 1 below
		// then only sets its maximum.
		this.handler.sendMessage(this.handler.obtainMessage(1, 0, 0));
		if (URLUtil.isNetworkUrl(url)) {
            // The URL object is discarded; constructing it only makes a malformed address throw
            // MalformedURLException, an IOException.
            new URL(url);
            Object[] ret = fetchContentStream(this.context, url);
            InputStream inputstream = (InputStream)ret[1];
            if (inputstream != null) {
                // ret[0] is the content length, or 0 when the status was not 200, and it becomes
                // the dialog's progress maximum.
                this.handler.sendMessage(this.handler.obtainMessage(1, ((Integer)ret[0]).intValue(), 0));
                String apkName = this.context.getCacheDir() + "/temp.apk";
                FileOutputStream fos = null;
                try {
                fos = new FileOutputStream(apkName);
                byte b[] = new byte[2048];
                int j;
                // Each chunk posts message 2 with its byte count, and the handler adds it to the
                // progress. Reads of 2048, 2048 and 904 bytes move the bar to 5000.
                while ((j = inputstream.read(b)) > 0) {
                	fos.write(b, 0, j);
                	fos.flush();
                    this.handler.sendMessage(this.handler.obtainMessage(2, j, 0));
                }
                this.handler.sendEmptyMessage(3);
                } finally {
                    // The nested finally closes the input stream even if closing the file stream
                    // throws.
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } finally {
                        inputstream.close();
                    }
                }
            } else {
            	// A null stream means the server did not answer 200. Message 6 closes the dialog
            	// and shows a toast.
            	this.handler.sendEmptyMessage(6);
            }
		} else {
        	// A non-network URL skips the download and goes back to checkVersion through message
        	// 11.
        	this.handler.obtainMessage(11).sendToTarget();
        }
    }
    
    private void chmodFile(String permission, String path) {
        try {
            // Runs chmod as a separate process. A launch failure is only printed, and the
            // command's exit status is not checked.
            String command = "chmod " + permission + " " + path;
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    private static boolean hasPermission(Context context, String str_permission) {
        PackageManager localPackageManager = context.getPackageManager();
        // 0 equals PackageManager.PERMISSION_GRANTED.
        if (localPackageManager.checkPermission(str_permission, context.getPackageName()) == 0) {
            return true;
        }
        return false;
    }
    
    final void sendPayIntent() {
        // setPackage limits the intent to the pay app's package, so no other app can handle this
        // action.
        Intent intent = new Intent("com.priravan.pay.pay_action");
        intent.setPackage("com.priravan.pay");
        intent.putExtra("app_key", this.appKey);
        intent.putExtra("app_secret", this.appSecret);
        intent.putExtra("test_url", this.testUrl);
        intent.putExtra("which", this.payType);
        // Going through String.valueOf rounds the decimal text of the float rather than its binary
        // value. Rounding mode 4 is HALF_UP, so 12.345f becomes 12.35.
        intent.putExtra("price", new BigDecimal(String.valueOf(this.price)).setScale(2, 4).floatValue());
        intent.putExtra("desc", this.desc);
        intent.putExtra("isCallBack", this.callBackEnabled);
        intent.putExtra("callBackInfo", this.callBackInfo);  
        intent.putExtra("isShowDenomination", this.showDenomination);
        
        //设置充值背景界面颜色的调整
        intent.putExtra("PayinfoBackgroundColor", this.payinfoBackgroundColor);
        intent.putExtra("payinfotestcolor", this.payinfoTextColor);
        intent.putExtra("cardInfoTextColor", this.cardInfoTextColor);
        intent.putExtra("OtherTextColor", this.otherTextColor);
        
        // The Bundle extras are merged first and the Intent extras last. On a key clash,
        // extraIntent beats extraBundle, and both beat the extras above.
        intent.putExtras(this.extraBundle);
        intent.putExtras(this.extraIntent);
        context.startActivity(intent);
    }

    public void pay(int payType, float price, String desc) {
        startPay(payType, price, desc, false, null);
    }

    /**
     * A null or empty callBackInfo turns the server callback off instead of sending an empty
     * value.
     */
    public void pay(int payType, float price, String desc, String callBackInfo) {
        if (TextUtils.isEmpty(callBackInfo)) {
            startPay(payType, price, desc, false, null);
        } else {
            startPay(payType, price, desc, true, callBackInfo);
        }
    }
    
    public void registerPaymentsCallBack(PaymentsInterface callback) {
        // Only one receiver is registered. While one exists, a later call is ignored completely,
        // including its callback argument.
        if (this.payReceiver == null) {
            IntentFilter mIntentFilter = new IntentFilter("com.priravan.pay.receiver_action");
            this.payReceiver = new PaymentsReceiver(this);
            this.callback = callback;
            context.registerReceiver(this.payReceiver, mIntentFilter);
        }
    }
    
    public void setBundle(Intent extras) {
    	this.extraIntent = extras;
    }

    public void setBundle(Bundle extras) {
    	this.extraBundle = extras;
    }
    
    /**
     * 是否需要检测新支付插件的更新，如果有新版本，弹出下载框，否则使用本地插件。默认设置为true。
     * @param isUpgrade
     */
    public void setAutoUpgrade(boolean isUpgrade){
        this.autoUpgrade = isUpgrade;
    }
    
    /**
     * Besides removing the receiver and closing any dialog, this drops the shared static instance.
     */
    public void unregisterPaymentsCallBack() {
        if (this.payReceiver != null) {
        	this.context.unregisterReceiver(this.payReceiver);
            this.payReceiver = null;
        }
        if (progressDialog != null && progressDialog.isShowing()){
    		progressDialog.cancel();
    		progressDialog = null;
    	}
        instance = null;
    }
    
    /**
     * Returns {content length, stream}. Both stay 0 and null unless the status is 200.
     */
    Object[] fetchContentStream(Context paramContext, String url) throws IOException {
        System.out.println("inputstreamPost url:" + url);
        if (this.isNetworkAvailable()) {
           
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            InputStream content = null;
            int contentlen = 0;
            HttpParams httpParameters = new BasicHttpParams();
            // The connect and read timeouts are each 8000 ms.
            int timeoutConnection = 8000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 8000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            httpClient.setParams(httpParameters);
            
            HttpResponse response = httpClient.execute(httpGet);
            
            if (response.getStatusLine().getStatusCode() == 200) {
               
                content = response.getEntity().getContent();
                contentlen = (int) response.getEntity().getContentLength();
                System.out.println("inputstreamPost len:" + contentlen);
            }
            return new Object[]{contentlen, content};
        } else {
            // With no network this throws an unchecked RuntimeException instead of returning a
            // null stream.
            throw new RuntimeException();
        }
    }
    
    /**
     * When the app is missing this returns false after showing a non-cancelable spinner and
     * starting ServiceCheckThread. Message 7 then does nothing more.
     */
    boolean ensurePayServiceInstalled() {
    	boolean result = isPayAppInstalled();
        if (!result) {
        	this.progressDialog = new ProgressDialog(this.context);
        	this.progressDialog.setCancelable(false);
        	this.progressDialog.setMessage("\u6b63\u5728\u68c0\u6d4b\u5b89\u667a\u652f\u4ed8\u670d\u52a1");
        	this.progressDialog.show();
            new ServiceCheckThread(this).start();
        }
        return result;
    }
    
    /**
     * The package name is matched case-insensitively. versionName must parse as a float, for
     * example "2.5" gives 2.5f.
     */
    private boolean isPayAppInstalled() {
        List<PackageInfo> packageList = this.context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageList.size(); i++) {
            PackageInfo packageInfo = (PackageInfo)packageList.get(i);
            if (packageInfo.packageName.equalsIgnoreCase("com.priravan.pay")) {
                version = Float.parseFloat(packageInfo.versionName);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Writes the bundled AnzhiPayments.apk asset to the same cache/temp.apk path that installApk
     * opens.
     */
    void copyLocalPluginToCache() {
        FileOutputStream fos = null;
        InputStream apk = null;
        try {
            String cacheApk = this.context.getCacheDir() + "/temp.apk";
            File file = new File(cacheApk);
            fos = new FileOutputStream(file);
            
            apk = this.context.getAssets().open("AnzhiPayments.apk");
            if (apk != null) {
                byte b[] = new byte[1024];
                int j;
                while ((j = apk.read(b)) != -1) {
                	fos.write(b, 0, j);
                	fos.flush();
                }
                apk.close();
                fos.close();
                // Message 0 closes any progress dialog and asks the user to install.
                this.handler.sendEmptyMessage(0);
            } else {
            	throw new RuntimeException();
            }
        } catch (IOException e) {
        	// On a copy failure both streams are closed, and message 11 falls back to
        	// checkVersion.
        	Log.e("error", "Error AlipayManager copyLocalPluginToCache !!");
        	closeQuietly(apk);
        	closeQuietly(fos);
        	this.handler.sendMessage(this.handler.obtainMessage(11));
        }
    }
    
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
    
    /**
     * Any spinner still showing is cancelled first, so only one progress dialog is tracked at a
     * time.
     */
    void checkVersion() {
        if (progressDialog != null && progressDialog.isShowing()){
    		progressDialog.cancel();
    	}
    	progressDialog = new ProgressDialog(context);
    	progressDialog.setCancelable(true);
    	progressDialog.setOnCancelListener(new VersionCheckCancelListener(this));
    	progressDialog.setMessage("\u6b63\u5728\u68c0\u67e5\u7248\u672c...");
    	progressDialog.show();
    	new VersionCheckThread(this).start();
    }
    
    /**
     * The checks run in order: INTERNET, then ACCESS_NETWORK_STATE, then network. The first
     * failure shows a toast and stops, and only when all pass is the version checked.
     */
    void checkEnvironment() {
        if (!hasPermission(this.context, "android.permission.INTERNET")) {
        	Log.e("error", "Permission Denial:android.permission.INTERNET!");
        	Toast.makeText(this.context, "Permission Denial:android.permission.INTERNET! ", Toast.LENGTH_SHORT).show();
        } else if (!hasPermission(this.context, "android.permission.ACCESS_NETWORK_STATE")) {
        	Log.e("error", "Permission Denial:android.permission.ACCESS_NETWORK_STATE!");
        	Toast.makeText(this.context, "Permission Denial:android.permission.ACCESS_NETWORK_STATE! ", Toast.LENGTH_SHORT).show();
        } else if (!isNetworkAvailable()) {
        	Toast.makeText(this.context, "\u6ca1\u6709\u53ef\u7528\u7684\u7f51\u7edc\uff0c\u65e0\u6cd5\u5b8c\u6210\u652f\u4ed8\uff01", Toast.LENGTH_SHORT).show();
        } else {
            checkVersion();
        }
    }
}
