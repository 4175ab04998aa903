/*
 * Drives the yyh platform's screens under Robolectric and passes every other screen to a
 * YyhPayPlayer it owns. play matches each new activity: login opens registration, registration
 * presses quick register, the update screen is printed and answered, and the platform screen is
 * played through its tabs in a single call. tick first lets the pay player return results, then
 * confirms the account dialog once per dialog. playPlatform plays the tabs in a fixed order and
 * stops early when going finds no stored account. Waits go through await, which idles the main
 * looper until a condition holds or 10 s pass.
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

import java.util.concurrent.Callable;

import cn.cw.unionsdk.open.CwTabsTestBase;
import cn.cw.unionsdk.open.TabScreens;
import cn.cw.yyh.activity.AccountSettingActivity;
import cn.cw.yyh.activity.LoginActivity;
import cn.cw.yyh.activity.PlatformActivity;
import cn.cw.yyh.activity.RegisterActivity;
import cn.cw.yyh.activity.UpdateActivity;
import cn.cw.yyh.adapter.DownloadAdapter;
import cn.cw.yyh.download.SessionStore;
import cn.cw.yyh.login.AboutView;
import cn.cw.yyh.login.AccountManageView;
import cn.cw.yyh.login.AppItemView;
import cn.cw.yyh.login.BindPhoneView;
import cn.cw.yyh.login.ChangePasswordView;
import cn.cw.yyh.login.ConfirmDeleteView;
import cn.cw.yyh.login.DownloadItemView;
import cn.cw.yyh.login.DownloadManagerView;
import cn.cw.yyh.login.ItemTitleView;
import cn.cw.yyh.login.LoginView;
import cn.cw.yyh.login.RecommendView;
import cn.cw.yyh.login.RegisterView2;
import cn.cw.yyh.login.TabItemView;
import cn.cw.yyh.login.UpdateDialogView;
import com.cw.platform.model.App;
import cn.cw.yyh.model.DownloadInfo;
import cn.cw.yyh.open.YyhPlatform;
import cn.cw.yyh.util.Preferences;
import com.cw.platform.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The yyh platform's screens (yyh and souhu): the platform's update screen as UpdatePlayer does, register
 * quickly and press "完成并登录" on the account dialog. On the platform's tab screen the player goes through
 * the recommend, download and account tabs, then enters the game by the logo, or with -Dyyh.platform=logout
 * logs out in the account tab. The pay screens go to YyhPayPlayer.
 */
class YyhPlayer implements Player {
	/**
	 * The account dialog last confirmed, so tick presses each such dialog once.
	 */
	private AlertDialog answered;
	private final YyhPayPlayer pay = new YyhPayPlayer();

	YyhPlayer() {
		TabScreens.run();
	}

	@Override
	public void tick() throws Exception {
		// Pay results are handed back on every tick, whatever screen this player is on.
		pay.tick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog != answered && dialog.isShowing()
				&& String.valueOf(shadowOf(dialog).getMessage()).startsWith("你的账号为")) {
			answered = dialog;
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
	}

	@Override
	public boolean play(Activity screen) throws Exception {
		if (screen instanceof LoginActivity) {
			// the game's logout goes to the platform's logout listener, which UnionYyhSdk does not set
			YyhPlatform.getInstance().setLogoutListener(code -> GameActivity.print("platform logout listener: " + code));
			((LoginView) view(screen)).getRegBtn().performClick();
			return true;
		}
		if (screen instanceof RegisterActivity) {
			((RegisterView2) view(screen)).getAutoRegBtn().performClick();
			return true;
		}
		if (screen instanceof UpdateActivity) {
			// Same choice as UpdatePlayer: update=later presses the left button, any other value
			// or none presses the right one.
			UpdateDialogView update = (UpdateDialogView) view(screen);
			GameActivity.print("platform update screen: " + update.getUpdateContentTv().getText() + " ["
					+ update.getLeftBtn().getText() + "] [" + update.getRightBtn().getText() + "]");
			(System.getProperty("update", "now").equals("later") ? update.getLeftBtn() : update.getRightBtn()).performClick();
			return true;
		}
		if (screen instanceof PlatformActivity) {
			playPlatform((PlatformActivity) screen);
			return true;
		}
		// Screens not matched here go to the pay player, whose answer tells the caller whether any
		// player took the screen.
		return pay.play(screen);
	}

