/*
 * Shows a paged list of recommended apps and can switch to an about page. The visible page is kept
 * in pageState and also in the "save_recmd_page" preference, which onCreate and onResume read to
 * choose what to show. List pages are fetched by AccountApi.queryPage and delivered to a Handler,
 * which appends them and decides whether the footer "load more" button is shown. The class is also
 * registered as EventReporter's refresh listener, which triggers a one-time prompt to bind a
 * phone.
 */
package com.cw.platform.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.cw.platform.adapter.RecommendAdapter;
import com.cw.platform.base.BaseActivity;
import com.cw.platform.callback.ApiCallback;
import com.cw.platform.model.ApiResponse;
import com.cw.platform.model.App;
import com.cw.platform.model.LoginInfo;
import com.cw.platform.model.ProductList;
import com.cw.platform.session.AccountApi;
import com.cw.platform.session.AccountCache;
import com.cw.platform.session.EventReporter;
import com.cw.platform.ui.AboutView;
import com.cw.platform.ui.RecommendView;
import com.cw.platform.util.Logger;
import com.cw.platform.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导用户下载
 */
public class RecommendActivity extends BaseActivity implements View.OnClickListener, EventReporter.RefreshListener {
	protected static final String TAG = RecommendActivity.class.getSimpleName();
	protected static final String KEY_APP = "key_app";
	/** 推荐列表加载完成 */
	public static final int MSG_PRODUCTS_LOADED = 34;
	/** 下载中提示 */
	public static final int MSG_DOWNLOADING = 36;
	/** 请登录提示 */
	public static final int MSG_LOGIN_REQUIRED = 0x25;
	/** 显示一个Toast */
	public static final int MSG_SHOW_TEXT = 0x26;
	/** 显示加载框 */
	public static final int MSG_SHOW_ERROR_DIALOG = 39;
	/** 关闭加载框 */
	public static final int MSG_RELOAD = 40;

	private RecommendView recommendView;
	private AboutView aboutView;
	private RecommendAdapter adapter;
	private List<App> appList;
	private boolean scrollToTop;
	private boolean isLoading;
	private Button leftBtn;
	private Button rightBtn;
	private Button loadMoreBtn;
	/** 当前显示中的页面 0： 下载页  1：关于页 */
	private int pageState = 0;
	/** 需要请求的页码 */
	private volatile int pageIndex = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Logger.logInfo(TAG, "onCreate");
		recommendView = new RecommendView(this);
		rightBtn = recommendView.getBarView().getRightBtn();
		// Defaults to "recmd". If the about page was saved, only that view is set here; otherwise
		// onResume fills the list.
		String recmdPage = PrefsHelper.getInstance(this).getString(
				"save_recmd_page",
				"recmd");
		if ("about".equals(recmdPage)) {
			showAboutPage();
		} else {
			setContentView(recommendView);
		}

