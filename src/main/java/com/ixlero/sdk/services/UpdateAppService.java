/*
 * Checks a server for a newer build of the host app and, through updateAppVersion, takes the user
 * from that check to download and install. updateAppVersionCheck fetches a JSON description keyed
 * by game id and channel and hands it to a listener as a PPSNewAppVersionInfo, or as null.
 * updateAppVersion plugs in its own listener; downloadAndInstall then compares versions, checks
 * external storage and shows an update dialog. download saves the APK in the background, and
 * installApk launches the installer only after matchesInstalledApp confirms that the package name
 * and signing certificates match the running app. Outcomes reach the install listener as integer
 * codes.
 */
package com.ixlero.sdk.services;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixlero.sdk.listener.UpdateAppCallBackListener;
import com.ixlero.sdk.util.PPSResourcesUtil;
import com.ixlero.sdk.util.PublicDefine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查应用的版本是否更新
 * 
 * 
 */
public class UpdateAppService {
	
	/**
	 * Set by each public call and used later by the dialogs, package lookups and installer, so a
	 * second call replaces the context seen by work still pending from the first.
	 */
	private Context context;
	
	//版本更新请求地址
	private final String UPDATEURL = "http://update.vendor.example/gameguide/appupgrade/";
	
	//是否升级应用程序到最新版本
	private final int UPDATE = 0x0000;
	
	//版本检查与更新回调使用的请求码
	private static final int REQUEST_CODE_UPDATE = 18;
	
	//进度条
	private ProgressDialog progressDialog;
	
	//弹出框
	private Dialog dialog;
	
	//版本更新回调接口
	private UpdateAppCallBackListener<Integer> installUpdateCallBackListener;
	
	//检查应用版本是否需要更新
	private UpdateAppCallBackListener<PPSNewAppVersionInfo> checkUpdateCallBackListener;
	
