/*
 * Shows a paged list of recommended apps from the server, and switches the window between that
 * list and an about page. requestProducts asks ApiRequests for page pageIndex. The callback posts
 * the result to the handler, which appends it to appList, refreshes the adapter, and either
 * advances pageIndex or hides the load-more footer. The page on show is stored under
 * "save_recmd_page" so that onCreate and onResume can restore it. A RefreshNotifier listener shows
 * a one-time prompt to bind a phone.
 */
package cn.cw.anzhi.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.cw.anzhi.adapter.AppListAdapter;
import cn.cw.anzhi.base.BaseActivity;
import cn.cw.anzhi.callback.ApiCallback;
import cn.cw.anzhi.download.AccountManager;
import cn.cw.anzhi.download.ApiRequests;
import cn.cw.anzhi.download.RefreshNotifier;
import cn.cw.anzhi.download.RefreshNotifier.RefreshListener;
import cn.cw.anzhi.download.RefreshNotifier.RefreshType;
import cn.cw.anzhi.model.App;
import cn.cw.anzhi.model.BaseResponse;
import cn.cw.anzhi.model.LoginInfo;
import cn.cw.anzhi.model.ProductPage;
import cn.cw.anzhi.util.Logger;
import cn.cw.anzhi.util.Prefs;
import cn.cw.anzhi.view.AboutView;
import cn.cw.anzhi.view.RecommendView;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容推荐页
 */
