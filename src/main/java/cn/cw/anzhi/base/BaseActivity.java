/*
 * Shared base for the SDK's screens. Each screen is registered in ActivityStack while it is alive,
 * and gets helpers for toasts, a single loading dialog, a single alert dialog and switching tab
 * pages. Every UI helper posts its work with runOnUiThread, so network callbacks may call these
 * helpers from any thread. The two dialog fields belong to this activity: a new dialog first
 * dismisses the previous one, and onDestroy dismisses both. The many short-named wrappers all lead
 * into showLoading, hideLoading, showToast or showAlertDialog.
 */
package cn.cw.anzhi.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.cw.anzhi.util.ErrorCodes;
import cn.cw.anzhi.util.Res;
import cn.cw.yyh.base.ActivityStack;

import com.cw.platform.util.StringUtils;

/**
 * 平台界面的基类: 登记界面, 以及提示、加载框与对话框.
 * 这些方法也会在网络线程里调用, 所以都转到界面线程执行.
 */
public abstract class BaseActivity extends Activity {
	/**
	 * Current loading dialog, or null; it is only touched inside the runnables posted to the UI
	 * thread.
	 */
	private ProgressDialog loadingDialog;
	/**
	 * Last alert dialog shown; each showAlertDialog call replaces it.
	 */
	private Dialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.register(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps a visible dialog from outliving the window it is
		// attached to.
		dismiss(alertDialog);
		dismiss(loadingDialog);
		ActivityStack.unregister(this);
		super.onDestroy();
	}

