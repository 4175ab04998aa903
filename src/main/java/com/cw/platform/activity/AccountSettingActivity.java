/*
 * Shows the signed-in account's name, login type, avatar and phone-binding state, and handles
 * password change, phone binding, avatar replacement and logout. onCreate builds the
 * AccountManageView, takes its child views, sets this activity as their click listener and fills
 * them from AccountCache. Replacing the avatar is a chain: a source dialog starts the gallery or
 * the camera, onActivityResult sends the picked or captured image to a crop request, and the
 * cropped bitmap goes through three chained AccountApi calls before the handler displays it. A
 * confirmed logout clears the cached account and ends the process.
 */
package com.cw.platform.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cw.platform.base.BaseActivity;
import com.cw.platform.cache.CacheManager;
import com.cw.platform.callback.ApiCallback;
import cn.cw.yyh.network.ImageCallback;
import com.cw.platform.model.ApiResponse;
import com.cw.platform.model.AvatarInfo;
import com.cw.platform.model.LoginInfo.LoginType;
import com.cw.platform.open.CwPlatform;
import com.cw.platform.session.AccountApi;
import com.cw.platform.session.AccountCache;
import com.cw.platform.session.AvatarCache;
import com.cw.platform.session.EventReporter;
import com.cw.platform.session.EventReporter.RefreshType;
import com.cw.platform.ui.AccountManageView;
import com.cw.platform.util.ApkInstaller;
import com.cw.platform.util.Config;
import com.cw.platform.util.DensityUtil;
import com.cw.platform.util.Logger;
import com.cw.platform.util.ResourceIds.DrawableIds;
import com.cw.platform.util.ResourceIds.StringRes;
import com.cw.platform.util.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 账号管理
 */