	/**
	 * 检查应用程序是否有最新版本信息
	 */
	public void updateAppVersionCheck(Context context,
			UpdateAppCallBackListener<PPSNewAppVersionInfo> excuteCallBack) {
		
		this.checkUpdateCallBackListener = excuteCallBack;
		this.context = context;
		
		// Stored in the shared progressDialog field; download later replaces it with its own
		// dialog, after this one has been dismissed.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在检测新版本");
		progressDialog.show();
		
		// One file per game and channel: gameId "101" with SOURCE "pps_test" gives a path ending
		// in 101_pps_test.html; the base address passes through PublicDefine.url first.
		String url = PublicDefine.url(UPDATEURL) + PublicDefine.gameId + "_" + PPSMobileStatus.SOURCE + ".html";
		
		AsyncHttpClient update = new AsyncHttpClient();
		update.get(url, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// Dismissed before parsing, so a bad response cannot leave the spinner showing.
				progressDialog.dismiss();
				
				try {
					
					JSONObject jobj = new JSONObject(content);
					PPSNewAppVersionInfo ppsInfo = new PPSNewAppVersionInfo();
					// getString and getInt throw JSONException on any missing key, so an
					// incomplete response is reported as null, the same as a network failure.
					ppsInfo.tip_title = jobj.getString("tip_title");
					ppsInfo.tip_content = jobj.getString("tip_content");
					ppsInfo.tip_url = jobj.getString("tip_url");
					ppsInfo.force_update = jobj.getInt("force_update");
					ppsInfo.game_version = jobj.getString("game_version");
					if (checkUpdateCallBackListener != null) {
						checkUpdateCallBackListener.asynCallBack(REQUEST_CODE_UPDATE, ppsInfo);
					}
					
				}catch (JSONException e) {
					e.printStackTrace();
					if (checkUpdateCallBackListener != null) {
						checkUpdateCallBackListener.asynCallBack(REQUEST_CODE_UPDATE, null);
					}
				}
			}
			
			@Override
			public void onFailure(Throwable t) {
				progressDialog.dismiss();
				if (checkUpdateCallBackListener != null) {
					checkUpdateCallBackListener.asynCallBack(REQUEST_CODE_UPDATE, null);
				}
			}
		});
	}
	/**
	 * 更新应用程序到最新版本
	 * @param context
	 * @param updateAppCallBackListener
	 */
	public void updateAppVersion(Context context, UpdateAppCallBackListener<Integer> updateAppCallBackListener) {
		
		this.installUpdateCallBackListener = updateAppCallBackListener;
		this.context = context;
		
		// Codes sent to the install listener: 12 installed version already equal, 13 external
		// storage not mounted, 14 user chose later, 15 check failed, 16 download started for a
		// forced update, 17 download started for an optional update.
		updateAppVersionCheck(context, new UpdateAppCallBackListener<PPSNewAppVersionInfo>() {
			
			public void asynCallBack(int requestCode, PPSNewAppVersionInfo result) {
				// Only request code 18 is treated as a check result; a null result becomes code
				// 15.
				if (requestCode == REQUEST_CODE_UPDATE) {
					if (result == null) {
						installUpdateCallBackListener.asynCallBack(requestCode, 15);//更新出错
					}else {
						//进行下载安装的操作
						downloadAndInstall(result);
					}
				}else {
					if(installUpdateCallBackListener != null) {
						installUpdateCallBackListener.asynCallBack(requestCode, 15);//更新出错
					}
				}
			}
		});
		
	}
	
	/**
	 * 下载并安装新版本
	 */
	private void downloadAndInstall(PPSNewAppVersionInfo appVersionInfo) {

		// With no listener there is no one to report to, so nothing is shown or downloaded.
		if (installUpdateCallBackListener == null) {
			return;
		}
		
		//判断是否是最新版本
		boolean isupdate = this.verifyAppVersion(appVersionInfo.game_version);
		
		// isupdate is true when the versions differ in any way, not only when the server's is
		// higher: server "1.2" against installed "1.3" still offers the update.
		if (isupdate) {
			//3. 判断SDCard是否存在 
			if (verifyUnmountedSDCard()) {
				//将正在下载的URL缓存到内存中
				final String url = appVersionInfo.tip_url;
				final int force_update = appVersionInfo.force_update ;
				
				//如果不是最新
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(appVersionInfo.tip_title);
				builder.setMessage(appVersionInfo.tip_content);
				
				// With no "later" button, and with the dialog made non-cancelable below, a forced
				// update (force_update other than 0) leaves "update" as the only choice.
				if (force_update == 0) {
					
					builder.setNegativeButton("以后更新", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							installUpdateCallBackListener.asynCallBack(REQUEST_CODE_UPDATE, 14);//点击弹出框“以后更新”
						}
					});
				}
				
				builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Code 16 or 17 is sent as soon as the download has started, before it
						// finishes or installs; an IOException from download sends no code.
						try {
							//发起下载操作
							download(url);
							
							if (force_update == 0) {
								installUpdateCallBackListener.asynCallBack(REQUEST_CODE_UPDATE, 17);//弹出框点击“更新”
							}else {
								installUpdateCallBackListener.asynCallBack(REQUEST_CODE_UPDATE, 16);//强制更新
							}
							
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
				
				dialog = builder.create();
				// Back key and outside touches are disabled, so the user must choose a button.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				
			}else {//SD卡不存在
				installUpdateCallBackListener.asynCallBack(REQUEST_CODE_UPDATE, 13);//SDcard不存在错误
			}
		}else {
			installUpdateCallBackListener.asynCallBack(REQUEST_CODE_UPDATE, 12);//当前版本已为最新
		}
	}
	
	/**
	 * 1. 判断设备当前版本是否和从请求处获得的版本一致
	 * 
	 * @param appVersion
	 * 
	 * @return
	 */
	private boolean verifyAppVersion(String appVersion) {
		
		boolean isupdate = false;
		
		// Looks up its own package in the list of non-system apps; a system-installed copy is not
		// found, so the method returns false and the caller reports code 12.
		String packageName = context.getApplicationInfo().packageName;
		
		ArrayList<PPSAppInfo> ppsAppInfos = getApplications();
		
		if (ppsAppInfos == null) {
			return isupdate;
		}
		
		for (PPSAppInfo ppsAppInfo : ppsAppInfos) {
			if (packageName.trim().equals(ppsAppInfo.packageName.trim())) {
				// Exact string comparison against the installed versionName.
				if (!appVersion.equals(ppsAppInfo.versionName)) {
					isupdate = true;
				}
				// Stops at the first package-name match.
				break;
			}
		}
		
		return isupdate;
	}
	
	/**
	 * 设备上所安装的非系统应用程序的信息集合
	 */
	private ArrayList<PPSAppInfo> getApplications() {

		ArrayList<PPSAppInfo> appList = new ArrayList<PPSAppInfo>();
		
		// Flags 0 asks for basic PackageInfo only, but each non-system entry then loads its label,
		// icon and APK size, so the cost grows with the number of installed apps.
		List<PackageInfo> packages = this.context.getPackageManager().getInstalledPackages(0);

		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			PPSAppInfo tmpInfo = new PPSAppInfo();
			
			// Keeps only packages whose FLAG_SYSTEM bit is clear.
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				tmpInfo.name = packageInfo.applicationInfo.loadLabel(this.context.getPackageManager()).toString();
				tmpInfo.packageName = packageInfo.packageName;
				tmpInfo.versionName = packageInfo.versionName;
				tmpInfo.versionCode = packageInfo.versionCode;
				tmpInfo.icon = packageInfo.applicationInfo.loadIcon(this.context.getPackageManager());

				tmpInfo.installPostion = packageInfo.applicationInfo.publicSourceDir;
				// Size in bytes of the APK at publicSourceDir.
				tmpInfo.size = new File(tmpInfo.installPostion).length();
				
				appList.add(tmpInfo);
			}
		}
		
		return appList;
	}
	
	/**
	 * 2. 判断SD卡是否存在
	 */
	private boolean verifyUnmountedSDCard() {
		
		String sdCardState = Environment.getExternalStorageState();
		// True only when external storage is in the MEDIA_MOUNTED state.
		return sdCardState.equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 校验安装包的包名和签名是否与当前应用一致
	 */
	private boolean matchesInstalledApp(File apk) {
		PackageManager pm = context.getPackageManager();
		// Reads the downloaded archive's manifest and signing certificates without installing it.
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		String packageName = context.getApplicationInfo().packageName;
		// An archive that cannot be parsed, has no signatures, or belongs to another package is
		// rejected before the installed app is queried.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !packageName.equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// Compared as sets, so certificate order does not matter but both sides must hold
			// exactly the same certificates; an archive signed with one extra certificate fails.
			Set<Signature> current = new HashSet<Signature>(Arrays.asList(installed.signatures));
			Set<Signature> downloaded = new HashSet<Signature>(Arrays.asList(archive.signatures));
			return current.equals(downloaded);
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package was not found, so this counts as no match.
			return false;
		}
	}
	
	/**
	 * 执行安装操作
	 */
	private void installApk(File file) {
		
		Intent i = new Intent();
		// Required for starting an activity from a context that may not be an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(i);

		//创建一个 PendingIntent 用于通知栏设计
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification notice = new Notification();
		notice.icon = PPSResourcesUtil.getDrawableId(context, "pps_touxiang");
		notice.tickerText = "下载完成";
		notice.when = System.currentTimeMillis();
		notice.defaults = Notification.DEFAULT_SOUND;
		CharSequence gameName = context.getApplicationInfo().loadLabel(context.getPackageManager());
		// Tapping the notification fires the installer intent again; FLAG_UPDATE_CURRENT lets a
		// later download's intent replace the one held by an existing PendingIntent.
		notice.setLatestEventInfo(context, "下载完成", gameName + "-下载完成", contentIntent);
		
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Fixed id 0, so each finished download replaces the previous notification instead of
		// adding another.
		notificationManager.notify(0, notice);
	}
	
	/**
	 * 开启新线程下载安装包，下载过程中以进度框提示下载进度
	 */
	private void download(String url) throws IOException {
		//初始化进度框
		progressDialog = new ProgressDialog(context);
		//设置进度条风格:  STYLE_HORIZONTAL 水平▂▂▂▂▂▂▂进度条  STYLE_SPINNER  小圆圈 ☉_☉
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("下载中");
		progressDialog.setProgress(0);//初始值为 0 
		progressDialog.setIndeterminate(false);
		//控制进度条是否可撤销
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		// Shown before the task starts and dismissed in onPostExecute, whether or not the download
		// succeeded.
		progressDialog.show();
		
		//下载线程
		AsyncTask<String, Integer, File> downloadTask = new AsyncTask<String, Integer, File>() {

			@Override
			protected File doInBackground(String... params) {
				// params arrive in execute order: the URL first, then the save path built at the
				// end of this method.
				String fileUrl = params[0];
				String savePath = params[1];
				
				try {
					HttpGet httpRequest = new HttpGet(fileUrl);
					HttpParams httpParams = new BasicHttpParams();
					// Caps connection setup at 30 seconds.
					HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
					
					HttpClient httpClient = new DefaultHttpClient(httpParams);
					HttpResponse httpResponse = httpClient.execute(httpRequest);
					
					// Any status other than 200 yields null, which onPostExecute treats as nothing
					// to install.
					if (httpResponse.getStatusLine().getStatusCode() != 200) {
						return null;
					}
					
					HttpEntity httpEntity = httpResponse.getEntity();
					
					InputStream iptStream = httpEntity.getContent();
					
					// Whole megabytes by integer division: 15,728,640 bytes gives 15, a 700 KB
					// file gives 0, and an unknown length of -1 also gives 0, in which case setMax
					// is skipped.
					int contentSize = (int) (httpEntity.getContentLength() / 1024 / 1024);//单位MB
					
					// The second value carries the total; later updates pass 0 there, so the
					// maximum is set only from this call.
					publishProgress(0, contentSize);
					
					File resultFile = new File(savePath);
					
					// Any earlier temp.apk is deleted, so the new download starts from an empty
					// file.
					if (resultFile.exists()) {
						resultFile.delete();
					}
					
					resultFile.createNewFile();
					
					FileOutputStream fos = new FileOutputStream(resultFile);
					try {
					
					int currentCount = 0;
			        //将读到的内容写到该输出流中
			        byte[] arr = new byte[1024];
			        int len = 0;
			        
			        while((len = iptStream.read(arr))!= -1){
			            fos.write(arr,0, len);
			            currentCount += len;
			            // Progress is also counted in whole megabytes, so the bar moves once per
			            // MB received.
			            publishProgress((int) (currentCount / 1024 / 1024),0);
			        }
					} finally {
						// The nested finally closes the file stream even if closing the network
						// stream throws.
						try {
							iptStream.close();
						} finally {
							fos.close();
						}
					}
			        
			        return resultFile;
					
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// Reached after any caught exception, which is logged and reported as null.
				return null;
			}

			protected void onProgressUpdate(Integer... progress) {
				super.onProgressUpdate(progress);
				
				int currentCount = progress[0];
				int contentSize = progress[1];
				
				// A zero total leaves the current maximum unchanged.
				if (contentSize > 0) {
					progressDialog.setMax(contentSize);
				}
				progressDialog.setProgress(currentCount);
			}

			@Override
			protected void onPostExecute(File result) {
				super.onPostExecute(result);
				
				// A failed or rejected download ends here without any listener code.
				progressDialog.dismiss();
				//下载失败时没有可安装的文件；安装包须与当前应用包名和签名一致
				if (result != null && matchesInstalledApp(result)) {
					installApk(result);
				}
			}
		};
		
		File sdFile = Environment.getExternalStorageDirectory();
		// Saved in a game folder on external storage, always as temp.apk, so each download
		// overwrites the last one.
		File dirFile = new File(sdFile.getPath() + "/game");
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		
		String saveFile = dirFile.getPath() + "/" + "temp" + ".apk";
		// doInBackground runs off the main thread; execute itself must be called on the main
		// thread, as must the dialog shown above.
		downloadTask.execute(url, saveFile);
	}
}
