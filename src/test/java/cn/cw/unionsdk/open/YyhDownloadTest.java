/*
 * Checks the platform's download tab. Downloads are started from the recommend tab's app list,
 * then each row's button on the expandable list is pressed. Group 0 holds unfinished tasks and
 * group 1 finished ones, and the tests wait for rows to move between them. A pause is checked by
 * the file size standing still, a finished task by its bytes and install intent, and a deletion
 * through its dialog. The shared DownloadManager2 instance is read to confirm the state behind the
 * list.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import cn.cw.yyh.activity.PlatformActivity;
import cn.cw.yyh.download.DownloadManager;
import cn.cw.yyh.download.DownloadManager2;
import cn.cw.yyh.login.ConfirmDeleteView;
import cn.cw.yyh.model.DownloadInfo;
import cn.cw.yyh.model.DownloadInfo.DownType;
import cn.cw.yyh.util.AppConfig;

/** The download tab: each row's button stops, restarts, pauses or installs; rows are deleted on confirmation. */
public class YyhDownloadTest extends YyhTabsTestBase {
	/** The download tab after the rows' downloads were started from the recommend tab's two pages, the first one under way. */
	private ExpandableListView downloading(PlatformActivity platform, int... rows) throws Exception {
		// Once the list has 7 rows, the second page has arrived, so rows from either page can be
		// started.
		ListView apps = recommendList(platform);
		apps.getAdapter().getView(apps.getAdapter().getCount() - 1, null, apps).performClick(); // 加载更多
		waitFor(() -> apps.getAdapter().getCount() == 7);
		// Rows start in the given order, and each must answer 下载中... at once.
		for (int row : rows) {
			assertEquals("下载中...", download(apps, row));
		}
		ExpandableListView list = downloadList(tab(platform, DOWNLOAD));
		// Waits until every started task sits in group 0 and the first has written bytes, so it is
		// known to be running.
		waitFor(() -> adapter(list).getChildrenCount(0) == rows.length && task(list, 0, 0).getCurDown() > 0);
		return list;
	}

	/**
	 * The file the task writes to; its length is the progress on disk.
	 */
	private static File file(DownloadInfo task) {
		return new File(AppConfig.DOWNLOAD_DIR, DownloadManager.getFileName(task));
	}

	@Test
	public void pauseRestartAndInstall() throws Exception {
		ExpandableListView list = downloading(platform(new Calls(), true), 4);
		assertEquals(DownType.start, task(list, 0, 0).getDownType());
		// On a running task the row's button stops it.
		row(list, 0, 0).getDownTypeIv().performClick();
		waitFor(() -> task(list, 0, 0).getDownType() == DownType.stop);
		assertEquals("已停止", row(list, 0, 0).getStatusTv().getText().toString());
		// A stopped task must not grow: the length is sampled now and again after 300 ms.
		long paused = file(task(list, 0, 0)).length();
		Thread.sleep(300);
		assertEquals(paused, file(task(list, 0, 0)).length());

		// Pressing again restarts the task; it finishes and moves into group 1.
		row(list, 0, 0).getDownTypeIv().performClick();
		waitFor(() -> adapter(list).getChildrenCount(1) == 1);
		File apk = file(task(list, 1, 0));
		byte[] got = java.nio.file.Files.readAllBytes(apk.toPath());
		// 160 * 1024 bytes is the full package, so a shorter or longer file means bytes were lost
		// or written twice around the stop.
		assertEquals(160 * 1024, got.length);
		for (int i = 0; i < got.length; i++) { // the stand-in's package of app 5, resumed where it paused
			assertEquals((byte) (i * '5'), got[i]);
		}

		// On a finished row the same button installs, starting ACTION_VIEW with the APK MIME type
		// on the downloaded file.
		row(list, 1, 0).getDownTypeIv().performClick();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void aWaitingDownloadIsStopped() throws Exception {
		// Rows 2 and 1 start in that order, so the task at index 1 waits behind the first.
		ExpandableListView list = downloading(platform(new Calls(), true), 2, 1);
		assertEquals(DownType.wait, task(list, 0, 1).getDownType());
		row(list, 0, 1).getDownTypeIv().performClick();
		waitFor(() -> task(list, 0, 1).getDownType() == DownType.stop);
		waitFor(() -> adapter(list).getChildrenCount(1) == 1);
		// After the first task finishes, the stopped one is alone in group 0 and has never
		// downloaded a byte.
		assertEquals(0, task(list, 0, 0).getCurDown());
		// The manager's own record agrees with the list.
		assertEquals(DownType.stop, DownloadManager2.getInstance(act).getDownloadGroups().get(0).getItems().get(0).getDownType());
	}

	/** Selects the finished row and presses its delete button: the dialog that asks. */
	private static AlertDialog confirmDelete(ExpandableListView list) throws Exception {
		// Clears earlier dialogs so the wait sees only the one this press opens.
		ShadowAlertDialog.reset();
		row(list, 1, 0).getDownloadDelBtn().performClick();
		// The latest dialog must hold a ConfirmDeleteView, not just be any dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& CwTabsTestBase.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ConfirmDeleteView.class) != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void deleteAsksFirstAndMayDeleteTheFile() throws Exception {
		PlatformActivity platform = platform(new Calls(), true);
		// One download from the first recommend row, left to finish.
		assertEquals("下载中...", download(recommendList(platform), 0));
		ExpandableListView list = downloadList(tab(platform, DOWNLOAD));
		waitFor(() -> adapter(list).getChildrenCount(1) == 1);
		File apk = file(task(list, 1, 0));
		assertTrue(apk.exists());
		row(list, 1, 0).getLeftLayout().performClick();
		confirmDelete(list).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 取消
		// The pause gives a wrongly started deletion time to happen before the count is checked.
		Thread.sleep(200);
		assertEquals(1, DownloadManager2.getInstance(act).getDownloadGroups().get(1).getCount());

		AlertDialog dialog = confirmDelete(list);
		// Back or an outside touch cannot dismiss the dialog, so a button must be chosen.
		assertFalse(shadowOf(dialog).isCancelable());
		// Ticking the box asks for the file to go with the record, which the last assert checks.
		CwTabsTestBase.find(dialog.getWindow().getDecorView(), ConfirmDeleteView.class).getCheckBox().setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确认
		waitFor(() -> adapter(list).getChildrenCount(1) == 0);
		assertEquals(0, DownloadManager2.getInstance(act).getDownloadGroups().get(1).getCount());
		assertFalse(apk.exists());
	}

	@Test
	public void screenOffStopsTheDownloads() throws Exception {
		downloading(platform(new Calls(), true), 4, 1);
		// The screen-off broadcast must stop every task in group 0, the running one and the
		// waiting one.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		waitFor(() -> DownloadManager2.getInstance(act).getDownloadGroups().get(0).getItems().stream()
				.allMatch(task -> task.getDownType() == DownType.stop));
		DownloadInfo first = DownloadManager2.getInstance(act).getDownloadGroups().get(0).getItems().get(0);
		long size = file(first).length();
		Thread.sleep(300);
		assertEquals(size, file(first).length());
		// A size that stays still and stays under 160 KiB shows the transfer was stopped midway
		// rather than finished.
		assertTrue(size < 160 * 1024);
	}
}