	/**
	 * The tabs of the platform, entered logged in: an app's download from the recommend tab, its next page and
	 * the about page; in the download tab the waiting row stopped and restarted; the account's settings; back in
	 * the download tab the finished app installed and deleted; then the logo.
	 */
	private void playPlatform(PlatformActivity platform) throws Exception {
		// Child 0 of the tab bar holds the logo, entered at the end, so tab names are read from
		// index 1; children 1, 2 and 3 are clicked below as the recommend, download and account
		// tabs.
		ViewGroup bar = (ViewGroup) platform.findViewById(R.id.cw_plat_tab_layout);
		StringBuilder tabs = new StringBuilder();
		for (int i = 1; i < bar.getChildCount(); i++) {
			tabs.append(i == 1 ? "" : ", ").append(((TabItemView) bar.getChildAt(i)).getTabNameTv().getText());
		}
		print("platform screen: tabs " + tabs + "; shown: " + platform.getCurrentActivity().getClass().getSimpleName());
		bar.getChildAt(1).performClick();
		RecommendView recommend = view(platform.getCurrentActivity());
		ListView apps = recommend.getRecommendLv();
		// More than one item is needed because the last adapter item is the load-more row, which
		// names leaves out; item 2 is then downloaded.
		await(() -> apps.getAdapter() != null && apps.getAdapter().getCount() > 1);
		print("recommend tab: " + names(apps));
		((AppItemView) apps.getAdapter().getView(2, null, apps)).getDownIv().performClick();
		// The toast shows the download started; the wait after it ends once the download tab's
		// badge becomes visible.
		await(() -> "下载中...".equals(ShadowToast.getTextOfLatestToast()));
		TabItemView downloadTab = (TabItemView) bar.getChildAt(2);
		await(() -> downloadTab.getCountTv().getVisibility() == View.VISIBLE);
		print("recommend tab: download " + ((App) apps.getAdapter().getItem(2)).getName() + ": " + ShadowToast.getTextOfLatestToast()
				+ " badge " + downloadTab.getCountTv().getText());
		// Tapping the last row, the load-more row, fetches the next page; more than 4 items means
		// it has arrived.
		apps.getAdapter().getView(apps.getAdapter().getCount() - 1, null, apps).performClick();
		await(() -> apps.getAdapter().getCount() > 4);
		print("recommend tab: 加载更多...: " + names(apps));
		// The title bar's right button opens the about page inside the tab, and its left button
		// comes back.
		recommend.getBarView().getRightBtn().performClick();
		AboutView about = view(platform.getCurrentActivity());
		print("recommend tab: " + about.getBarView().getTitleTv().getText() + " page, back");
		about.getBarView().getLeftBtn().performClick();

		downloadTab.performClick();
		ExpandableListView list = downloadList(platform);
		// Exactly one record is expected, in group 0 or group 1; if it is still in group 0 the
		// loop stops and restarts it, and if it has already reached group 1 the loop is skipped.
		await(() -> adapter(list).getChildrenCount(0) + adapter(list).getChildrenCount(1) == 1);
		if (adapter(list).getChildrenCount(0) == 1) {
			for (int i = 0; i < 2; i++) { // waiting: stop; stopped: start again
				// shown is the state before the press; the wait ends when the adapter reports
				// another state, so each pass prints the old state, the new state and the row's
				// status.
				DownloadInfo.DownType shown = ((DownloadInfo) adapter(list).getChild(0, 0)).getDownType();
				row(list, 0).getDownTypeIv().performClick();
				await(() -> shown != ((DownloadInfo) adapter(list).getChild(0, 0)).getDownType());
				print("download tab: " + row(list, 0).getNameTv().getText() + " " + shown + ", pressed: "
						+ ((DownloadInfo) adapter(list).getChild(0, 0)).getDownType() + " " + row(list, 0).getStatusTv().getText());
			}
		}

		bar.getChildAt(3).performClick();
		// False means the game logged out during the account settings, so no later tab is played.
		if (!playAccount(platform)) {
			return;
		}

		downloadTab.performClick();
		ExpandableListView again = downloadList(platform);
		// The record may take time to reach group 1; if the 10 s wait runs out with none there,
		// the check below ends the play.
		await(() -> adapter(again).getChildrenCount(1) == 1);
		if (adapter(again).getChildrenCount(1) == 0 || !going()) {
			return;
		}
		DownloadItemView done = row(again, 1);
		print("download tab: " + ((ItemTitleView) adapter(again).getGroupView(1, true, null, again)).getNameTv().getText() + " "
				+ done.getNameTv().getText() + " " + done.getSizeTv().getText() + ", install");
		done.getDownTypeIv().performClick();
		// The install press starts an activity; its intent is taken from the application's shadow
		// and printed, not run.
		Intent install = shadowOf(platform.getApplication()).getNextStartedActivity();
		print("started: " + install.getAction() + " " + install.getData() + " " + install.getType());
		done.getLeftLayout().performClick();
		row(again, 1).getDownloadDelBtn().performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && deleteTip() != null);
		// Checking the confirm view's box makes the delete cover the file as well as the record.
		deleteTip().getCheckBox().setChecked(true);
		print("dialog: delete the record, and the file: 确认");
		// The dialog's 确认 sits on its negative button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		await(() -> adapter(again).getChildrenCount(1) == 0);
		print("download tab: deleted; badge " + (downloadTab.getCountTv().getVisibility() == View.VISIBLE ? downloadTab.getCountTv().getText() : "none"));

