/*
 * Tests the download tab, starting downloads from the recommend tab's rows through downloading. In
 * these tests group 0 of the tab's list holds unfinished tasks and group 1 finished ones; a row
 * moves between them when its task completes. Each row's button pauses, resumes, cancels a waiting
 * task or installs a finished package. Deleting asks through a dialog first. A screen-off
 * broadcast stops every unfinished task.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import com.cw.platform.activity.PlatformActivity;
import com.cw.platform.model.DownloadInfo.DownType;
import com.cw.platform.session.DownloadManager;
import com.cw.platform.session.DownloadManager2;
import com.cw.platform.ui.DeleteTipView;
import com.cw.platform.util.Config;

/** The download tab: each row's button pauses, resumes, cancels or installs; rows are deleted on confirmation. */
public class CwDownloadTest extends CwTabsTestBase {
	/** The download tab after the rows' downloads were started from the recommend tab. */
	private ExpandableListView downloading(PlatformActivity platform, int... rows) throws Exception {
		ListView apps = recommendList(platform);
		for (int row : rows) {
			download(apps, row);
		}
		// Waits until the manager counts one unfinished task per pressed row before opening the
		// download tab.
		waitFor(() -> DownloadManager.getInstance(act).getUnfinishedCount() == rows.length);
		ExpandableListView list = downloadList(tab(platform, DOWNLOAD));
		// Both conditions matter: the rows must be listed, and the first must already have
		// received bytes, so a later pause stops a download under way.
		waitFor(() -> adapter(list).getChildrenCount(0) == rows.length && task(list, 0, 0).getCurDown() > 0);
		return list;
	}

	@Test
	public void pauseResumeAndInstall() throws Exception {
		ExpandableListView list = downloading(platform(new Calls(), true), 2);
		row(list, 0, 0).getDownTypeIv().performClick();
		waitFor(() -> task(list, 0, 0).getDownType() == DownType.stop);
		long paused = task(list, 0, 0).getCurDown();
		assertEquals("已停止", row(list, 0, 0).getStatusTv().getText().toString());
		// A pause is checked twice: the state turns to stop, and 300 ms later the byte count has
		// not moved.
		Thread.sleep(300);
		assertEquals(paused, task(list, 0, 0).getCurDown());

		row(list, 0, 0).getDownTypeIv().performClick();
		// Resuming lets the task finish, which moves it into group 1.
		waitFor(() -> adapter(list).getChildrenCount(1) == 1);
		File apk = new File(Config.DOWNLOAD_DIR, "3.apk");
		byte[] got = java.nio.file.Files.readAllBytes(apk.toPath());
		// 96 * 1024 is 98304 bytes; byte i must equal i times the char '3' (51) cut to a byte, so
		// byte 5 is 255, read as -1, and byte 6 is 306, read as 50.
		assertEquals(96 * 1024, got.length);
		for (int i = 0; i < got.length; i++) { // the stand-in's package of app 3, resumed where it paused
			assertEquals((byte) (i * '3'), got[i]);
		}

		row(list, 1, 0).getDownTypeIv().performClick();
		// The finished row's button starts an ACTION_VIEW intent for the saved file, typed as an
		// Android package archive.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void aDownloadResumedAtOncePausesAgain() throws Exception {
		ExpandableListView list = downloading(platform(new Calls(), true), 2);
		View button = row(list, 0, 0).getDownTypeIv();
		button.performClick();
		button.performClick(); // resumed before the paused task has ended
		// The test goes on only once the task reports start again; the next press must then stop
		// it, and the file must stay below 96 KiB.
		waitFor(() -> task(list, 0, 0).getDownType() == DownType.start);
		row(list, 0, 0).getDownTypeIv().performClick();
		waitFor(() -> task(list, 0, 0).getDownType() == DownType.stop);
		File apk = new File(Config.DOWNLOAD_DIR, "3.apk");
		long paused = apk.length();
		Thread.sleep(300);
		assertEquals(paused, apk.length());
		assertTrue(paused < 96 * 1024);
	}

	@Test
	public void aWaitingDownloadIsCancelled() throws Exception {
		ExpandableListView list = downloading(platform(new Calls(), true), 2, 1);
		// With row 2 downloading, row 1's task waits second; cancelling it sets stop while the
		// first task goes on to finish.
		assertEquals(DownType.wait, task(list, 0, 1).getDownType());
		row(list, 0, 1).getDownTypeIv().performClick();
		waitFor(() -> task(list, 0, 1).getDownType() == DownType.stop);
		waitFor(() -> adapter(list).getChildrenCount(1) == 1);
		// After the first task finishes, the cancelled task sits at index 0 of group 0 and has
		// received no bytes.
		assertEquals(0, task(list, 0, 0).getCurDown());
		assertEquals(DownType.stop, task(list, 0, 0).getDownType());
	}

	/** Presses the selected row's delete button: the dialog that asks. */
	private static AlertDialog confirmDelete(ExpandableListView list) throws Exception {
		// Clearing earlier dialogs first means the wait below only sees the dialog this press
		// opens, recognised by the DeleteTipView in its window.
		ShadowAlertDialog.reset();
		row(list, 1, 0).getDownloadDelBtn().performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), DeleteTipView.class) != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void deleteAsksFirstAndMayDeleteTheFile() throws Exception {
		PlatformActivity platform = platform(new Calls(), true);
		download(recommendList(platform), 0);
		waitFor(() -> DownloadManager2.getInstance(act).queryGroups().get(1).getCount() == 1);
		ExpandableListView list = downloadList(tab(platform, DOWNLOAD));
		waitFor(() -> adapter(list).getChildrenCount(1) == 1);
		// The row's left part is pressed first, so the row is selected before confirmDelete
		// presses its delete button.
		row(list, 1, 0).getLeftLayout().performClick();
		confirmDelete(list).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Thread.sleep(200);
		// The negative button keeps the record: 200 ms later group 1 still counts one task.
		assertEquals(1, DownloadManager2.getInstance(act).queryGroups().get(1).getCount());
		AlertDialog dialog = confirmDelete(list);
		// The dialog can't be cancelled away; ticking its box and confirming removes the row and
		// deletes 1.apk.
		assertFalse(shadowOf(dialog).isCancelable());
		find(dialog.getWindow().getDecorView(), DeleteTipView.class).getCheckBox().setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> adapter(list).getChildrenCount(1) == 0);
		assertFalse(new File(Config.DOWNLOAD_DIR, "1.apk").exists());
	}

	@Test
	public void screenOffStopsTheDownloads() throws Exception {
		ExpandableListView list = downloading(platform(new Calls(), true), 2, 1);
		// The screen-off broadcast must stop every task in group 0; 300 ms later 3.apk has not
		// grown and is still short of its full 96 KiB.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		waitFor(() -> DownloadManager2.getInstance(act).queryGroups().get(0).getDownloads().stream()
				.allMatch(task -> task.getDownType() == DownType.stop));
		long size = new File(Config.DOWNLOAD_DIR, "3.apk").length();
		Thread.sleep(300);
		assertEquals(size, new File(Config.DOWNLOAD_DIR, "3.apk").length());
		assertTrue(size < 96 * 1024);
	}
}