		// 注册刷新监听
		EventReporter.setRefreshListener(this);
	}

	/**
	 * loadMoreBtn is created in loadRecommendList, so this must run after it or the second call
	 * would fail on null.
	 */
	private void bindListeners() {
		rightBtn.setOnClickListener(this);
		loadMoreBtn.setOnClickListener(this);
	}

	/**
	 * 加载推荐列表
	 */
	private void loadRecommendList() {
		// Reusing the cached list avoids a new request and a second footer each time onResume or
		// the back key comes back to the list.
		if (adapter != null && appList != null) {
			Logger.logInfo(TAG, "获取缓存内容推荐列表");
			adapter.setData(appList);
		} else {
			loadMoreBtn = new Button(this);
			loadMoreBtn.setText("加载更多...");
			recommendView.getRecommendLv().addFooterView(loadMoreBtn);
			loadMoreBtn.setVisibility(View.GONE);

			appList = new ArrayList<App>();
			adapter = new RecommendAdapter(this, handler, appList);
			recommendView.getRecommendLv().setAdapter(adapter);
			scrollToTop = true;
			// The first request does not set isLoading, so a load-more tap during it can start
			// another request.
			requestProducts();
		}
	}

	/**
	 * 请求app推荐列表
	 */
	private synchronized void requestProducts() {
		AccountApi.queryPage(this, pageIndex,
				new ApiCallback() {

					@Override
					public void onSuccess(ApiResponse response) {
						if (response instanceof ProductList) {
							ProductList result = (ProductList) response;
							Message msg = handler.obtainMessage();
							msg.obj = result;
							msg.what = MSG_PRODUCTS_LOADED;
							handler.sendMessage(msg);
							// isLoading is cleared only for a ProductList response; any other
							// successful response leaves it set.
							isLoading = false;
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						isLoading = false;
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Requests managed dialog id 1 on the UI thread; what it shows
								// depends on onCreateDialog.
								showDialog(1);
							}
						});
					}
				});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_PRODUCTS_LOADED: {
					ProductList productList = (ProductList) msg.obj;
					if (productList.getApps() != null) {
						appList.addAll(productList.getApps());

						// new app list
						if (adapter == null) {
							adapter = new RecommendAdapter(
									RecommendActivity.this, handler, appList);
							recommendView.getRecommendLv().setAdapter(adapter);
						} else {
							adapter.setData(appList);
						}

						// scroll to top
						if (scrollToTop) {
							recommendView.getRecommendLv().setSelection(0);
							scrollToTop = false;
						}
						// show or hide load more button.
						if (productList.getPageCount() == pageIndex) {
							loadMoreBtn.setVisibility(View.GONE);
						} else {
							pageIndex++;
							loadMoreBtn.setVisibility(View.VISIBLE);
						}
					}
					break;
				}
				case MSG_DOWNLOADING: {
					showToast("下载中...");
					break;
				}
				case MSG_LOGIN_REQUIRED: {
					showToast("请登录后下载.");
					break;
				}
				case MSG_SHOW_TEXT: {
					String text = (String) msg.obj;
					showToast(text);
					break;
				}
				case MSG_SHOW_ERROR_DIALOG:
					showLoading(null);
					break;
				case MSG_RELOAD:
					hideLoading();
					break;
				default:
					break;
			}
		}
	};


	@Override
	public void onClick(View view) {
		// leftBtn exists only after showAboutPage, so it is null until then and cannot match any
		// view.
		if (view.equals(rightBtn)) {
			showAboutPage();
		} else if (view.equals(leftBtn)) {
			pageState = 0;
			PrefsHelper.getInstance(this).putString3(
					"save_recmd_page",
					"recmd");
			setContentView(recommendView);
			loadRecommendList();
			bindListeners();
		} else if (view.equals(loadMoreBtn)) {
			if (!isLoading) {
				isLoading = true;
				requestProducts();
			} else {
				showToast("加载中...");
			}
		}
	}

	private void showAboutPage() {
		aboutView = new AboutView(this);
		leftBtn = aboutView.getBarView().getLeftBtn();
		leftBtn.setOnClickListener(this);
		pageState = 1;
		setContentView(aboutView);
	}

	protected void onDestroy() {
		super.onDestroy();
		pageState = 0;
		Logger.logInfo(TAG, "onDestroy");
		// Clears the static listener so EventReporter stops calling into this finished activity.
		EventReporter.setRefreshListener((EventReporter.RefreshListener) null);
	}

	protected void onStart() {
		super.onStart();
		Logger.logInfo(TAG, "onStart");
	}

	protected void onRestart() {
		super.onRestart();
		Logger.logInfo(TAG, "onRestart");
	}

	protected void onResume() {
		super.onResume();
		Logger.logInfo(TAG, "onResume");
		String recmdPage = PrefsHelper.getInstance(this).getString(
				"save_recmd_page",
				"recmd");
		if ("recmd".equals(recmdPage)) {
			pageState = 0;
			setContentView(recommendView);
			loadRecommendList();
			bindListeners();
		}
	}

	protected void onPause() {
		super.onPause();
		Logger.logInfo(TAG, "onPause");
	}

	protected void onStop() {
		super.onStop();
		Logger.logInfo(TAG, "onStop");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.logInfo(TAG, "onsave=" + pageState);
		// Only a non-list page is saved here; every return to the list writes "recmd" itself.
		if (pageState != 0) {
			PrefsHelper.getInstance(this).putString3(
					"save_recmd_page",
					"about");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode
				&& event.getRepeatCount() == 0) {
			// On the about page, back returns to the list; on the list, back notifies logout and
			// closes.
			if (pageState != 0) {
				pageState = 0;
				setContentView(recommendView);
				loadRecommendList();
				bindListeners();
				PrefsHelper.getInstance(this).putString3(
						"save_recmd_page",
						"recmd");
			} else {
				PlatformActivity.notifyLogout(this);
				finish();
				PrefsHelper.getInstance(this).putString3(
						"save_recmd_page",
						"recmd");
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 未绑定手机时提示
	 */
	private void showBindPhoneTip() {
		boolean tipBind = PrefsHelper.getInstance(this)
				.getBoolean("tip_bind_phone", new Boolean[]{false});
		// Skips if the tip was already shown, the phone is bound, or the login type is not
		// chuangwan. The flag is set before the dialog, so it appears at most once until something
		// resets it.
		if (tipBind
				|| AccountCache.getLoginInfo(RecommendActivity.this)
				.isPhoneBound()
				|| !LoginInfo.LoginType.chuangwan
				.equals(AccountCache.getLoginInfo(
						RecommendActivity.this)
						.getLoginType())) {
			return;
		}
		PrefsHelper.getInstance(this).putBoolean3("tip_bind_phone", true);
		String msg = "你的账号尚未绑定手机,忘记密码或账号被盗时将无法通过手机找回密码.";

		showChoiceDialog(false, 0, "注意", msg, "立即绑定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Bundle bundle = new Bundle();
						// Page code 130 is passed to BindPhoneActivity unchanged; its meaning is
						// defined there.
						bundle.putInt("intent_page", 130);
						startPage(RecommendActivity.this,
								BindPhoneActivity.class, bundle);
					}
				}, "稍后绑定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
	}

	@Override
	public void onRefresh(EventReporter.RefreshType type) {
		// The refresh may come from a non-UI thread, so the dialog is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showBindPhoneTip();
			}
		});
	}

}
