/*
 * Shows the signed-in account's name, avatar, login type and phone-binding state, and lets the
 * user change the password, bind a phone, replace the avatar or log out. onCreate builds an
 * AccountManageView, copies its child views into fields, wires the clickable ones to onClick, then
 * fills them from the SessionStore login. Replacing the avatar is a chain: the chooser dialog
 * starts an album pick or a camera capture, onActivityResult sends either result to a crop
 * request, and the cropped bitmap goes through uploadAvatar's three server calls before the
 * handler shows it. Logging out verifies the session, clears it, notifies the platform's logout
 * listener and ends the process.
 */
package cn.cw.yyh.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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

import cn.cw.yyh.base.BaseActivity;
import cn.cw.yyh.download.ImageFileCache;
import cn.cw.yyh.download.SdkApi;
import cn.cw.yyh.download.SessionStore;
import cn.cw.yyh.net.AvatarLoader;
import cn.cw.yyh.login.AccountManageView;
import cn.cw.yyh.model.AvatarInfo;
import cn.cw.yyh.model.BaseResponse;
import cn.cw.yyh.model.LoginInfo;
import cn.cw.yyh.network.Callback;
import cn.cw.yyh.network.ImageCallback;
import cn.cw.yyh.open.CwErrorCode;
import cn.cw.yyh.open.YyhPlatform;
import cn.cw.yyh.util.ApkInstaller;
import cn.cw.yyh.util.AppConfig;
import cn.cw.yyh.util.DimenUtil;
import cn.cw.yyh.util.Logger;
import cn.cw.yyh.util.ResIds.DrawableRes;
import cn.cw.yyh.util.ResIds.StringRes;
import com.cw.platform.util.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 账号设置界面
 */
