/*
 * Shows the signed-in account screen built from an AccountManageView and handles password,
 * phone-binding, avatar and logout actions. Name, login-type icon, avatar and phone-binding state
 * are read from the AccountManager singleton when the screen is created. To change the avatar, the
 * picker dialog starts a gallery or camera activity. onActivityResult sends that image to a crop
 * activity and passes the cropped bitmap to uploadAvatar. uploadAvatar chains three requests
 * (query, upload, download) and hands the rounded bitmap to the handler, which updates the view.
 * Logout calls the server, clears the stored login, then ends the process after a confirmation
 * dialog.
 */
package cn.cw.anzhi.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.callback.ApiCallback;
import cn.cw.yyh.network.ImageCallback;
import cn.cw.anzhi.download.AccountManager;
import cn.cw.anzhi.download.ApiRequests;
import cn.cw.anzhi.download.ImageCache;
import cn.cw.anzhi.model.Avatar;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.LoginInfo.LoginType;
import cn.cw.anzhi.network.ImageLoader;
import cn.cw.anzhi.util.AppConfig;
import cn.cw.anzhi.util.BitmapUtils;
import cn.cw.anzhi.util.Logger;
import cn.cw.anzhi.util.Res;
import cn.cw.anzhi.util.StorageUtils;
import com.cw.platform.util.StringUtils;
import com.cw.platform.ui.AccountManageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountSettingActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Tag used for every Logger.debug call in this class.
	 */
	private static final String TAG = AccountSettingActivity.class
			.getSimpleName();
	private AccountManageView settingView;
	private RelativeLayout changePwdLayout;
	private RelativeLayout bindPhoneLayout;
	private ImageView upAvatarView;
	private TextView bindStateText;
	private Button exitButton;
	private ImageView avatarView;
	private TextView nameText;
	private ImageView loginTypeView;
	/**
	 * Passed to showDialog and matched in onCreateDialog to build the avatar source picker.
	 */
	private static final int AVATAR_DIALOG_ID = 336;
	/**
	 * Set only when the camera option is chosen and read back in onActivityResult to rebuild the
	 * photo path; it stays null until a photo has been requested.
	 */
	private String photoFileName;
	private ImageLoader imageLoader;
	/**
	 * The request codes must differ from each other so onActivityResult can tell gallery, camera
	 * and crop results apart.
	 */
	private final int REQUEST_PICK_IMAGE = 337;
	private final int REQUEST_CAPTURE_IMAGE = 338;
	/**
	 * The message code that the upload chain posts to the handler with the new bitmap as its obj.
	 */
	private final int MSG_AVATAR_UPDATED = 339;
	/**
	 * Given to BitmapUtils.cropImage by both the gallery and the camera paths, so both end in the
	 * same crop branch.
	 */
	private final int REQUEST_CROP_IMAGE = 1003;

	/**
	 * Built while the activity is created on the main thread, so the bitmap sent from the upload
	 * callbacks is applied to the view on that thread, whichever thread the callbacks run on.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_AVATAR_UPDATED:
				Bitmap bmp = (Bitmap) msg.obj;
				avatarView.setImageBitmap(bmp);
				showMessage("头像修改成功");
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView below, or the window rejects
		// it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		settingView = new AccountManageView(this);
		this.setContentView(settingView);
		// Order matters: bindListeners and refreshAccountState use the view fields that bindViews
		// fills.
		bindViews();
		bindListeners();
		refreshAccountState();
	}

	private void bindViews() {
		changePwdLayout = settingView.getChangePwdLayout();
		bindPhoneLayout = settingView.getBindPhoneLayout();
		upAvatarView = settingView.getUpAvatarIv();
		bindStateText = settingView.getBindState();
		exitButton = settingView.getExitBtn();
		avatarView = settingView.getAvatarIv();
		nameText = settingView.getNameTv();
		loginTypeView = settingView.getLoginTypeIv();

	}

	private void refreshAccountState() {
		// imageLoader is assigned here, so loadAvatar (also reached from an avatar tap) depends on
		// this method having run first.
		imageLoader = ImageLoader.getInstance();
		avatarView.setImageResource(Res.DrawableRes.defaultAvatar);
		// Third-party logins show the nickname and a platform icon and disable the password and
		// phone rows. Native accounts show the username. Any other type keeps the default avatar
		// and unchanged rows.
		switch (AccountManager.getInstance(this).getLoginType()) {
		case qq:
		case weibo:
		case iaround:
			nameText.setText(getResources().getString(Res.StringRes.nicknameFormat,
					AccountManager.getInstance(this).getNickName()));
			if (AccountManager.getInstance(this).getLoginType()
					.equals(LoginType.iaround)) {
				loginTypeView.setImageResource(Res.DrawableRes.iaroundIcon);
			} else if (AccountManager.getInstance(this).getLoginType()
					.equals(LoginType.weibo)) {
				loginTypeView.setImageResource(Res.DrawableRes.weiboIcon);
			} else if (AccountManager.getInstance(this).getLoginType()
					.equals(LoginType.qq)) {
				loginTypeView.setImageResource(Res.DrawableRes.qqIcon);
			}
			loginTypeView.setVisibility(View.VISIBLE);
			changePwdLayout
					.setBackgroundResource(cn.cw.anzhi.util.Res.DrawableRes.changePwdDisabledBg);
			changePwdLayout.setClickable(false);
			changePwdLayout.setEnabled(false);
			bindPhoneLayout
					.setBackgroundResource(cn.cw.anzhi.util.Res.DrawableRes.bindPhoneDisabledBg);
			bindPhoneLayout.setClickable(false);
			bindPhoneLayout.setEnabled(false);
			loadAvatar();
			break;
		case chuangwan:
			nameText.setText(getResources().getString(Res.StringRes.accountNameFormat,
					AccountManager.getInstance(this).getUsername()));
			// The user id is stored as a tag on the avatar view for native accounts only.
			avatarView.setTag(Long.valueOf(AccountManager.getInstance(this).getUserId()));
			loadAvatar();
			break;
		}
		// The bind-state label is set for every login type, after the switch.
		if (AccountManager.getInstance(this).isBandPhoneFlag()) {
			bindStateText.setTextColor(0xff2364a5);
			bindStateText
					.setText("已绑定");
		} else {
			bindStateText.setTextColor(0xff676767);
			bindStateText.setText("未绑定");
		}
	}

	private void loadAvatar() {
		// With no icon URL, the default avatar set in refreshAccountState stays.
		if (!StringUtils.isEmpty(AccountManager.getInstance(this).getIconUrl())) {
			// A bitmap returned right away is rounded and shown below. Any bitmap delivered later
			// through the callback gets the same 10-pixel rounded corners.
			Bitmap avararBmp = imageLoader.loadImage(avatarView,
					AccountManager.getInstance(this).getIconUrl(),
					AccountManager.getInstance(this).getUserId(), true,
					new ImageCallback() {
						@Override
						public void onImageLoaded(Bitmap imageBitmap,
								ImageView imageView, long id) {
							if (imageView != null && imageBitmap != null) {
								imageView.setImageBitmap(BitmapUtils
										.toRoundCorner(imageBitmap, 10));
							}
						}
					});
			if (avararBmp != null) {
				avararBmp = BitmapUtils.toRoundCorner(avararBmp, 10);
				avatarView.setImageBitmap(avararBmp);
			}
		}
	}

	private void bindListeners() {
		changePwdLayout.setOnClickListener(this);
		bindPhoneLayout.setOnClickListener(this);
		upAvatarView.setOnClickListener(this);
		exitButton.setOnClickListener(this);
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
		} else if (v.equals(bindPhoneLayout)) {
			openActivity(this, BindPhoneActivity.class);
		} else if (v.equals(upAvatarView)) {
			// Only native accounts open the avatar picker; third-party accounts get a hint
			// instead.
			if (AccountManager.getInstance(this).getLoginType()
					.equals(LoginType.chuangwan)) {
				showDialog(AVATAR_DIALOG_ID);
			} else {
				showHint("亲,第三方账号不支持该功能.");
			}
		} else if (v.equals(exitButton)) {
			// The "否" listener is empty, so choosing it only closes the dialog.
			showAlertDialog(false, 0, "提示", "确定退出登录?", "是",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							logout();
						}
					}, "否", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
		} else if (v.equals(avatarView)) {
			// Tapping the avatar only reloads it from the icon URL; it does not start a change.
			loadAvatar();
		}
	}

	private void logout() {
		// The progress indicator is dismissed in both callbacks before any other work.
		showProgress("正在退出.");
		ApiRequests.logout(this,
				AccountManager.getInstance(this).getUserId(),
				AccountManager.getInstance(this).getSessionId(), new ApiCallback() {
					@Override
					public void onSuccess(BaseResponse response) {
						dismissProgress();
						// Stored login info and the platform's logged-in flag are cleared before
						// the dialog appears, so the account is already logged out even if the
						// user never taps the button.
						AccountManager.clearLoginInfo(AccountSettingActivity.this);
						PlatformActivity.alreadyLoggedIn = false;
						// runOnUiThread keeps the dialog on the main thread, whichever thread the
						// callback arrives on.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showAlertDialog(false, 0, "提示", "退出成功.",
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												exit();
											}
										}, "", null);

							}
						});

					}

					@Override
					public void onFailure(int errorCode, String msg) {
						dismissProgress();
						// On failure the stored login is left untouched and only the error is
						// shown.
						showErrorMessage(errorCode);
					}
				});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// This builder is used only by the default branch, which returns an empty dialog for an
		// unknown id.
		Builder builder = new Builder(this);
		switch (id) {
		case AVATAR_DIALOG_ID:
			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(Res.StringRes.avatarDialogTitle))
					.setItems(
							new String[] {
									getResources().getString(Res.StringRes.pickFromGallery),
									getResources().getString(Res.StringRes.takePhoto) },
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Both options need external storage: the gallery path for the
									// crop, the camera path for the output file.
									Boolean isSdcardExist = StorageUtils
											.isSdCardMounted();
									switch (which) {
									case 0:
										// 从图库取
										if (isSdcardExist) {
											Intent localIntent1 = new Intent();
											localIntent1.setType("image/*");
											localIntent1
													.setAction("android.intent.action.GET_CONTENT");
											Intent localIntent2 = Intent
													.createChooser(
															localIntent1,
															"Select Picture");
											startActivityForResult(localIntent2,
													REQUEST_PICK_IMAGE);
										} else {
											dialog.cancel();
											Toast.makeText(
													AccountSettingActivity.this,
													getResources()
															.getString(
																	Res.StringRes.noSdCard),
													Toast.LENGTH_SHORT).show();
										}
										break;
									case 1:
										// 拍照
										if (isSdcardExist) {
											// The name is the current time to the second plus
											// ".jpg". It is kept in a field so the result handler
											// can find the same file.
											photoFileName = new StringBuilder(
													String.valueOf(new SimpleDateFormat(
															"yyyyMMddHHmmss")
															.format(new Date())))
													.append(".jpg").toString();
											Logger.debug(TAG,
													("拍照生成的文件名="
															+ photoFileName));

											Intent inte = new Intent(
													android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
											// With EXTRA_OUTPUT the camera writes the image to
											// this file instead of returning it in the result
											// intent. For that reason the capture branch rebuilds
											// the path from photoFileName.
											inte.putExtra(
													android.provider.MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(new File(
															getPhotoDir(),
															photoFileName)));
											startActivityForResult(inte,
													REQUEST_CAPTURE_IMAGE);
										} else {
											dialog.cancel();
											Toast.makeText(
													AccountSettingActivity.this,
													getResources()
															.getString(
																	Res.StringRes.noSdCard),
													Toast.LENGTH_SHORT).show();
										}

										break;
									}
								}
							}).create();
			return alertDialog;
		default:
			return builder.create();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_PICK_IMAGE:
			// Only a null intent counts as a cancel here; resultCode is not checked on this
			// branch.
			if (data != null) {
				Uri selectedContentUri = data.getData();
				BitmapUtils.cropImage(selectedContentUri,
						REQUEST_CROP_IMAGE, this);
			} else {
				showHint("取消选择图片.");
			}
			break;
		case REQUEST_CAPTURE_IMAGE:
			Logger.debug(
					TAG,
					("拍照保存地址="
							+ getPhotoDir().getPath()
							+ "/" + photoFileName));
			// The capture result is used only on RESULT_OK with a known file name, because the
			// image exists only in that file.
			if (resultCode == RESULT_OK && photoFileName != null) {
				File resultFile = new File(getPhotoDir(), photoFileName);
				Uri selectedContentUri = Uri.fromFile(resultFile);
				BitmapUtils.cropImage(selectedContentUri,
						REQUEST_CROP_IMAGE, this);
			}
			else{
				showHint("取消拍照.");
			}
			break;
		case REQUEST_CROP_IMAGE:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The crop activity returns the cropped bitmap as the "data" parcelable extra,
					// and a null extra means nothing is uploaded.
					final Bitmap bitmap = extras.getParcelable("data");
					if (bitmap != null) {
						uploadAvatar(bitmap);
					} else {
						Logger.debug(TAG, "裁剪图片返回数据为空");
					}
				}
			} else {
				Logger.debug(TAG, "裁剪图片返回没有数据");
			}
			break;
		}
	}

	/**
	 * Three requests run in sequence, each started from the previous one's success. The Avatar
	 * returned by the query is passed to both the upload and the download calls. Each failure
	 * dismisses the progress indicator and shows the error code. Only the final success updates
	 * the cache and the view.
	 */
	private void uploadAvatar(final Bitmap bitmap) {
		showProgress("上传头像中...");
		ApiRequests.queryBindInfo(this, AccountManager.getInstance(this).getUserId(),
				AccountManager.getInstance(this).getSessionId(), new ApiCallback() {
					@Override
					public void onSuccess(final BaseResponse response) {
						if (response instanceof Avatar) {
							final Avatar queryAvatar = (Avatar) response;
							// The cropped bitmap is sent as JPEG bytes.
							byte[] data = BitmapUtils.compressToBytes(bitmap,
									CompressFormat.JPEG);
							ApiRequests.uploadAvatar(
									AccountSettingActivity.this,
									AccountManager.getInstance(
											AccountSettingActivity.this)
											.getUserId(),
									AccountManager.getInstance(
											AccountSettingActivity.this)
											.getSessionId(), queryAvatar, data,
									new ApiCallback() {
										@Override
										public void onSuccess(final BaseResponse response) {
											Logger.debug(TAG, "上传成功");
											ApiRequests.downloadAvatar(
													AccountSettingActivity.this,
													AccountManager
															.getInstance(AccountSettingActivity.this)
															.getUserId(),
													AccountManager
															.getInstance(AccountSettingActivity.this)
															.getSessionId(),
													queryAvatar,
													new ApiCallback() {
														@Override
														public void onSuccess(
																BaseResponse response) {
															dismissProgress();
															Bitmap tempBmp = BitmapUtils
																	.toRoundCorner(bitmap,
																			10);
															// The rounded bitmap is saved under the account's
															// icon URL, the same URL loadAvatar passes to the
															// image loader.
															ImageCache imageCache = new ImageCache();
															imageCache
																	.saveBitmap(
																			tempBmp,
																			AccountManager
																					.getInstance(AccountSettingActivity.this)
																					.getIconUrl());
															// Sent through the handler so that the view update
															// and the toast run on the main thread.
															Message msg = handler
																	.obtainMessage();
															msg.what = MSG_AVATAR_UPDATED;
															msg.obj = tempBmp;
															handler.sendMessage(msg);
														}

														@Override
														public void onFailure(
																int errorCode,
																String msg) {
															System.err
																	.println("errorCodesubmitAvatarRet="
																			+ errorCode);
															dismissProgress();
															showErrorMessage(errorCode);
														}
													});

										}

										@Override
										public void onFailure(int errorCode,
												String msg) {
											System.err.println("errorCodeuploadAvatar="
													+ errorCode);
											dismissProgress();
											showErrorMessage(errorCode);
										}
									});
						}
					}

					@Override
					public void onFailure(int errorCode, String msg) {
						System.err.println("errorCodequeryAvatarInfo=" + errorCode);
						dismissProgress();
						showErrorMessage(errorCode);
					}
				});
	}

	/**
	 * Returns null when no SD card is mounted. Otherwise it returns the configured photo
	 * directory, with mkdirs creating any missing parent directories.
	 */
	public static File getPhotoDir() {
		File file = null;
		if (StorageUtils.isSdCardMounted()) {
			file = new File(AppConfig.photoDir);
			if (!file.exists())
				file.mkdirs();
		} else
			System.out.println("没有加载SD卡");
		return file;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event (repeat count 0) notifies the platform and closes the
		// screen. Returning true keeps the default back handling from also running.
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			PlatformActivity.exitAndNotify(this);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		// On API levels above 7, the home screen is brought to the front and then the process is
		// ended. On older levels, ActivityManager.restartPackage is used instead.
		if (android.os.Build.VERSION.SDK_INT > 7) {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
			System.exit(0);
		} else {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		}
	}

}
