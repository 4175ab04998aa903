/*
 * Robolectric tests of the download tab. Downloads are started from rows of the recommend list,
 * and the tab shows them in group 0 while running or waiting and in group 1 once finished. Tests
 * press each row's button and watch both the task state and the file in AppConfig.DOWNLOAD_PATH.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import cn.cw.anzhi.R;
import cn.cw.anzhi.activity.PlatformActivity;
import cn.cw.anzhi.download.DownloadManager2;
import cn.cw.anzhi.model.DownloadInfo.DownloadState;
import cn.cw.anzhi.util.AppConfig;

import com.cw.platform.ui.DeleteTipView;
import com.cw.platform.ui.TabItemView;

/** The download tab: each row's button pauses, resumes, cancels or installs by its state; rows are deleted on confirmation. */
public class AnzhiDownloadTest extends AnzhiTabsTestBase {
	/** The download tab after the downloads of the recommend list's rows (of its first two pages) were started. */
	private ExpandableListView downloading(PlatformActivity platform, int... rows) throws Exception {
		ListView apps = recommendList(platform);
		// Pressing the last row loads the next page, and the list then holds 7 rows.
		apps.getAdapter().getView(apps.getAdapter().getCount() - 1, null, apps).performClick();
		waitFor(() -> apps.getAdapter().getCount() == 7);
		// The badge on the DOWNLOAD tab counts the started downloads, so each download is
		// confirmed before the next one starts.
		TabItemView badge = (TabItemView) ((ViewGroup) platform.findViewById(R.id.cw_plat_tab_layout)).getChildAt(DOWNLOAD);
		for (int i = 0; i < rows.length; i++) {
			download(apps, rows[i]);
			String count = String.valueOf(i + 1); // shown once the list takes the next download
			waitFor(() -> count.equals(badge.getCountTv().getText().toString()));
		}
		ExpandableListView list = downloadList(tab(platform, DOWNLOAD));
		// Opens the download tab and waits until group 0 holds one row per started download.
		waitFor(() -> adapter(list).getChildrenCount(0) == rows.length);
		return list;
	}

	@Test
	public void pauseResumeAndInstall() throws Exception {
		ExpandableListView list = downloading(platform(new Calls(), true), 5);
		// Waits until some bytes have arrived, so the pause below lands mid-file.
		waitFor(() -> task(list, 0, 0).getDownType() == DownloadState.start && task(list, 0, 0).getCurDown() > 0);
		assertTrue(row(list, 0, 0).getCurDownTv().getText().toString().endsWith("%"));
		// Pressing the button on a running row stops it and shows 已停止.
		row(list, 0, 0).getDownTypeIv().performClick();
		waitFor(() -> task(list, 0, 0).getDownType() == DownloadState.stop);
		assertEquals("已停止", row(list, 0, 0).getStatusTv().getText().toString());
		File apk = new File(AppConfig.DOWNLOAD_PATH, "61_6.apk");
		long paused = apk.length();
		// The file size must not change during 300 ms and must stay below the full 192 KiB, which
		// shows the writing really stopped.
		Thread.sleep(300);
		assertEquals(paused, apk.length());
		assertTrue(paused < 192 * 1024);

		// A second press resumes the download, and the finished row moves to group 1.
		row(list, 0, 0).getDownTypeIv().performClick();
		waitFor(() -> adapter(list).getChildrenCount(1) == 1);
		byte[] got = java.nio.file.Files.readAllBytes(apk.toPath());
		// The full file must hold 192 KiB, and each byte i must equal (byte)(i * '6'): index 1
		// gives 54, and index 5 gives 270, which wraps to 14. A resume that restarted or skipped
		// bytes would break this pattern.
		assertEquals(192 * 1024, got.length);
		for (int i = 0; i < got.length; i++) { // the stand-in's package of app 6, resumed where it paused
			assertEquals((byte) (i * '6'), got[i]);
		}

		// The button on a finished row starts an install: ACTION_VIEW with the package-archive
		// type on the downloaded file.
		row(list, 1, 0).getDownTypeIv().performClick();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void aWaitingDownloadIsCancelled() throws Exception {
		// Starting two downloads leaves the second one in the wait state.
		ExpandableListView list = downloading(platform(new Calls(), true), 5, 0);
		assertEquals(DownloadState.wait, task(list, 0, 1).getDownType());
		// Pressing the button on the waiting row stops it without ever creating its file.
		row(list, 0, 1).getDownTypeIv().performClick();
		waitFor(() -> task(list, 0, 1).getDownType() == DownloadState.stop);
		waitFor(() -> adapter(list).getChildrenCount(1) == 1);
		// The first row still completes, and group 1 then lists 街头篮球.
		assertEquals("街头篮球", task(list, 1, 0).getName());
		assertEquals(DownloadState.stop, DownloadManager2.getInstance(act).queryDownloads(DownloadState.none).get(0).getDownType());
		assertFalse(new File(AppConfig.DOWNLOAD_PATH, "11_1.apk").exists());
	}

	/** Presses the selected row's delete button: the dialog that asks. */
	private static AlertDialog confirmDelete(ExpandableListView list) throws Exception {
		// Resetting the shadow first makes getLatestAlertDialog return only a dialog raised by
		// this press.
		ShadowAlertDialog.reset();
		row(list, 1, 0).getDownloadDelBtn().performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& CwTabsTestBase.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), DeleteTipView.class) != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * The delete dialog is declined once and then confirmed with its checkbox ticked, which also
	 * removes the file.
	 */
	@Test
	public void deleteAsksFirstAndMayDeleteTheFile() throws Exception {
		ExpandableListView list = downloading(platform(new Calls(), true), 0);
		waitFor(() -> adapter(list).getChildrenCount(1) == 1);
		row(list, 1, 0).getLeftLayout().performClick();
		confirmDelete(list).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 取消
		Thread.sleep(200);
		// After declining, the finished tab item still counts 1.
		assertEquals(1, DownloadManager2.getInstance(act).getTabItems().get(1).getCount());
		AlertDialog dialog = confirmDelete(list);
		// The dialog cannot be dismissed with back, so one of its two buttons must be pressed.
		assertFalse(shadowOf(dialog).isCancelable());
		// Ticking the checkbox asks for the downloaded file to be deleted along with the row.
		CwTabsTestBase.find(dialog.getWindow().getDecorView(), DeleteTipView.class).getCheckBox().setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确认
		waitFor(() -> adapter(list).getChildrenCount(1) == 0);
		assertFalse(new File(AppConfig.DOWNLOAD_PATH, "11_1.apk").exists());
		assertEquals(0, DownloadManager2.getInstance(act).getTabItems().get(1).getCount());
	}

	@Test
	public void screenOffStopsTheDownloads() throws Exception {
		ExpandableListView list = downloading(platform(new Calls(), true), 5, 4);
		waitFor(() -> task(list, 0, 0).getCurDown() > 0);
		// A SCREEN_OFF broadcast must stop every task, running and waiting alike.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		waitFor(() -> DownloadManager2.getInstance(act).queryDownloads(DownloadState.none).stream()
				.allMatch(task -> task.getDownType() == DownloadState.stop));
		File apk = new File(AppConfig.DOWNLOAD_PATH, "61_6.apk");
		// As in pauseResumeAndInstall, a size that stays fixed for 300 ms and is below 192 KiB
		// shows the writing stopped.
		long size = apk.length();
		Thread.sleep(300);
		assertEquals(size, apk.length());
		assertTrue(size < 192 * 1024);
	}
}