public class RecommendActivity extends BaseActivity implements
	OnClickListener, RefreshListener {
    protected static final String TAG = RecommendActivity.class.getSimpleName();
    /**
     * Handler message codes. Only MSG_PRODUCTS is sent inside this class; the handler is also
     * handed to AppListAdapter.
     */
    public static final int MSG_PRODUCTS = 34, MSG_DOWNLOADING = 36,
	    MSG_LOGIN_REQUIRED = 37, MSG_SHOW_TEXT = 38, MSG_SHOW_DIALOG = 39,
	    MSG_RELOAD = 40;

    protected static final String KEY_APP = "key_app";
    private List<App> appList;
    private AppListAdapter adapter;
    private RecommendView recommendView;
    private AboutView aboutView;
    private Button barRightBtn, loadMoreBtn, barLeftBtn;
    private int pageMode = 0;// 页面模式：0=内容推荐页，1=关于页
    /**
     * scrollToTop is set on the first load so the first page opens at its top. loadingMore stops a
     * second load-more tap from starting another request while one is pending.
     */
    private boolean scrollToTop, loadingMore;
    /**
     * The next page to request, starting at 1. It advances only after a page arrives, so a failed
     * request retries the same page.
     */
    private volatile int pageIndex = 1;

    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity.
     * Server callbacks post here, so list and view changes happen on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    switch (msg.what) {
	    case MSG_PRODUCTS:
		// 绘制推荐列表
		ProductPage products = (ProductPage) msg.obj;
		if (products.getApps() == null) {
		    break;
		}
		// Pages accumulate: each response is appended to the earlier ones, never replacing them.
		appList.addAll(products.getApps());
		if (adapter == null) {
		    adapter = new AppListAdapter(RecommendActivity.this,
			    handler, appList);
		    recommendView.getRecommendLv().setAdapter(adapter);
		} else {
		    adapter.setApps(appList);
		}
		if (scrollToTop) {
		    recommendView.getRecommendLv().setSelection(0);
		    scrollToTop = false;
		}

		// Example with totalPage 3: page 1 arrives, pageIndex becomes 2 and the footer shows. Page
		// 2 moves it to 3. Page 3 equals totalPage, so the footer is hidden and pageIndex stays at
		// 3.
		if (products.getTotalPage() == pageIndex) {
		    loadMoreBtn.setVisibility(View.GONE);
		} else {
		    pageIndex++;
		    loadMoreBtn.setVisibility(View.VISIBLE);
		}

		break;
	    case MSG_DOWNLOADING:
		showToast("下载中...");
		break;
	    case MSG_LOGIN_REQUIRED:
		showToast("请登录后下载.");
		break;
	    case MSG_SHOW_TEXT: {
		String text = (String) msg.obj;
		showToast(text);
		break;
	    }
	    case MSG_SHOW_DIALOG:
		// 对话框
		showDialogMessage(null);
		break;
	    case MSG_RELOAD:
		reloadPage();
		break;
	    default:
		break;
	    }
	}
    };

    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);

	Logger.log(TAG, "onCreate");

	recommendView = new RecommendView(this);
	barRightBtn = recommendView.getBarView().getRightBtn();

	// Falls back to "recmd" when nothing is stored. The list itself is first loaded in onResume,
	// which follows onCreate.
	String page = Prefs.getInstance(this).getString("save_recmd_page", "recmd");
	if ("about".equals(page)) {
	    showAboutPage();
	} else {
	    setContentView(recommendView);
	}

	// 注册刷新监听，用于提示绑定手机
	RefreshNotifier.setSecondaryListener(this);
    }

    /**
     * 绑定点击监听器
     */
    private void bindClickListeners() {
	// loadMoreBtn is created in showRecommendList, so this must run after it or it fails on null.
	barRightBtn.setOnClickListener(this);
	loadMoreBtn.setOnClickListener(this);
    }

    /**
     * 显示推荐列表
     */
    private void showRecommendList() {
	// Reuses the cached list when returning from the about page or resuming, so no new request is
	// made and pageIndex keeps its place.
	if (adapter != null && appList != null) {
	    Logger.log(TAG, "获取缓存内容推荐列表");
	    adapter.setApps(appList);
	} else {
	    // 绘制推荐列表
	    loadMoreBtn = new Button(this);
	    loadMoreBtn.setText("加载更多...");
	    recommendView.getRecommendLv().addFooterView(loadMoreBtn);
	    loadMoreBtn.setVisibility(View.GONE);
	    appList = new ArrayList<App>();
	    adapter = new AppListAdapter(this, handler, appList);
	    recommendView.getRecommendLv().setAdapter(adapter);
	    scrollToTop = true;
	    requestProducts();
	}
    }

    /**
     * Requests page pageIndex. The reply comes back through the callback: it is posted to the
     * handler on success, or shown as dialog 1 on the UI thread on failure.
     */
    private synchronized void requestProducts() {
	// 向服务器请求推荐列表
	ApiRequests.queryNews(this, pageIndex, new ApiCallback() {
	    @Override
	    public void onSuccess(BaseResponse response) {
		if (response instanceof ProductPage) {
		    ProductPage products = (ProductPage) response;
		    Message msg = handler.obtainMessage();
		    msg.obj = products;
		    msg.what = MSG_PRODUCTS;
		    handler.sendMessage(msg);
		    loadingMore = false;
		}
	    }

	    @Override
	    public void onFailure(int errorCode, String msg) {
		// Clearing the flag lets a later load-more tap retry the same page.
		loadingMore = false;
		runOnUiThread(new Runnable() {
		    public void run() {
			// 请求失败
			showDialog(1);
		    }
		});
	    }
	});
    }

    public void onClick(View v) {
	if (v.equals(barRightBtn)) {
	    showAboutPage();
	} else if (v.equals(barLeftBtn)) {
	    pageMode = 0;

	    // Storing "recmd" here keeps the next onCreate or onResume from reopening the about page.
	    Prefs.getInstance(this).putString("save_recmd_page", "recmd");

	    setContentView(recommendView);
	    showRecommendList();
	    bindClickListeners();
	} else if (v.equals(loadMoreBtn)) {
	    if (!loadingMore) {
		loadingMore = true;
		requestProducts();
	    } else {
		showToast("加载中...");
	    }
	}
    }

    /**
     * 显示关于页
     */
    private void showAboutPage() {
	// A new AboutView is built on every call. pageMode 1 is what onSaveInstanceState and the back
	// key check.
	aboutView = new AboutView(this);
	barLeftBtn = aboutView.getBarView().getLeftBtn();
	barLeftBtn.setOnClickListener(this);
	pageMode = 1;

	setContentView(aboutView);
    }

    protected void onDestroy() {
	super.onDestroy();

	pageMode = 0;

	Logger.log(TAG, "onDestroy");

	// 解除刷新监听
	RefreshNotifier.setSecondaryListener((RefreshListener) null);
    }

    protected void onStart() {
	super.onStart();

	Logger.log(TAG, "onStart");
    }

    protected void onRestart() {
	super.onRestart();

	Logger.log(TAG, "onRestart");
    }

    protected void onResume() {
	super.onResume();

	Logger.log(TAG, "onResume");

	// 仅在保存的页面为内容推荐页时恢复
	String page = Prefs.getInstance(this).getString("save_recmd_page", "recmd");
	// When "about" is stored, the list is not built here; it is built once the user goes back from
	// the about page.
	if ("recmd".equals(page)) {
	    pageMode = 0;
	    setContentView(recommendView);
	    showRecommendList();
	    bindClickListeners();
	}
    }

    protected void onPause() {
	super.onPause();

	Logger.log(TAG, "onPause");
    }

    protected void onStop() {
	super.onStop();

	Logger.log(TAG, "onStop");
    }

    protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	Logger.log(TAG, "onsave=" + pageMode);
	// Only the about state is written here. "recmd" is written whenever the user leaves the about
	// page or exits, so the next onCreate reopens whichever page was last shown.
	if (pageMode != 0) {
	    Prefs.getInstance(this).putString("save_recmd_page", "about");
	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean isBack = false;

	// Only the first key-down of a Back press is handled here; repeats and other keys go to the
	// superclass.
	if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
	    if (pageMode != 0) {
		// 如果当前是关于页面，按返回键后返回内容推荐页
		pageMode = 0;
		setContentView(recommendView);
		showRecommendList();
		bindClickListeners();

		Prefs.getInstance(this).putString("save_recmd_page", "recmd");
		isBack = true;
	    } else {
		// 否则退出
		PlatformActivity.exitAndNotify(this);
		// The stored page is reset after finishing, so the next launch opens on the list.
		finish();
		// 重置为默认显示内容推荐页面
		Prefs.getInstance(this).putString("save_recmd_page", "recmd");
		isBack = true;
	    }
	} else {
	    isBack = super.onKeyDown(keyCode, event);
	}

	return isBack;
    }

    /**
     * 未绑定手机提示框
     */
    private void showBindPhoneTip() {
	// 是否已提示过绑定手机
	boolean tipBind = Prefs.getInstance(this).getBoolean("tip_bind_phone", new Boolean[] { false });
	// The flag is saved before the dialog shows, so the prompt appears at most once, even if the
	// user picks "later". It shows only for an account with no bound phone whose login type is
	// chuangwan.
	if (!tipBind && !AccountManager.getInstance(this).isBandPhoneFlag()
		&& LoginInfo.LoginType.chuangwan.equals(AccountManager.getInstance(this).getLoginType())) {
	    Prefs.getInstance(this).putBoolean("tip_bind_phone", true);

	    String tip = "你的账号尚未绑定手机,忘记密码或账号被盗时将无法通过手机找回密码.";
	    showAlertDialog(false, 0, "注意",
		    tip, "立即绑定",
		    new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			    Bundle pageBundle = new Bundle();
			    pageBundle.putInt("intent_page", 130);
			    startPage(RecommendActivity.this, BindPhoneActivity.class, pageBundle);
			}
		    }, "稍后绑定",
		    new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		    });
	}
    }

    @Override
    public void onRefresh(RefreshType refreshType) {
	// Posted to the UI thread because the dialog must be shown there, whichever thread the
	// notifier calls from.
	runOnUiThread(new Runnable() {
	    public void run() {
		showBindPhoneTip();
	    }
	});
    }
}