	private static void dismiss(Dialog dialog) {
		// Null and hidden dialogs are skipped, so this is fine on fields that were never set.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** 对话框挂在顶层界面上(标签页里的界面用它的 ActivityGroup) */
	private Activity host() {
		// A tab page inside an ActivityGroup is a child activity. Dialogs are built on its parent
		// so they attach to the visible top-level window.
		return isChild() ? getParent() : this;
	}

	// ---- 加载框 ----

	protected void showLoading(final String tips) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any earlier loading dialog is closed first, so repeated calls leave exactly one
				// on screen.
				dismiss(loadingDialog);
				// The runnable may run after the host has begun finishing; it then returns rather
				// than attach a dialog to a window that is being torn down.
				if (host().isFinishing()) {
					return;
				}
				loadingDialog = new ProgressDialog(host());
				// Null or empty tips fall back to a default busy message.
				loadingDialog.setMessage(StringUtils.isEmpty(tips) ? "努力请求中..." : tips);
				loadingDialog.setIndeterminate(true);
				// The back key cannot close it; only hideLoading, a later showLoading or onDestroy
				// does.
				loadingDialog.setCancelable(false);
				loadingDialog.show();
			}
		});
	}

	protected void hideLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismiss(loadingDialog);
				// Clearing the field lets a later dismiss skip it.
				loadingDialog = null;
			}
		});
	}

	protected void showProgress(String tips) {
		showLoading(tips);
	}

	protected void dismissProgress() {
		hideLoading();
	}

	/**
	 * Shows the loading dialog with the given text.
	 */
	protected void showDialogMessage(String tips) {
		showLoading(tips);
	}

	/**
	 * Only hides the loading dialog.
	 */
	protected void reloadPage() {
		hideLoading();
	}

	// ---- 提示 ----

	protected void showToast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The toast uses this activity as its context, not host().
				Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void showMessage(String text) {
		showToast(text);
	}

	protected void showHint(String text) {
		showToast(text);
	}

	protected void showTip(String text) {
		showToast(text);
	}

	/** 错误码对应的提示 */
	protected void showErrorToast(int errorCode) {
		showToast(ErrorCodes.getErrorMessage(errorCode));
	}

	/** 用对话框显示错误 */
	protected void showError(String text) {
		// A no-op listener is passed because showAlertDialog drops any button whose listener is
		// null. This keeps the OK button, which just closes the dialog. The empty negative text
		// means there is no second button.
		showAlertDialog(true, 0, "提示", text, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}, "", null);
	}

	/** 用对话框显示错误码对应的提示 */
	protected void showErrorCode(int errorCode) {
		// The message text is looked up in ErrorCodes for the given code.
		showError(ErrorCodes.getErrorMessage(errorCode));
	}

	protected void showError(int errorCode) {
		showErrorCode(errorCode);
	}

	protected void showErrorMessage(int errorCode) {
		showErrorCode(errorCode);
	}

	// ---- 对话框 ----

	/**
	 * 提示对话框; 按钮文字为空或没有监听时不显示该按钮
	 */
	protected void showAlertDialog(final boolean cancelable, final int iconId, final String title, final String text,
			final String positiveText, final DialogInterface.OnClickListener positive, final String negativeText,
			final DialogInterface.OnClickListener negative) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (host().isFinishing()) {
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(host());
				// An iconId of 0 or below selects the default dialog icon.
				builder.setIcon(iconId > 0 ? iconId : Res.DrawableRes.dialog_icon);
				builder.setTitle(title);
				builder.setMessage(text);
				// A button appears only when it has both text and a listener. With no buttons and
				// cancelable set to false, the user cannot close the dialog.
				if (positive != null && !StringUtils.isEmpty(positiveText)) {
					builder.setPositiveButton(positiveText, positive);
				}
				if (negative != null && !StringUtils.isEmpty(negativeText)) {
					builder.setNegativeButton(negativeText, negative);
				}
				builder.setCancelable(cancelable);
				// The previous alert is dismissed just before the new one is created, so only the
				// latest one stays visible.
				dismiss(alertDialog);
				alertDialog = builder.create();
				alertDialog.show();
			}
		});
	}

	protected void showDialog(boolean cancelable, int iconId, String title, String text, String positiveText,
			DialogInterface.OnClickListener positive, String negativeText, DialogInterface.OnClickListener negative) {
		showAlertDialog(cancelable, iconId, title, text, positiveText, positive, negativeText, negative);
	}

	protected void showDialog(int iconId, String title, String text, String positiveText,
			DialogInterface.OnClickListener positive, String negativeText, DialogInterface.OnClickListener negative) {
		showAlertDialog(true, iconId, title, text, positiveText, positive, negativeText, negative);
	}

	protected void showMessageDialog(boolean cancelable, int iconId, String title, String text, String positiveText,
			DialogInterface.OnClickListener positive, String negativeText, DialogInterface.OnClickListener negative) {
		showAlertDialog(cancelable, iconId, title, text, positiveText, positive, negativeText, negative);
	}

	protected void showConfirmDialog(int iconId, String title, String text, String positiveText,
			DialogInterface.OnClickListener positive, String negativeText, DialogInterface.OnClickListener negative) {
		showAlertDialog(true, iconId, title, text, positiveText, positive, negativeText, negative);
	}

	protected void showChoiceDialog(int iconId, String title, String text, String positiveText,
			DialogInterface.OnClickListener positive, String negativeText, DialogInterface.OnClickListener negative) {
		showAlertDialog(true, iconId, title, text, positiveText, positive, negativeText, negative);
	}

	protected void showTipDialog(String text, String positiveText, DialogInterface.OnClickListener positive) {
		// The dialog is not cancelable and has a single button, so the given text and listener are
		// the only way to close it.
		showAlertDialog(false, 0, "提示", text, positiveText, positive, "", null);
	}

	/** 对话框 1: 请求失败 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 1 is handled here, so showDialog(1) shows the server-error alert; other ids go
		// to the framework default.
		if (id != 1) {
			return super.onCreateDialog(id);
		}
		// The message is the ErrorCodes text for ERROR_SERVER; the OK button has no listener and
		// just closes the dialog.
		return new AlertDialog.Builder(host()).setIcon(Res.DrawableRes.dialog_icon).setTitle("提示")
				.setMessage(ErrorCodes.getErrorMessage(ErrorCodes.ERROR_SERVER)).setPositiveButton("确定", null).create();
	}

	// ---- 标签页切换: 换掉所在 ActivityGroup 的 tabcontent ----

	protected void openActivity(Activity context, Class<?> clz) {
		startPage(context, clz, null);
	}

	protected void jumpToActivity(Activity context, Class<?> clz) {
		startPage(context, clz, null);
	}

	protected void startPage(Activity context, Class<?> clz, Bundle extras) {
		// Precondition: context must be hosted in an ActivityGroup whose window has a tabcontent
		// FrameLayout, otherwise the casts or the lookup fail.
		ActivityGroup group = (ActivityGroup) context.getParent();
		FrameLayout content = (FrameLayout) group.getWindow().findViewById(android.R.id.tabcontent);
		// Old views are removed before the new page's decor view is added, so only one page shows
		// in the tab area.
		content.removeAllViews();
		Intent intent = new Intent(context, clz);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// CLEAR_TOP together with removeAllActivities drops every page in the group, the caller
		// included, before the new page starts.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		group.getLocalActivityManager().removeAllActivities();
		// The class's simple name is used as the id of the embedded activity.
		Window window = group.getLocalActivityManager().startActivity(clz.getSimpleName(), intent);
		content.addView(window.getDecorView());
	}
}
