/*
 * Tests the recommend tab of the platform screen. The app list is fetched page by page with
 * 100009, the about page swaps in and back, and downloads are requested with 100010 and tracked by
 * the download tab. platform(calls, false) opens it without a logged-in account, so downloads are
 * refused; true opens it logged in.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import cn.cw.anzhi.R;
import cn.cw.anzhi.activity.PlatformActivity;
import cn.cw.anzhi.activity.RecommendActivity;
import cn.cw.anzhi.download.AccountManager;
import cn.cw.anzhi.download.DownloadManager2;
import cn.cw.anzhi.model.App;
import cn.cw.anzhi.model.DownloadInfo.DownloadState;
import cn.cw.anzhi.util.AppConfig;
import cn.cw.anzhi.view.AboutView;
import cn.cw.anzhi.view.RecommendView;

import com.cw.platform.ui.TabItemView;

/** The recommend tab: the app list in pages (100009), the about page, and an app's download (100010). */
public class AnzhiRecommendTest extends AnzhiTabsTestBase {
	/**
	 * The last row of the list is the load-more button, so every count in these tests includes it.
	 */
	private static Button loadMore(ListView list) {
		return (Button) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	@Test
	public void appListLoadsAndMorePagesLoad() throws Exception {
		ListView list = recommendList(platform(new Calls(), false));
		assertEquals("1", server.last(100009).get("page"));
		assertEquals("三国志", ((App) list.getAdapter().getItem(0)).getName());
		assertEquals(View.VISIBLE, loadMore(list).getVisibility());
		loadMore(list).performClick();
		// Counts include the button: 7 after page 2, and 8 after page 3, when the seventh app, at
		// index 6, is the last.
		waitFor(() -> list.getAdapter().getCount() == 7);
		assertEquals("2", server.last(100009).get("page"));
		loadMore(list).performClick();
		waitFor(() -> list.getAdapter().getCount() == 8);
		assertEquals("跑跑飞车", ((App) list.getAdapter().getItem(6)).getName());
		// With no further page, the button is hidden.
		assertEquals(View.GONE, loadMore(list).getVisibility());
	}

	@Test
	public void aListThatFailsToLoadShowsTheError() throws Exception {
		// Forces the list request to fail with error 1000, which the tab shows as a dialog.
		server.errors.put(100009, 1000);
		recommend(platform(new Calls(), false));
		assertEquals("网络请求失败.", CwTestBase.awaitDialog("网络请求失败."));
	}

	@Test
	public void aboutPageOpensAndGoesBack() throws Exception {
		RecommendActivity screen = recommend(platform(new Calls(), false));
		RecommendView list = CwTestBase.view(screen);
		list.getBarView().getRightBtn().performClick();
		AboutView about = CwTestBase.view(screen);
		about.getBarView().getLeftBtn().performClick();
		// Going back restores the very same list view object, so the list is kept rather than
		// rebuilt.
		assertSame(list, CwTestBase.view(screen));
	}

	@Test
	public void downloadNeedsALogin() throws Exception {
		download(recommendList(platform(new Calls(), false)), 0);
		waitFor(() -> "请登录后下载.".equals(ShadowToast.getTextOfLatestToast()));
		// The missing login is caught before any download request is sent.
		assertNull(server.last(100010));
	}

	@Test
	public void downloadFetchesThePackageWithProgressIntoTheDownloadList() throws Exception {
		PlatformActivity platform = platform(new Calls(), true);
		download(recommendList(platform), 2);
		waitFor(() -> "下载中...".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> sent = server.last(100010);
		assertEquals("3", sent.get("appid"));
		assertEquals(AccountManager.getLoginInfo(act).getSessionId(), sent.get("sessionid"));
		TabItemView downloadTab = (TabItemView) ((ViewGroup) platform.findViewById(R.id.cw_plat_tab_layout)).getChildAt(DOWNLOAD);
		// The download tab's badge counts running tasks: it reads 1 while this one runs and is
		// hidden once the task finishes.
		waitFor(() -> "1".equals(downloadTab.getCountTv().getText().toString()));

		ExpandableListView list = downloadList(tab(platform, DOWNLOAD));
		// The running task sits in group 0 with a percentage and moves to group 1 when finished,
		// when the file is 96 KB on disk.
		waitFor(() -> adapter(list).getChildrenCount(0) == 1);
		assertEquals("星际战舰", row(list, 0, 0).getNameTv().getText().toString());
		assertTrue(row(list, 0, 0).getCurDownTv().getText().toString().endsWith("%"));
		waitFor(() -> adapter(list).getChildrenCount(1) == 1);
		assertEquals(DownloadState.finish, task(list, 1, 0).getDownType());
		assertEquals(96 * 1024, new File(AppConfig.DOWNLOAD_PATH, "31_3.apk").length());
		waitFor(() -> downloadTab.getCountTv().getVisibility() == View.INVISIBLE);
	}

	@Test
	public void anAppIsDownloadedOnce() throws Exception {
		PlatformActivity platform = platform(new Calls(), true);
		ListView list = recommendList(platform);
		download(list, 0);
		// Waits for the task to reach the second tab item, the finished group in the test above;
		// the repeat request is refused locally, and just one 100010 is sent.
		waitFor(() -> DownloadManager2.getInstance(act).getTabItems().get(1).getCount() == 1);
		download(list, 0);
		waitFor(() -> "任务已存在.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.requests.stream().filter(sent -> "100010".equals(sent.get("protocol"))).count());
	}

	@Test
	public void atMostFiveUnfinishedTasks() throws Exception {
		PlatformActivity platform = platform(new Calls(), true);
		ListView list = recommendList(platform);
		loadMore(list).performClick();
		waitFor(() -> list.getAdapter().getCount() == 7);
		loadMore(list).performClick();
		waitFor(() -> list.getAdapter().getCount() == 8);
		for (int row = 6; row >= 2; row--) { // the biggest first: the others wait behind it
			download(list, row);
			waitFor(() -> "下载中...".equals(ShadowToast.getTextOfLatestToast()));
			// Clearing the toasts makes each wait see the toast of its own download, not the
			// previous one.
			ShadowToast.reset();
		}
		download(list, 1);
		waitFor(() -> "已达下载任务最大数.".equals(ShadowToast.getTextOfLatestToast()));
		// The sixth task is refused locally, since the last request sent is still the one for row
		// 2, app 3.
		assertEquals("3", server.last(100010).get("appid"));
	}
}
