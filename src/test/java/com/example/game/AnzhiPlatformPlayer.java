/*
 * Drives the platform's tab screen in a Robolectric test, stage by stage: the recommend list and
 * its about page, one download that is paused, resumed, installed and deleted, the account
 * settings, then the ending that the anzhi.platform property picks. Each stage acts through views
 * and then calls await, which idles the main looper until a condition holds or 10 s pass, so the
 * next stage reads state only after the screen's handlers have run. The stages depend on one
 * another, since the app downloaded from the recommend list is the row that the download tab works
 * on. Between stages going checks the login, and play returns without an ending once it is gone.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.cw.anzhi.R;
import cn.cw.anzhi.activity.AccountSettingActivity;
import cn.cw.anzhi.activity.PlatformActivity;
import cn.cw.anzhi.adapter.DownloadExpandableAdapter;
import cn.cw.anzhi.download.AccountManager;
import cn.cw.anzhi.model.App;
import cn.cw.anzhi.model.DownloadInfo;
import cn.cw.anzhi.util.Prefs;
import cn.cw.anzhi.view.AboutView;
import cn.cw.anzhi.view.RecommendView;
import cn.cw.unionsdk.open.CwTabsTestBase;

import com.cw.platform.ui.AccountManageView;
import com.cw.platform.ui.AppItemView;
import com.cw.platform.ui.BindPhoneView;
import com.cw.platform.ui.ChangePasswordView;
import com.cw.platform.ui.DeleteTipView;
import com.cw.platform.ui.DownloadItemView;
import com.cw.platform.ui.DownloadView;
import com.cw.platform.ui.TabItemView;

/**
 * The anzhi platform's tab screen (enterPlatform), entered logged in: the recommended apps (this variant's
 * bar holds no recommend tab: the screen is shown as the platform's restore shows it), a download paused,
 * resumed, installed and deleted, the password changed, a phone bound, a new avatar, then the logo enters
 * the game; -Danzhi.platform=exit leaves by the exit tab instead, -Danzhi.platform=logout logs out.
 */
class AnzhiPlatformPlayer {
	/**
	 * Child positions in the bar R.id.cw_plat_tab_layout. Position 0 is the logo group, whose
	 * first child enters the game, so the download, account and exit cells sit at 1, 2 and 3.
	 */
	private static final int DOWNLOAD = 1, ACCOUNT = 2, EXIT = 3;
	/**
	 * Read once per instance. "logout" and "exit" pick those endings in play, and any other value,
	 * including the default "logo", enters the game by the logo.
	 */
	private final String leave = System.getProperty("anzhi.platform", "logo");