public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = AccountSettingActivity.class.getSimpleName();
	/**
	 * Dialog id passed to showDialog when the avatar upload button is tapped, and matched in
	 * onCreateDialog.
	 */
	private static final int DIALOG_AVATAR_SOURCE = 0x150;

	private AccountManageView contentLayout;
	private RelativeLayout changePwdLayout,bindPhoneLayout;
	private ImageView upAvatarView;
	private TextView bindStateText;
	private Button exitBtn;
	private ImageView avatarView,loginTypeIcon;
	private TextView nameText;
	
	/**系统图库选择*/
	private final int REQUEST_PICK_IMAGE = 0x151;
	/**相机拍摄*/
	private final int REQUEST_CAPTURE_IMAGE = 0x152;
	/**图片处理完成*/
	private final int MSG_AVATAR_UPDATED = 0x153;
	/**
	 * Request code given to DensityUtil.startCrop for both gallery and camera images, so both
	 * sources end in the same REQUEST_CROP_IMAGE branch of onActivityResult.
	 */
	private final int REQUEST_CROP_IMAGE = 0x3eb;
	/**
	 * Name of the file the camera writes into getAvatarDir(). It is set just before the capture
	 * intent starts and read back when the capture result arrives, so it must keep its value
	 * between those two calls.
	 */
	private String photoFileName;
	
	private CacheManager imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		contentLayout = new AccountManageView(this);
		setContentView(contentLayout);
		
		// bindViews must run before bindListeners and refreshAccountInfo, because both use the
		// fields it fills.
		bindViews();
		bindListeners();
		refreshAccountInfo();
	}

	private void bindViews() {
		changePwdLayout = contentLayout.getChangePwdLayout();
		bindPhoneLayout = contentLayout.getBindPhoneLayout();
		upAvatarView = contentLayout.getUpAvatarIv();
		bindStateText = contentLayout.getBindState();
		exitBtn = contentLayout.getExitBtn();
		avatarView = contentLayout.getAvatarIv();
		nameText = contentLayout.getNameTv();
		loginTypeIcon = contentLayout.getLoginTypeIv();
	}
	
	private void refreshAccountInfo() {
		// Set here because loadAvatar, called further down, reads imageLoader.
		imageLoader = CacheManager.getInstance();
		// The default picture goes in first, so a login with no avatar URL, or one whose image has
		// not loaded yet, still shows an avatar.
		avatarView.setImageResource(DrawableIds.defaultAvatar);
		// Own-platform accounts (chuangwan) keep password change and phone binding enabled. The
		// three third-party types get their source icon and have both rows disabled. Any other
		// type only gets the default avatar and the binding state.
		switch (AccountCache.getLoginInfo(this).getLoginType()) {
		case chuangwan:
			nameText.setText(this.getResources().getString(StringRes.accountNameFormat,AccountCache.getLoginInfo(this).getUsername()));
			avatarView.setTag(AccountCache.getLoginInfo(this).getUserId());
			loadAvatar();//加载头像
			break;
		case iaround:
		case qq:
		case weibo:
			nameText.setText(this.getResources().getString(StringRes.thirdPartyNameFormat,AccountCache.getLoginInfo(this).getNickname()));
			if (AccountCache.getLoginInfo(this).getLoginType().equals(LoginType.iaround)) {
				loginTypeIcon.setImageResource(DrawableIds.iaroundIcon);
			}else if (AccountCache.getLoginInfo(this).getLoginType().equals(LoginType.weibo)) {//微博登录
				loginTypeIcon.setImageResource(DrawableIds.weiboIcon);
			}else if (AccountCache.getLoginInfo(this).getLoginType().equals(LoginType.qq)) {//QQ登录
				loginTypeIcon.setImageResource(DrawableIds.qqIcon);
			}
			loginTypeIcon.setVisibility(View.VISIBLE);
			changePwdLayout.setBackgroundResource(DrawableIds.changePwdBgDisabled);
			changePwdLayout.setClickable(false);
			changePwdLayout.setEnabled(false);
			bindPhoneLayout.setBackgroundResource(DrawableIds.bindPhoneBgDisabled);
			bindPhoneLayout.setClickable(false);
			bindPhoneLayout.setEnabled(false);
			loadAvatar();//加载头像
			break;
		default:
			break;
		}
		// The binding state is set for every login type: blue 已绑定 when a phone is bound, grey 未绑定
		// otherwise.
		if(AccountCache.getLoginInfo(this).isPhoneBound()){
			bindStateText.setTextColor(0xFF2364A5);
			bindStateText.setText("已绑定");
		}else {
			bindStateText.setTextColor(0xFF676767);
			bindStateText.setText("未绑定");
		}
	}
	//加载头像
	private void loadAvatar(){
		// With an empty avatar URL nothing is requested and the default image stays.
		if(!StringUtils.isEmpty(AccountCache.getLoginInfo(this).getAvatarUrl())){
			// loadImage can hand back a bitmap at once, handled below, or deliver it later through
			// onImageLoaded. Both paths round the corners with radius 10 before display.
			Bitmap avararBmp = imageLoader.loadImage(avatarView, AccountCache.getLoginInfo(this).getAvatarUrl(), 
					AccountCache.getLoginInfo(AccountSettingActivity.this).getStatus(), true,
					new ImageCallback() {
						
						@Override
						public void onImageLoaded(Bitmap imageBitmap, ImageView imageView, long accountId) {
							if(imageView!=null&&imageBitmap!=null){
								imageView.setImageBitmap(DensityUtil.toRoundCorner(imageBitmap, 10));
							}
						}
					});
			if(avararBmp!=null){
				avararBmp = DensityUtil.toRoundCorner(avararBmp, 10);
				avatarView.setImageBitmap(avararBmp);
			}
		}
	}

	private void bindListeners() {
		changePwdLayout.setOnClickListener(this);
		bindPhoneLayout.setOnClickListener(this);
		upAvatarView.setOnClickListener(this);
		exitBtn.setOnClickListener(this);
		avatarView.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		if (v.equals(changePwdLayout)) {
			openActivity(this, ChangePwdActivity.class);
		}else if(v.equals(bindPhoneLayout)){
			openActivity(this, BindPhoneActivity.class);
		}else if (v.equals(upAvatarView)) {
			if(AccountCache.getLoginInfo(this).getLoginType().equals(LoginType.chuangwan)){
			this.showDialog(DIALOG_AVATAR_SOURCE);
			}else {
				showHint("亲,第三方账号不支持该功能.");
			}
		}else if (v.equals(exitBtn)) {
			// Confirmation dialog: 是 runs logout, and 否 only closes the dialog.
			showAlert(false, 0, "提示", "确定退出登录?", "是", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					logout();
				}
			},"否", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
		}else if(v.equals(avatarView)) {
			loadAvatar();
		}
	}

	/**退出登录账号*/
	private void logout() {
		// Sends the cached user id and token to AccountApi.logout. On success the account cache
		// and PlatformActivity.alreadyLoggedIn are cleared before the result dialog appears. On
		// failure only the error is shown and the login stays.
		showLoading("正在退出.");
		AccountApi.logout(this,AccountCache.getLoginInfo(this).getUserId(),AccountCache.getLoginInfo(this).getToken(), new ApiCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
				hideLoading();
				AccountCache.clearCache(AccountSettingActivity.this);
				PlatformActivity.alreadyLoggedIn = false;
				// Posted with runOnUiThread so the dialog is built on the UI thread, whatever
				// thread delivers the callback.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showAlert(false, 0, "提示", "退出成功.", "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The logout listener is optional. When set, it receives 104
								// before the tab refresh event is reported and the process exits.
								if(CwPlatform.getInstance().getLogoutListener()!=null){
								CwPlatform.getInstance().getLogoutListener().callback(104);
								}
								EventReporter.report(RefreshType.tab_log_change);
								exit();
							}
						},"",null);
					}
				});
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				hideLoading();
				showError(errorCode);
			}
		});
	}
	

	/**创建Dialog*/
	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than DIALOG_AVATAR_SOURCE gets an empty dialog from this first builder.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case DIALOG_AVATAR_SOURCE: {
			builder = new AlertDialog.Builder(this).setTitle(this.getResources().getString(StringRes.avatarDialogTitle)).setItems(new String[] {
					this.getResources().getString(StringRes.pickFromGallery),
					this.getResources().getString(StringRes.takePhoto)}, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Both choices need the SD card. Without it the dialog is cancelled and a
					// noSdcard toast is shown.
					Boolean isSdcardExist = false;
					isSdcardExist = ApkInstaller.hasSdcard();
					switch (which) {
					case 0:// 图库
						if(isSdcardExist){
						Intent localIntent1 = new Intent();
						localIntent1.setType("image/*");
						localIntent1.setAction("android.intent.action.GET_CONTENT");
						// The chooser lets the user pick any app that returns an image, and its
						// result comes back under REQUEST_PICK_IMAGE.
						Intent localIntent2 = Intent.createChooser(localIntent1,"Select Picture");
						startActivityForResult(localIntent2, REQUEST_PICK_IMAGE);
						}else {
							dialog.cancel();
							Toast.makeText(AccountSettingActivity.this,AccountSettingActivity.this.getResources()
									.getString(StringRes.noSdcard),0).show();
						}
						break;
					case 1:// 拍照
						if(isSdcardExist){
						// The pattern yyyyMMddHHmmss gives a 14-digit name plus .jpg, so two
						// captures in the same second reuse one file name.
						photoFileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
						Logger.logInfo(TAG, "拍照生成的文件名="+photoFileName);
						Intent inte = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes the full image to this file, so the capture result is
						// read from the same path rather than from the returned intent.
						inte.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(getAvatarDir(), photoFileName)));
						startActivityForResult(inte, REQUEST_CAPTURE_IMAGE);
						}else {
							dialog.cancel();
							Toast.makeText(AccountSettingActivity.this,AccountSettingActivity.this.getResources()
									.getString(StringRes.noSdcard),0).show();
						}
						break;
					}
				}
			});
		}
			break;
		}
		return builder.create();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancellation is detected by null data, or for capture by a null photoFileName or a result other than RESULT_OK.
		switch (requestCode) {
		case REQUEST_PICK_IMAGE:
			if (data != null) {
				Uri selectedContentUri = data.getData();
				// Gallery and camera images both feed the same crop step, whose result arrives as
				// REQUEST_CROP_IMAGE.
				DensityUtil.startCrop(selectedContentUri, REQUEST_CROP_IMAGE,AccountSettingActivity.this);
			} else {// 取消选择图片
				showHint("取消选择图片.");
			}
			break;
		case REQUEST_CAPTURE_IMAGE:
			Logger.logInfo(TAG, "拍照保存地址="+getAvatarDir()+"/"+photoFileName);
			if (photoFileName != null && resultCode == RESULT_OK) {
				// Rebuilds the exact path the camera was told to write to, from getAvatarDir and
				// photoFileName.
				File resultFile = new File(getAvatarDir(), photoFileName);
				Uri selectedContentUri = Uri.fromFile(resultFile);
				DensityUtil.startCrop(selectedContentUri, REQUEST_CROP_IMAGE,AccountSettingActivity.this);
			} else {// 取消拍照
				showHint("取消拍照.");
			}
			break;
		case REQUEST_CROP_IMAGE:
			// The crop step returns the image inline as the "data" extra. A missing bitmap is only
			// logged, and no upload starts.
			if (data != null) {// 拿到裁剪后的图片的信息
				Bundle extras = data.getExtras();
				if(extras!=null){
					Bitmap bitmap = extras.getParcelable("data");// 拿到裁剪后的返回图片信息
					if(bitmap!=null){
						uploadAvatar(bitmap);
					}else {
						Logger.logInfo(TAG, "裁剪图片返回数据为空");
					}
				}
			} else {// 返回没有数据
				Logger.logInfo(TAG, "裁剪图片返回没有数据");
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 上传头像：先查询头像信息，再上传，最后提交
	 * @param bitmap 待更新的头像图片
	 */
	private void uploadAvatar(final Bitmap bitmap){
		// Runs three AccountApi calls in order, each started from the previous one's onSuccess.
		// unbindAccount must return an AvatarInfo, which is then passed to both uploadAvatar and
		// downloadAvatar. Every onFailure hides the loading view and shows the error code.
		showLoading("上传头像中...");
		AccountApi.unbindAccount(this, AccountCache.getLoginInfo(this).getUserId(), AccountCache.getLoginInfo(this).getToken(), new ApiCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
				if (response instanceof AvatarInfo) {
					final AvatarInfo queryAvatar = (AvatarInfo) response;
					// The bitmap is compressed to JPEG bytes only after the first call has
					// succeeded.
					byte[] data = DensityUtil.toByteArray(bitmap, Bitmap.CompressFormat.JPEG);
					AccountApi.uploadAvatar(AccountSettingActivity.this, AccountCache.getLoginInfo(AccountSettingActivity.this).getUserId(), 
							AccountCache.getLoginInfo(AccountSettingActivity.this).getToken(), queryAvatar, data,
							new ApiCallback() {
								
								@Override
								public void onSuccess(ApiResponse response) {
									Logger.logInfo(TAG, "上传成功");
									AccountApi.downloadAvatar(AccountSettingActivity.this, 
											AccountCache.getLoginInfo(AccountSettingActivity.this).getUserId(),
											AccountCache.getLoginInfo(AccountSettingActivity.this).getToken(), queryAvatar, new ApiCallback() {

												@Override
												public void onSuccess(ApiResponse response) {
													hideLoading();
													// The rounded copy is cached under the current
													// avatar URL and handed to the handler, which puts
													// it on screen.
													Bitmap tempBmp = DensityUtil.toRoundCorner(bitmap, 10);
													new AvatarCache().save(tempBmp, AccountCache.getLoginInfo(AccountSettingActivity.this).getAvatarUrl());
													Message msg = handler.obtainMessage();
													msg.what = MSG_AVATAR_UPDATED;
													msg.obj = tempBmp;
													handler.sendMessage(msg);
												}

												@Override
												public void onFailure(int errorCode, String msg) {
													System.err.println("errorCodesubmitAvatarRet="+errorCode);
													hideLoading();
													showError(errorCode);
												}
											});
								}
								
								@Override
								public void onFailure(int errorCode, String msg) {
									System.err.println("errorCodeuploadAvatar="+errorCode);
									hideLoading();
									showError(errorCode);
								}
							});
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				System.err.println("errorCodequeryAvatarInfo="+errorCode);
				hideLoading();
				showError(errorCode);
			}
		});
	}
	
	/**
	 * Created during construction, so it handles messages on the thread that created the activity.
	 * MSG_AVATAR_UPDATED shows the bitmap and a success toast there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_AVATAR_UPDATED:// 头像显示到页面
				Bitmap bmp = (Bitmap) msg.obj;
				avatarView.setImageBitmap(bmp);
				showToast("头像修改成功");
				break;
			default:
				break;
			}
		}
	};	
	
	/**
	 * Returns the Config.HEAD_DIR directory, creating it if needed, or null when there is no SD
	 * card.
	 */
	public static File getAvatarDir() {
		File dir = null;
		if (ApkInstaller.hasSdcard()) {
			dir = new File(Config.HEAD_DIR);
			if(!dir.exists()){
				dir.mkdirs();
			}
		} else {
			System.out.println("没有加载SD卡");
		}
		return dir;
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press counts, not key repeats. It calls
		// PlatformActivity.notifyLogout and closes the screen, while other keys keep their default
		// handling.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			PlatformActivity.notifyLogout(this);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void exit(){
		 // Above API level 7 it brings the home screen forward and then ends the process with
		 // System.exit. At level 7 and below it restarts the app's package through
		 // ActivityManager.
		 if(Build.VERSION.SDK_INT>7){
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
			System.exit(0);
	 }else{//2.1
		 ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		 am.restartPackage(getPackageName());
	 }
	}
}