public class AccountSettingActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Id passed to showDialog for the album-or-camera chooser; onCreateDialog builds that chooser
	 * only for this id.
	 */
	private final static int AVATAR_DIALOG_ID = 336;
	private final static String TAG = AccountSettingActivity.class
			.getSimpleName();
	private RelativeLayout changePwdLayout;
	private RelativeLayout bindPhoneLayout;
	private ImageView upAvatarIv;
	private TextView bindStateTv;
	private Button exitBtn;
	private ImageView avatarIv;
	private TextView nameTv;
	private ImageView loginTypeIv;
	private AccountManageView layout;
	/**
	 * Name of the photo file the camera is asked to write into getAvatarDir; set just before the
	 * capture request and read back in onActivityResult to locate that file.
	 */
	private String captureFileName;
	private AvatarLoader avatarLoader;
	/**
	 * Request codes for startActivityForResult that onActivityResult switches on, so they must
	 * stay distinct; the crop code is handed to DimenUtil.cropImage, so crop results come back
	 * under it.
	 */
	private final int pickImageRequest = 0x151;
	private final int captureImageRequest = 0x152;
	/**
	 * Message.what that the handler treats as a finished avatar upload, with the new bitmap in
	 * obj.
	 */
	private final int avatarUpdatedWhat = 0x153;
	private final int cropImageRequest = 1003;
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there;
	 * uploadAvatar posts its bitmap through it so the ImageView is updated on the main thread
	 * whatever thread the network callback used.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case avatarUpdatedWhat:
				Bitmap bmp = (Bitmap) msg.obj;
				avatarIv.setImageBitmap(bmp);
				// The error dialog is reused to report success.
				showErrorDialog("头像修改成功");
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window calls come before setContentView, because a window feature cannot be
		// requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		layout = new AccountManageView(this);
		setContentView(layout);
		// bindViews must run first, because setClickListeners and refreshAccountState dereference
		// the fields it fills.
		bindViews();
		setClickListeners();
		// refreshAccountState must follow setClickListeners, because setOnClickListener makes a
		// view clickable again and would undo the disabling of the password and phone rows for
		// third-party logins.
		refreshAccountState();
	}

	private void bindViews() {
		changePwdLayout = layout.getChangePwdLayout();
		bindPhoneLayout = layout.getBindPhoneLayout();
		upAvatarIv = layout.getUpAvatarIv();
		bindStateTv = layout.getBindState();
		exitBtn = layout.getExitBtn();
		avatarIv = layout.getAvatarIv();
		nameTv = layout.getNameTv();
		loginTypeIv = layout.getLoginTypeIv();
	}

	/**
	 * For the platform's own account type, shows the username and loads the avatar; for the three
	 * third-party types, shows the nickname and that provider's badge, greys out and disables the
	 * password and phone rows, and loads the avatar.
	 */
	private void refreshAccountState() {
		// The loader must be set before either branch calls loadAvatar.
		avatarLoader = AvatarLoader.getInstance();
		avatarIv.setImageResource(DrawableRes.avatar_default);
		switch (SessionStore.getLogin(this).getLoginType()) {
		case chuangwan:
			nameTv.setText(getResources().getString(StringRes.account_name_format,
					SessionStore.getLogin(this).getUsername()));

			avatarIv.setTag(SessionStore.getLogin(this).getUserId());
			loadAvatar();

			break;
		case qq:
		case weibo:
		case iaround:
			nameTv.setText(getResources().getString(StringRes.nickname_format,
					SessionStore.getLogin(this).getNickName()));

			if (SessionStore.getLogin(this).getLoginType()
					.equals(LoginInfo.LoginType.iaround))
				loginTypeIv.setImageResource(DrawableRes.login_type_iaround);
			else if (SessionStore.getLogin(this).getLoginType()
					.equals(LoginInfo.LoginType.weibo))
				loginTypeIv.setImageResource(DrawableRes.login_type_weibo);
			else if (SessionStore.getLogin(this).getLoginType()
					.equals(LoginInfo.LoginType.qq))
				loginTypeIv.setImageResource(DrawableRes.login_type_qq);

			loginTypeIv.setVisibility(View.VISIBLE);

			changePwdLayout.setBackgroundResource(DrawableRes.change_pwd_disabled_bg);
			changePwdLayout.setClickable(false);
			changePwdLayout.setEnabled(false);

			bindPhoneLayout.setBackgroundResource(DrawableRes.bind_phone_disabled_bg);
			bindPhoneLayout.setClickable(false);
			bindPhoneLayout.setEnabled(false);

			loadAvatar();
			break;
		}
		// Shown for every login type: blue bound text when the flag is set, grey unbound text
		// otherwise.
		if (SessionStore.getLogin(this).isBandPhoneFlag()) {
			bindStateTv.setTextColor(0xff2364a5);
			bindStateTv.setText("已绑定");
		} else {
			bindStateTv.setTextColor(0xff676767);
			bindStateTv.setText("未绑定");
		}

	}

	/**
	 * Does nothing when the login has no icon URL, which leaves the default drawable set by
	 * refreshAccountState. loadBitmap may return a bitmap at once, which is rounded and shown
	 * here, or deliver one later to the callback, which rounds it the same way with radius
	 * argument 10.
	 */
	private void loadAvatar() {
		if (!StringUtils.isEmpty(SessionStore.getLogin(this).getIconUrl())) {

			Bitmap avararBmp = null;
			avararBmp = avatarLoader.loadBitmap(avatarIv,
					SessionStore.getLogin(this).getIconUrl(), SessionStore
							.getLogin(this).getStatus(), true,
					new ImageCallback() {
						@Override
						public void onImageLoaded(Bitmap imageBitmap,
								ImageView imageView, long id) {
							// A null view or bitmap leaves the current image in place.
							if (imageView != null && imageBitmap != null) {
								imageBitmap = DimenUtil.toRoundCorner(
										imageBitmap, 10);
								imageView.setImageBitmap(imageBitmap);
							}
						}
					});

			if (avararBmp != null) {
				avararBmp = DimenUtil.toRoundCorner(avararBmp, 10);
				avatarIv.setImageBitmap(avararBmp);
			}

		}
	}

	private void setClickListeners() {
		changePwdLayout.setOnClickListener(this);
		bindPhoneLayout.setOnClickListener(this);
		upAvatarIv.setOnClickListener(this);
		exitBtn.setOnClickListener(this);
		avatarIv.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Identifies the source by comparing it with the stored views. The password and phone rows
	 * open their screens, the upload icon opens the chooser only for platform accounts, the exit
	 * button asks for confirmation, and tapping the avatar reloads it.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(changePwdLayout))
			switchTab(this, ChangePwdActivity.class);
		else if (v.equals(bindPhoneLayout))
			switchTab(this, BindPhoneActivity.class);
		else if (v.equals(upAvatarIv)) {
			if (SessionStore.getLogin(this).getLoginType()
					.equals(LoginInfo.LoginType.chuangwan)) {
				showDialog(AVATAR_DIALOG_ID);
			} else
				showToast("亲,第三方账号不支持该功能.");
		} else if (v.equals(exitBtn)) {

			// Only the yes button leads to logout; the no button's listener does nothing further.
			showAlertDialog(false, 0, "提示", "确定退出登录?", "是",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							logout();
						}
					}, "否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {

						}
					});

		} else if(v.equals(avatarIv)){
			loadAvatar();
		}
	}

	/**
	 * Asks the server to verify the session before clearing it. On success the stored login is
	 * cleared and loggedInOnStart is reset, then a one-button dialog is posted with runOnUiThread;
	 * confirming it calls any registered logout listener with CW_LOGOUT and exits. On error the
	 * session is kept and the error code is shown.
	 */
	private void logout() {
		showProgressDialog("正在退出.");
		SdkApi.verifySession(this, SessionStore.getLogin(this)
				.getUserId(), SessionStore.getLogin(this).getSessionId(),
				new Callback() {
					@Override
					public void onSuccess(BaseResponse response) {
						dismissProgressDialog();
						SessionStore.logout(AccountSettingActivity.this);
						PlatformActivity.loggedInOnStart = false;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showAlertDialog(false, 0, "提示",
										"退出成功.", "确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (YyhPlatform.getInstance().getLogoutListener() != null) {
													YyhPlatform.getInstance().getLogoutListener().callback(CwErrorCode.CW_LOGOUT);
												}
												exit();
											}
										}, "", null);
							}
						});
					}

					@Override
					public void onError(int errorCode, String msg) {
						dismissProgressDialog();
						showErrorDialog(errorCode);
					}
				});

	}

	/**
	 * Called by the framework for showDialog ids. AVATAR_DIALOG_ID gets a two-item list, where
	 * index 0 picks from the album and index 1 takes a photo; any other id gets a plain dialog
	 * from builder.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case AVATAR_DIALOG_ID:
			final String[] items = new String[] {
					getResources().getString(StringRes.pick_from_album),
					getResources().getString(StringRes.take_photo) };

			Dialog alertDialog = new AlertDialog.Builder(this)
					.setTitle(
							getResources().getString(StringRes.avatar_dialog_title))
					.setItems(items, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Both choices need external storage; without it the dialog is
									// cancelled and a short toast reports the missing card.
									Boolean isSdcardExist = ApkInstaller.hasSdcard();
									switch (which) {
									case 0:
										if(isSdcardExist){
										Intent localIntent1 = new Intent();
										localIntent1.setType("image/*");
										localIntent1.setAction("android.intent.action.GET_CONTENT");
										Intent localIntent2 = Intent
												.createChooser(localIntent1,
														"Select Picture");
										startActivityForResult(localIntent2,
												pickImageRequest);
										}else{
											dialog.cancel();
											Toast.makeText(
													AccountSettingActivity.this,
													getResources().getString(
															StringRes.no_sdcard), 0).show();
										}
										break;
									case 1:
										if (isSdcardExist) {
											// The name is the current time down to the second plus
											// .jpg, so two captures in the same second share one
											// name.
											captureFileName = new SimpleDateFormat(
													"yyyyMMddHHmmss")
													.format(new Date())
													+ ".jpg";
											Logger.info(TAG, "拍照生成的文件名="
													+ captureFileName);
											Intent inte = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);
											// EXTRA_OUTPUT makes the camera write the full photo
											// to that file rather than return it in the intent,
											// which is why onActivityResult rebuilds the path from
											// captureFileName.
											inte.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getAvatarDir(), captureFileName)));

											startActivityForResult(inte,
													captureImageRequest);
											
										}else{

											dialog.cancel();
											Toast.makeText(
													AccountSettingActivity.this,
													getResources().getString(
															StringRes.no_sdcard), 0).show();
										}
										break;
									}
								}
							}).create();

			dialog = (AlertDialog) alertDialog;
			break;
		default:
			Dialog progress = null;
			progress = builder.create();
			dialog = (AlertDialog) progress;
			break;

		}
		return dialog;
	}

	/**
	 * A picked content URI, or the URI of the captured file, is passed to DimenUtil.cropImage. The
	 * crop result returns under cropImageRequest with the cropped bitmap in the extras under the
	 * key data, and that bitmap goes to uploadAvatar.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is checked only for the camera. A pick that returns no data is treated as cancelled.
		switch (requestCode) {
		case pickImageRequest:
			if (data != null) {
				Uri selectedContentUri = data.getData();
				DimenUtil.cropImage(selectedContentUri, cropImageRequest,
						this);
			} else
				showToast("取消选择图片.");
			break;
		case captureImageRequest:
			Logger.info(TAG, "拍照保存地址="
					+ getAvatarDir().getPath() + "/" + captureFileName);

			// A null file name or any result other than RESULT_OK is reported as a cancelled
			// capture.
			if (captureFileName != null && resultCode == RESULT_OK) {
				File resultFile = new File(getAvatarDir(),
						captureFileName);
				Uri selectedContentUri = Uri.fromFile(resultFile);
				DimenUtil.cropImage(selectedContentUri, cropImageRequest,
						this);
			} else
				showToast("取消拍照.");
			break;
		case cropImageRequest:
			if (data != null) {
				Bundle extras = data.getExtras();
				// A missing extras bundle is ignored without a log, while a missing bitmap or
				// intent is only logged.
				if (extras != null) {
					Bitmap bitmap = extras.getParcelable("data");
					if (bitmap != null) {
						uploadAvatar(bitmap);
					} else {
						Logger.info(TAG, "裁剪图片返回数据为空");
					}
				}
			} else {
				Logger.info(TAG, "裁剪图片返回没有数据");
			}
			break;
		}

	}

	/**
	 * Runs three dependent server calls, each started from the previous one's success.
	 * queryAccountInfo yields an AvatarInfo, uploadAvatar sends the bitmap as JPEG bytes with it,
	 * and downloadAvatar is called with the same AvatarInfo. The chain continues only when the
	 * first response is an AvatarInfo. Any error dismisses the progress dialog, prints which step
	 * failed with its code and shows the error dialog.
	 */
	private void uploadAvatar(final Bitmap bitmap) {
		showProgressDialog("上传头像中...");

		SdkApi.queryAccountInfo(this,
				SessionStore.getLogin(this).getUserId(),
				SessionStore.getLogin(this).getSessionId(), new Callback() {
					@Override
					public void onSuccess(BaseResponse response) {
						if (response instanceof AvatarInfo) {
							final AvatarInfo queryAvatar = (AvatarInfo) response;

								final byte[] data = DimenUtil
										.toBytes(bitmap,
												Bitmap.CompressFormat.JPEG);

							SdkApi.uploadAvatar(AccountSettingActivity.this,
									SessionStore.getLogin(AccountSettingActivity.this)
											.getUserId(), SessionStore.getLogin(
											AccountSettingActivity.this)
											.getSessionId(), queryAvatar, data,
									new Callback() {
										@Override
										public void onSuccess(
												BaseResponse response) {

											Logger.info(TAG, "上传成功");
											SdkApi.downloadAvatar(AccountSettingActivity.this, SessionStore.getLogin(AccountSettingActivity.this)
													.getUserId(), SessionStore.getLogin(
													AccountSettingActivity.this)
													.getSessionId(), queryAvatar, new Callback() {
														@Override
														public void onSuccess(
																BaseResponse response) {
															dismissProgressDialog();
															// The locally cropped bitmap, not a downloaded one,
															// is rounded, saved in ImageFileCache under the
															// login's icon URL and handed to the handler for
															// display.
															Bitmap tempBmp = DimenUtil
																	.toRoundCorner(bitmap, 10);
															new ImageFileCache().saveBitmap(tempBmp,
																	SessionStore.getLogin(AccountSettingActivity.this)
																			.getIconUrl());
															Message msg = handler
																	.obtainMessage();
															msg.what = avatarUpdatedWhat;
															msg.obj = tempBmp;
															handler.sendMessage(msg);

														}

														@Override
														public void onError(
																int errorCode,
																String msg) {
															System.err
																	.println("errorCodesubmitAvatarRet="
																			+ errorCode);
															dismissProgressDialog();
															showErrorDialog(errorCode);
														}
													});
										}

										@Override
										public void onError(int errorCode,
												String msg) {

											System.err
													.println("errorCodeuploadAvatar="
															+ errorCode);
											dismissProgressDialog();
											showErrorDialog(errorCode);
										}
									});
						}
					}

					@Override
					public void onError(int errorCode, String msg) {

						System.err.println("errorCodequeryAvatarInfo="
								+ errorCode);
						dismissProgressDialog();
						showErrorDialog(errorCode);
					}
				});
	}

	/**
	 * Returns AppConfig.HEAD_IMAGE_DIR, creating it if it is missing, or null when no SD card is
	 * present.
	 */
	public static File getAvatarDir() {
		File dir = null;
		if (ApkInstaller.hasSdcard()) {
			dir = new File(AppConfig.HEAD_IMAGE_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} else {
			System.out.println("没有加载SD卡");
		}
		return dir;
	}

	/**
	 * Handles only the first back-key event: it calls PlatformActivity.notifyLoginEnd and
	 * finishes. Repeated events and other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		if (KeyEvent.KEYCODE_BACK == keyCode
				&& event.getRepeatCount() == 0) {
			PlatformActivity.notifyLoginEnd(this);
			this.finish();
			handle = true;
		} else
			handle = super.onKeyDown(keyCode, event);
		return handle;
	}

	/**
	 * On API levels above 7, brings the home screen to the front and then ends the process with
	 * System.exit; on older levels, calls ActivityManager.restartPackage for this package instead.
	 */
	private void exit() {

		// 回到桌面并结束进程

		if (android.os.Build.VERSION.SDK_INT > 7) {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
			System.exit(0);
		} else {// android2.1
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		}
	}
}