		// With yyh.platform=logout the account tab's exit button is pressed and the final alert is
		// left showing; otherwise the logo's first child enters the game.
		if (System.getProperty("yyh.platform", "logo").equals("logout")) {
			bar.getChildAt(3).performClick();
			((AccountManageView) view(platform.getCurrentActivity())).getExitBtn().performClick();
			answer();
			// Waits until the latest alert's message reads 退出成功.; it is not pressed, as the print
			// explains.
			await(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).equals("退出成功."));
			print("dialog: 退出成功. (left open: its 确定 tells the logout listener 104 and ends the process)");
		} else {
			print("platform screen: logo, enter the game");
			((ViewGroup) bar.getChildAt(0)).getChildAt(0).performClick();
		}
	}

	/**
	 * The account settings: the password changed (a wrong repeat refused first), a phone bound, a new avatar.
	 * Gives false if the game logged out meanwhile.
	 */
	private boolean playAccount(PlatformActivity platform) throws Exception {
		AccountManageView settings = view(platform.getCurrentActivity());
		print("account tab: " + settings.getNameTv().getText() + ", phone " + settings.getBindState().getText());
		// The current password comes from the platform's Preferences under password, empty if
		// absent.
		String password = Preferences.getInstance(platform).getString("password", "");
		settings.getChangePwdLayout().performClick();
		ChangePasswordView change = view(platform.getCurrentActivity());
		change.getOldPwdEt().setText(password);
		change.getNewPwdEt().setText("secret03");
		change.getRenewPwdEt().setText("secret04");
		print("change password: " + password + " -> secret03, repeated secret04");
		// The mismatched repeat is refused by an alert first; the matching one is then sent, its
		// alert answered, and the wait lets the screen return to the account settings.
		change.getFinishBtn().performClick();
		answer();
		change.getRenewPwdEt().setText("secret03");
		change.getFinishBtn().performClick();
		answer();
		await(() -> platform.getCurrentActivity() instanceof AccountSettingActivity);
		// going is checked after each step because the game can log out while these screens are
		// being played.
		if (!going()) {
			return false;
		}

		((AccountManageView) view(platform.getCurrentActivity())).getBindPhoneLayout().performClick();
		BindPhoneView bind = view(platform.getCurrentActivity());
		bind.getPhoneNumEt().setText("13900139000");
		print("bind phone: 13900139000, get code");
		bind.getGetCodeBtn().performClick();
		answer();
		// The code is read back from Preferences under phone_bind_code and typed into the code
		// field.
		String code = Preferences.getInstance(platform).getString("phone_bind_code", "");
		print("bind phone: code " + code);
		bind.getCodeNumEt().setText(code);
		bind.getBindBtn().performClick();
		answer();
		await(() -> platform.getCurrentActivity() instanceof AccountSettingActivity);
		if (!going()) {
			return false;
		}
		settings = view(platform.getCurrentActivity());
		print("account tab: phone " + settings.getBindState().getText() + ", change the avatar");

		// The current screen is kept before the avatar click because both the pick and the crop
		// results are delivered back to it.
		Activity screen = platform.getCurrentActivity();
		settings.getUpAvatarIv().performClick();
		// Item 0 of the avatar dialog is chosen; the pick intent that starts is answered with an
		// image URI, and the crop intent that follows with a 96 by 96 bitmap in the data extra.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(platform.getApplication()).getNextStartedActivity();
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(platform.getApplication()).getNextStartedActivity();
		print("avatar: picked, cropped by " + crop.getAction());
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)));
		answer();
		// The new avatar's icon URL is read from the stored login.
		print("avatar: " + SessionStore.getLogin(platform).getIconUrl());
		return going();
	}

	/** Whether the player is still logged in: the game logs out on its own 5 s after enterPlatform. */
	private static boolean going() {
		// No stored account is taken as logged out; callers stop playing when this gives false.
		if (!SessionStore.hasAccount(RuntimeEnvironment.getApplication())) {
			print("platform screen: the game went on and logged out; the player stops here");
			return false;
		}
		return true;
	}

	private static String names(ListView apps) {
		StringBuilder names = new StringBuilder();
		// The last adapter item is the load-more row and is left out; e.g. a count of 4 prints
		// items 0 to 2.
		for (int i = 0; i < apps.getAdapter().getCount() - 1; i++) {
			names.append(i == 0 ? "" : ", ").append(((App) apps.getAdapter().getItem(i)).getName());
		}
		return names.toString();
	}

	private static ExpandableListView downloadList(PlatformActivity platform) {
		// Read from whichever screen the platform shows now, so callers use it only after
		// switching to the download tab.
		return ((DownloadManagerView) view(platform.getCurrentActivity())).getDownLoadElv();
	}

	private static DownloadAdapter adapter(ExpandableListView list) {
		return (DownloadAdapter) list.getExpandableListAdapter();
	}

	private static DownloadItemView row(ExpandableListView list, int group) {
		// Builds only the first child of the group, which fits the single record the tab play
		// expects.
		return (DownloadItemView) adapter(list).getChildView(group, 0, false, null, list);
	}

	private static ConfirmDeleteView deleteTip() {
		// Searches the latest alert's view tree for the ConfirmDeleteView; the delete step waits
		// until this is not null.
		return CwTabsTestBase.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ConfirmDeleteView.class);
	}

	/** Waits for an alert, prints it and presses its 确定 (the platform puts it on the negative button). */
	private static void answer() throws Exception {
		// The main looper is not idled after the press here; the next await idles it.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		print("dialog: " + String.valueOf(shadowOf(dialog).getMessage()).replace("\n", " "));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	/**
	 * Polls every 20 ms with the main looper idled between checks and returns after 10 s even if
	 * the condition still fails, so callers check the outcome where it matters.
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
		return (V) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void print(String line) {
		GameActivity.print(line);
	}
}