	/**
	 * The stages must run in this order. play returns early, leaving the screen open, when the
	 * download never finishes within await's 10 s or when going or playAccount reports a logout.
	 */
	void play(PlatformActivity platform) throws Exception {
		ViewGroup bar = (ViewGroup) platform.findViewById(R.id.cw_plat_tab_layout);
		// Prints the three tab names and the class of the activity that the TabHost shows on
		// entry.
		print("platform screen: tabs " + name(bar, DOWNLOAD) + ", " + name(bar, ACCOUNT) + ", " + name(bar, EXIT) + "; shown: "
				+ platform.getCurrentActivity().getClass().getSimpleName());
		((TabHost) platform.findViewById(R.id.tab_th)).setCurrentTabByTag("tab_recommend");
		// The recommend screen is reached through the TabHost tag rather than a bar cell, so view
		// reads the content view of whichever activity the host now shows.
		RecommendView recommend = view(platform.getCurrentActivity());
		ListView apps = recommend.getRecommendLv();
		// More than one row is needed because names leaves out the last row. With a count of 1
		// nothing would be printed.
		await(() -> apps.getAdapter() != null && apps.getAdapter().getCount() > 1);
		print("recommend screen: " + names(apps));
		// The title bar's right button opens the about page, and its left button comes back to the
		// recommend list.
		recommend.getBarView().getRightBtn().performClick();
		AboutView about = view(platform.getCurrentActivity());
		print("recommend screen: " + about.getBarView().getTitleTv().getText() + " page, back");
		about.getBarView().getLeftBtn().performClick();
		((AppItemView) apps.getAdapter().getView(2, null, apps)).getDownIv().performClick();
		// Position 2's download icon is clicked on a row view built fresh from the adapter, and
		// the wait ends on the toast that this click raises.
		await(() -> "下载中...".equals(ShadowToast.getTextOfLatestToast()));
		TabItemView downloadTab = (TabItemView) bar.getChildAt(DOWNLOAD);
		// The count badge on the download tab turns visible only once the download is queued, so
		// printing before this wait would show an empty badge.
		await(() -> downloadTab.getCountTv().getVisibility() == View.VISIBLE);
		print("recommend screen: download " + ((App) apps.getAdapter().getItem(2)).getName() + ": "
				+ ShadowToast.getTextOfLatestToast() + " badge " + downloadTab.getCountTv().getText());
		// The first logout check, made before the download tab is opened.
		if (!going(platform)) {
			return;
		}

		// The conditions below read group 0 as the download in progress and group 1 as the
		// finished one. The download may already be done when the tab opens, so either state ends
		// the first wait.
		downloadTab.performClick();
		ExpandableListView list = ((DownloadView) view(platform.getCurrentActivity())).getDownLoadElv();
		DownloadExpandableAdapter downloads = (DownloadExpandableAdapter) list.getExpandableListAdapter();
		Callable<Boolean> finished = () -> downloads.getChildrenCount(1) == 1;
		Callable<Boolean> started = () -> downloads.getChildrenCount(0) == 1
				&& ((DownloadInfo) downloads.getChild(0, 0)).getDownType() == DownloadInfo.DownloadState.start;
		await(() -> finished.call() || started.call());
		// Pause only while the download is running. The same state icon toggles between pause and
		// resume, and the wait accepts either the stop state or an early finish.
		if (started.call()) {
			print("download tab: " + row(list, 0).getNameTv().getText() + " " + row(list, 0).getCurDownTv().getText() + ", pause");
			row(list, 0).getDownTypeIv().performClick();
			await(() -> finished.call() || ((DownloadInfo) downloads.getChild(0, 0)).getDownType() == DownloadInfo.DownloadState.stop);
		}
		// Resume unless the download has already finished. await(finished) gives up silently after
		// 10 s, so the next check decides whether the stage goes on.
		if (!finished.call()) {
			print("download tab: " + row(list, 0).getStatusTv().getText() + " at " + row(list, 0).getCurDownTv().getText() + ", resume");
			row(list, 0).getDownTypeIv().performClick();
			await(finished);
		}
		// A download still unfinished after the waits ends the run here without an ending.
		if (!finished.call() || !going(platform)) {
			return;
		}
		// Group 1, row 0: the finished download, as a freshly built view.
		DownloadItemView done = row(list, 1);
		print("download tab: " + done.getNameTv().getText() + " " + done.getSizeTv().getText() + ", install");
		// Clicking the finished row's icon starts an install activity. Robolectric records it
		// rather than launching it, so it is read back from the application's started-activity
		// queue.
		done.getDownTypeIv().performClick();
		Intent install = shadowOf(platform.getApplication()).getNextStartedActivity();
		print("started: " + install.getAction() + " " + install.getData() + " " + install.getType());
		done.getLeftLayout().performClick();
		// The row is built again instead of reusing done, so its delete button reflects the
		// adapter's state after the left-layout click.
		row(list, 1).getDownloadDelBtn().performClick();
		// deleteTip searches the latest dialog's decor view for the DeleteTipView, so this wait
		// ends only once the delete dialog itself is up.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && deleteTip() != null);
		// The checked box asks for the downloaded file to go as well as the record.
		deleteTip().getCheckBox().setChecked(true);
		print("dialog: delete the record, and the file: 确认");
		// This dialog confirms on its negative button, whereas CwPlayer presses the positive one
		// for the same step.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// An empty group 1 shows that the record is gone.
		await(() -> downloads.getChildrenCount(1) == 0);
		print("download tab: deleted; badge " + (downloadTab.getCountTv().getVisibility() == View.VISIBLE ? "shown" : "none"));

		// playAccount gives false after a logout, and play then stops without an ending.
		bar.getChildAt(ACCOUNT).performClick();
		if (!playAccount(platform)) {
			return;
		}
		if (leave.equals("logout")) {
			((AccountManageView) view(platform.getCurrentActivity())).getExitBtn().performClick();
			// Answers the logout confirmation. The wait that follows looks at the next alert's
			// message.
			answer();
			await(() -> "退出成功.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
			// The success dialog is left unanswered on purpose, as the printed line says.
			print("dialog: 退出成功. (left open: its 确定 ends the process)");
		} else if (leave.equals("exit")) {
			print("platform screen: 退出");
			// The exit cell at position 3 leaves through the exit tab.
			bar.getChildAt(EXIT).performClick();
		} else {
			print("platform screen: logo, enter the game");
			((ViewGroup) bar.getChildAt(0)).getChildAt(0).performClick();
		}
	}

	/** The password changed (a wrong repeat refused first), a phone bound, a new avatar; false if the game logged out meanwhile. */
	private boolean playAccount(PlatformActivity platform) throws Exception {
		// The account tab's content view. Its password row being enabled decides how much of this
		// method runs.
		AccountManageView settings = view(platform.getCurrentActivity());
		print("account tab: " + settings.getNameTv().getText() + ", phone " + settings.getBindState().getText());
		// With the password row disabled, only the avatar is tried and its toast printed.
		// Returning true still lets play reach its ending.
		if (!settings.getChangePwdLayout().isEnabled()) {
			settings.getUpAvatarIv().performClick();
			print("account tab: password and phone rows disabled; avatar: " + ShadowToast.getTextOfLatestToast());
			return true;
		}
		// The current password is read from the platform's prefs under "password", empty if none,
		// and fills the old-password field.
		String password = Prefs.getInstance(platform).getString("password", "");
		settings.getChangePwdLayout().performClick();
		ChangePasswordView change = view(platform.getCurrentActivity());
		change.getOldPwdEt().setText(password);
		// New and repeated passwords differ, so the view refuses with a toast, and the wait is on
		// that exact text.
		change.getNewPwdEt().setText("secret03");
		change.getRenewPwdEt().setText("secret04");
		change.getFinishBtn().performClick();
		await(() -> "重复密码不一致.".equals(ShadowToast.getTextOfLatestToast()));
		print("change password: " + password + " -> secret03, repeated secret04: " + ShadowToast.getTextOfLatestToast());
		// With a matching repeat, the platform's alert is answered and the wait lasts until
		// AccountSettingActivity shows again.
		change.getRenewPwdEt().setText("secret03");
		change.getFinishBtn().performClick();
		answer();
		await(() -> platform.getCurrentActivity() instanceof AccountSettingActivity);
		// The logout check after the password change.
		if (!going(platform)) {
			return false;
		}

		((AccountManageView) view(platform.getCurrentActivity())).getBindPhoneLayout().performClick();
		// The bind-phone view that the bind row opened.
		BindPhoneView bind = view(platform.getCurrentActivity());
		bind.getPhoneNumEt().setText("13900139000");
		bind.getGetCodeBtn().performClick();
		// The code is read back from prefs under "phone_bind_code". Polling until it is non-empty
		// covers the asynchronous get-code request.
		await(() -> !Prefs.getInstance(platform).getString("phone_bind_code", "").isEmpty());
		String code = Prefs.getInstance(platform).getString("phone_bind_code", "");
		print("bind phone: 13900139000, " + ShadowToast.getTextOfLatestToast() + " code " + code);
		bind.getCodeNumEt().setText(code);
		bind.getBindBtn().performClick();
		answer();
		await(() -> platform.getCurrentActivity() instanceof AccountSettingActivity);
		// The logout check after binding the phone.
		if (!going(platform)) {
			return false;
		}
		// Read again because the settings screen shown now is a new activity, whose bind state
		// reflects the new phone.
		settings = view(platform.getCurrentActivity());
		print("account tab: phone " + settings.getBindState().getText() + ", change the avatar");

		// Kept before the avatar click because both results are fed back to this screen with
		// receiveResult. Robolectric only records the pick and crop intents and runs neither.
		Activity screen = platform.getCurrentActivity();
		settings.getUpAvatarIv().performClick();
		// Item 0 of the avatar chooser dialog starts the pick intent, which is taken off the queue
		// next.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(platform.getApplication()).getNextStartedActivity();
		// Answers the pick with an image content Uri, and the screen's result handler then starts
		// the crop intent read below.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(platform.getApplication()).getNextStartedActivity();
		print("avatar: picked, cropped by " + crop.getAction());
		// The crop result carries a 96x96 bitmap under "data".
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)));
		// The wait is on the success toast, after which the login info's icon URL is printed.
		await(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
		print("avatar: " + ShadowToast.getTextOfLatestToast() + " " + AccountManager.getLoginInfo(platform).getIconUrl());
		return going(platform);
	}

	/** Whether the player is still logged in: the game logs out on its own 5 s after enterPlatform. */
	private static boolean going(PlatformActivity platform) {
		// Prints the stop notice only when logged out, and returns the login state as read again.
		if (!AccountManager.isLoggedIn(platform)) {
			print("platform screen: the game went on and logged out; the player stops here");
		}
		return AccountManager.isLoggedIn(platform);
	}

	/**
	 * The tab name shown in the bar child at cell, as a String.
	 */
	private static String name(ViewGroup bar, int cell) {
		return String.valueOf(((TabItemView) bar.getChildAt(cell)).getTabNameTv().getText());
	}

	private static String names(ListView apps) {
		StringBuilder names = new StringBuilder();
		// Stops one short of the count, so the last row, which is not an App, is left out. A count
		// of 1 gives an empty string.
		for (int i = 0; i < apps.getAdapter().getCount() - 1; i++) {
			names.append(i == 0 ? "" : ", ").append(((App) apps.getAdapter().getItem(i)).getName());
		}
		return names.toString();
	}

	/**
	 * Builds a new child view for row 0 of the given group straight from the adapter, so each call
	 * reflects the adapter's current data rather than a view on screen.
	 */
	private static DownloadItemView row(ExpandableListView list, int group) {
		return (DownloadItemView) list.getExpandableListAdapter().getChildView(group, 0, false, null, list);
	}

	private static DeleteTipView deleteTip() {
		return CwTabsTestBase.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), DeleteTipView.class);
	}

	/** Waits for an alert, prints it and presses its first button. */
	private static void answer() throws Exception {
		// A ProgressDialog is an AlertDialog too, so it is skipped. The wait lasts until the
		// latest alert is a real one and is showing.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Newlines are flattened so each message prints on one line. String.valueOf prints "null"
		// for an alert with no message.
		print("dialog: " + String.valueOf(shadowOf(dialog).getMessage()).replace("\n", " "));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Polls every 20 ms, idling the main looper each round so that posted callbacks and results
	 * run, for up to 10 s. A timeout returns without an error, so callers test the condition again
	 * where it matters. The final idle runs queued work even when the condition held at once.
	 */
	private static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private static <V extends View> V view(Activity screen) {
		// The first child of the content root is the screen's own view. The cast is unchecked, so
		// a wrong target type fails with ClassCastException at the caller's assignment.
		return (V) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void print(String line) {
		GameActivity.print(line);
	}
}
