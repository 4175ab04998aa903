/*
 * Shows a paged list of apps fetched through SdkApi.queryPagedList, plus an about page, swapping
 * the two with setContentView inside the same Activity. Request callbacks post to the handler,
 * which appends each page to appList, rebinds the adapter and advances pageNo until the server's
 * total page count is reached. The footer loadMoreButton asks for the next page, and the loading
 * flag guards against a second request. currentState tracks which page is on screen and is
 * persisted under save_recmd_page, so onCreate and onResume reopen the right one. On a
 * RefreshNotifier refresh it may prompt an account with no bound phone.
 */
package cn.cw.yyh.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.cw.yyh.adapter.AppListAdapter;
import cn.cw.yyh.base.BaseActivity;
import cn.cw.yyh.download.RefreshNotifier;
import cn.cw.yyh.download.SdkApi;
import cn.cw.yyh.download.SessionStore;
import cn.cw.yyh.login.AboutView;
import cn.cw.yyh.login.RecommendView;
import com.cw.platform.model.App;
import cn.cw.yyh.model.AppListResponse;
import cn.cw.yyh.model.BaseResponse;
import cn.cw.yyh.model.LoginInfo;
import cn.cw.yyh.network.Callback;
import cn.cw.yyh.util.ErrorCodes;
import cn.cw.yyh.util.Logger;
import cn.cw.yyh.util.Preferences;
import cn.cw.yyh.util.ResIds;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends BaseActivity implements View.OnClickListener, RefreshNotifier.RefreshListener {

	protected static final String KEY_APP = "key_app";
	protected static final String TAG = RecommendActivity.class.getSimpleName();

	public static final int MSG_LOAD_PRODUCTS = 0x22;
	public static final int MSG_DOWNLOADING = 0X24;
	public static final int MSG_LOGIN_REQUIRED = 0X25;
	public static final int MSG_SHOW_TEXT = 0X26;
	public static final int MSG_SHOW_DIALOG = 0X27;
	public static final int MSG_SHOW_ABOUT = 0X28;

	/**
	 * 0 while the list is shown and 1 on the about page; onSaveInstanceState and the back key
	 * branch on it.
	 */
	private int currentState = 0;
	private Button leftButton, rightButton, loadMoreButton;
	private RecommendView recommendView;
	private AboutView barLayout;
	private List<App> appList;
	private AppListAdapter adapter;
	private boolean scrollToTop;
	private boolean loading;
	/**
	 * The next page to request, starting at 1. Only the handler advances it, after a page arrives,
	 * so a failed request is retried with the same number.
	 */
	private volatile int pageNo = 1;

	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch
	 * views; AppListAdapter is also given this handler.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case MSG_DOWNLOADING:
				showToast("\u4e0b\u8f7d\u4e2d...");
				break;
			case MSG_LOGIN_REQUIRED:
				showToast("\u8bf7\u767b\u5f55\u540e\u4e0b\u8f7d.");
				break;
			case MSG_SHOW_TEXT:
				String msgInfo = (String) msg.obj;
				showToast(msgInfo);
				break;
			case MSG_SHOW_DIALOG:
				showProgressDialog(null);
				break;
			// Despite its name, this message only dismisses the progress dialog; it does not open
			// the about page.
			case MSG_SHOW_ABOUT:
				dismissProgressDialog();
				break;
			case MSG_LOAD_PRODUCTS:
				AppListResponse products = (AppListResponse) msg.obj;
				// A response with null apps changes nothing, leaving pageNo and the button as they
				// were.
				if (null != products.getApps()) {
					appList.addAll(products.getApps());
					if (null == adapter) {
						adapter = new AppListAdapter(RecommendActivity.this, handler, appList);
						recommendView.getRecommendLv().setAdapter(adapter);
					} else {
						adapter.setApps(appList);
					}
					if (scrollToTop) {
						recommendView.getRecommendLv().setSelection(0);
						scrollToTop = false;
					}
					// Example: with totalPage 3, pages 1 and 2 raise pageNo to 2 and then 3 and
					// keep the button shown; when page 3 arrives, pageNo equals 3 and the button
					// hides. A totalPage that never equals pageNo keeps the button visible.
					if (products.getTotalPage() == pageNo) {
						loadMoreButton.setVisibility(View.GONE);
					} else {
						pageNo++;
						loadMoreButton.setVisibility(View.VISIBLE);
					}
				}

				break;

			default:
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Logger.info(TAG, "onCreate");
		recommendView = new RecommendView(this);
		rightButton = recommendView.getBarView().getRightBtn();
		// Falls back to "recmd" when nothing is saved; only "about" opens the about page here, and
		// onResume loads the list.
		String pageName = Preferences.getInstance(this).getString("save_recmd_page", "recmd");
		if ("about".equals(pageName)) {
			showAboutPage();
		} else {
			setContentView(recommendView);

		}
		// Registers this Activity with RefreshNotifier so onRefresh is called; onDestroy clears it
		// with null.
		RefreshNotifier.setErrorListener(this);
	}

	private void bindListeners() {
		rightButton.setOnClickListener(this);
		loadMoreButton.setOnClickListener(this);
	}

	private void loadList() {
		// The first call builds the footer, list and adapter and fetches page 1; later calls reuse
		// the cached appList without a new request. The footer is added before setAdapter, the
		// order older ListView versions require.
		if (null == adapter || null == appList) {
			loadMoreButton = new Button(this);
			loadMoreButton.setText("\u52a0\u8f7d\u66f4\u591a...");
			recommendView.getRecommendLv().addFooterView(loadMoreButton);
			// Hidden until the first page reports that more pages exist.
			loadMoreButton.setVisibility(View.GONE);

			appList = new ArrayList<App>();
			adapter = new AppListAdapter(this, handler, appList);
			recommendView.getRecommendLv().setAdapter(adapter);
			scrollToTop = true;
			requestProducts();
		} else {
			Logger.info(TAG, "获取缓存内容推荐列表");
			adapter.setApps(appList);
		}
	}

	private synchronized void requestProducts() {
		// Asks for page pageNo; on success the response goes to the handler instead of touching
		// views from the callback.
		SdkApi.queryPagedList(this, pageNo, new Callback() {
			@Override
			public void onSuccess(BaseResponse response) {
				if (response instanceof AppListResponse) {
					AppListResponse products = (AppListResponse) response;
					Message msg = handler.obtainMessage();
					msg.obj = products;
					msg.what = MSG_LOAD_PRODUCTS;
					handler.sendMessage(msg);
					// loading is cleared on success only when the response is an AppListResponse.
					loading = false;
				}
			}

			@Override
			public void onError(int errorCode, String msg) {
				loading = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// showDialog creates dialog 1 through onCreateDialog once and reuses it on
						// later errors.
						showDialog(1);
					}
				});
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.equals(rightButton)) {
			showAboutPage();
		} else if (v.equals(leftButton)) {
			// leftButton exists only after showAboutPage has run; this returns to the list and
			// saves "recmd".
			currentState = 0;
			Preferences.getInstance(this).putString2("save_recmd_page", "recmd");
			setContentView(recommendView);
			loadList();
			bindListeners();
		} else if (v.equals(loadMoreButton)) {
			// loading blocks a second request until the current one answers, whether with success
			// or error.
			if (!loading) {
				loading = true;
				requestProducts();
			} else {
				showToast("\u52a0\u8f7d\u4e2d...");
			}
		}
	}

	/** 对话框 1: 列表请求失败 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id != 1) {
			return super.onCreateDialog(id);
		}
		// When this Activity is hosted as a child, the builder uses the parent as its context.
		return new AlertDialog.Builder(isChild() ? getParent() : this).setIcon(ResIds.DrawableRes.dialogIcon).setTitle("提示")
				.setMessage(ErrorCodes.getErrorMessage(ErrorCodes.ERROR_SERVER)).setPositiveButton("确定", null).create();
	}

	private void showAboutPage() {
		// A new AboutView is built on each call, so leftButton always points to the button now on
		// screen.
		barLayout = new AboutView(RecommendActivity.this);
		leftButton = barLayout.getBarView().getLeftBtn();
		leftButton.setOnClickListener(RecommendActivity.this);
		currentState = 1;
		setContentView(barLayout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		currentState = 0;
		Logger.info(TAG, "onDestroy");
		RefreshNotifier.setErrorListener((RefreshNotifier.RefreshListener) null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.info(TAG, "onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.info(TAG, "onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.info(TAG, "onResume");
		String pageName2 = Preferences.getInstance(this).getString("save_recmd_page", "recmd");
		// The about page is left as it is; rebuilding the list on each resume costs no request
		// after the first, because loadList reuses appList.
		if ("recmd".equals(pageName2)) {
			currentState = 0;
			setContentView(recommendView);
			loadList();
			bindListeners();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.info(TAG, "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.info(TAG, "onStop");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.info(TAG, "onsave=" + currentState);
		// Only the about page is written here; "recmd" is written when leaving the about page or
		// finishing.
		if (0 != currentState) {
			Preferences.getInstance(this).putString2("save_recmd_page", "about");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
			// Back on the about page returns to the list. Back on the list tells PlatformActivity
			// that login has ended, finishes and resets the saved page so the next launch opens
			// the list.
			if (0 != currentState) {
				currentState = 0;
				setContentView(recommendView);
				loadList();
				bindListeners();
				Preferences.getInstance(this).putString2("save_recmd_page", "recmd");
				flag = true;
			} else {
				PlatformActivity.notifyLoginEnd(this);
				finish();
				Preferences.getInstance(this).putString2("save_recmd_page", "recmd");
				flag = true;
			}

		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void checkBindPhoneTip() {
		// The flag is set before the dialog shows, so each account is prompted once until
		// registration resets the flag to false.
		boolean tipBind = Preferences.getInstance(this).getBoolean("tip_bind_phone",
				new Boolean[] { false });
		// 如果登录账号是创玩账号且没有绑定过手机号
		if (!tipBind && !SessionStore.getLogin(this).isBandPhoneFlag()
				&& LoginInfo.LoginType.chuangwan.equals(SessionStore.getLogin(this).getLoginType())) {
			Preferences.getInstance(this).putBoolean2("tip_bind_phone", true);
			String title = "\u6ce8\u610f";
			String msg = "\u4f60\u7684\u8d26\u53f7\u5c1a\u672a\u7ed1\u5b9a\u624b\u673a,\u5fd8\u8bb0\u5bc6\u7801\u6216\u8d26\u53f7\u88ab\u76d7\u65f6\u5c06\u65e0\u6cd5\u901a\u8fc7\u624b\u673a\u627e\u56de\u5bc6\u7801.";
			showAlertDialog(false, 0, title, msg, "\u7acb\u5373\u7ed1\u5b9a",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Bundle b = new Bundle();
							b.putInt("intent_page", 130);
							switchTab(RecommendActivity.this, BindPhoneActivity.class, b);
						}
					}, "\u7a0d\u540e\u7ed1\u5b9a", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
		}
	}

	@Override
	public void onRefresh(RefreshNotifier.RefreshType refreshType) {
		// The check shows a dialog, so it is moved onto the main thread whichever thread delivers
		// the refresh.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				checkBindPhoneTip();
			}
		});
	}
}
