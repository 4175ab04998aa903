/*
 * Checks the recommend and download tabs of the platform. App pages come from 100009, and loadMore
 * finds the load-more button as the adapter's last row. A download is checked through the 100010
 * request, the tab's count badge, the download list groups and the finished file on disk. The task
 * limit is checked through toasts and DownloadManager2's groups.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import com.cw.platform.R;
import com.cw.platform.activity.PlatformActivity;
import com.cw.platform.activity.RecommendActivity;
import com.cw.platform.model.App;
import com.cw.platform.model.DownloadGroup;
import com.cw.platform.model.DownloadInfo;
import com.cw.platform.session.AccountCache;
import com.cw.platform.session.DownloadManager2;
import com.cw.platform.ui.AboutView;
import com.cw.platform.ui.RecommendView;
import com.cw.platform.ui.TabItemView;
import com.cw.platform.util.Config;

/** The recommend tab: the app list in pages (100009), the about page, and an app's download (100010). */
public class CwRecommendTest extends CwTabsTestBase {
	/**
	 * The button is counted by getCount, so 7 rows after page 2 means six apps plus the button.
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
		waitFor(() -> list.getAdapter().getCount() == 7);
		// Page 2 is requested only when the button is pressed.
		assertEquals("2", server.last(100009).get("page"));
		loadMore(list).performClick();
		waitFor(() -> list.getAdapter().getCount() == 8);
		assertEquals("跑跑飞车", ((App) list.getAdapter().getItem(6)).getName());
		// Once the last page has loaded, the button is hidden but still occupies the last row.
		assertEquals(View.GONE, loadMore(list).getVisibility());
	}

	@Test
	public void aListThatFailsToLoadShowsTheError() throws Exception {
		// When 100009 fails with 1000, opening the tab shows the network failure dialog.
		server.errors.put(100009, 1000);
		PlatformActivity platform = platform(new Calls(), false);
		tab(platform, RECOMMEND);
		assertEquals("网络请求失败.", awaitDialog("网络请求失败."));
	}

	@Test
	public void aboutPageOpensAndGoesBack() throws Exception {
		RecommendActivity screen = tab(platform(new Calls(), false), RECOMMEND);
		RecommendView list = view(screen);
		list.getBarView().getRightBtn().performClick();
		AboutView about = view(screen);
		about.getBarView().getLeftBtn().performClick();
		assertSame(list, view(screen));
	}

	@Test
	public void downloadNeedsALogin() throws Exception {
		// Without a login the download is refused by toast, and no 100010 request is sent.
		download(recommendList(platform(new Calls(), false)), 0);
		waitFor(() -> "请登录后下载.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.last(100010));
	}

	@Test
	public void downloadFetchesThePackageWithProgressIntoTheDownloadList() throws Exception {
		PlatformActivity platform = platform(new Calls(), true);
		download(recommendList(platform), 1);
		waitFor(() -> "下载中...".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> sent = server.last(100010);
		// Row 1 carries app id 2, the id the package is later saved under as 2.apk.
		assertEquals("2", sent.get("appid"));
		assertEquals(AccountCache.getLoginInfo(act).getToken(), sent.get("sessionid"));
		TabItemView downloadTab = (TabItemView) ((ViewGroup) platform.findViewById(R.id.cw_plat_tab_layout)).getChildAt(DOWNLOAD);
		// The badge reads 1 while the task runs and is hidden once it finishes, as the last wait
		// checks.
		assertEquals("1", downloadTab.getCountTv().getText().toString());

		android.widget.ExpandableListView list = downloadList(tab(platform, DOWNLOAD));
		// The task is first caught in group 0 with some bytes down, then awaited in group 1, where
		// it must have the finish state.
		waitFor(() -> adapter(list).getChildrenCount(0) == 1 && task(list, 0, 0).getCurDown() > 0);
		assertEquals("仙剑情缘", row(list, 0, 0).getNameTv().getText().toString());
		assertTrue(row(list, 0, 0).getCurDownTv().getText().toString().endsWith("%"));
		waitFor(() -> adapter(list).getChildrenCount(1) == 1);
		assertEquals(DownloadInfo.DownType.finish, task(list, 1, 0).getDownType());
		// The saved file must be complete: 64 × 1024 = 65536 bytes.
		assertEquals(64 * 1024, new File(Config.DOWNLOAD_DIR, "2.apk").length());
		waitFor(() -> downloadTab.getCountTv().getVisibility() == View.INVISIBLE);
	}

	@Test
	public void atMostFiveTasksAndNoAppTwice() throws Exception {
		PlatformActivity platform = platform(new Calls(), true);
		ListView list = recommendList(platform);
		loadMore(list).performClick();
		waitFor(() -> list.getAdapter().getCount() == 7);
		// Rows 4 to 0 fill five tasks; the second 4 is a duplicate and row 5 exceeds the limit,
		// and each is refused with its own toast.
		for (int i : new int[] { 4, 3, 2, 1, 0, 4, 5 }) {
			download(list, i);
		}
		waitFor(() -> ShadowToast.showedToast("任务已存在.") && ShadowToast.showedToast("已达下载任务最大数."));
		List<DownloadGroup> groups = DownloadManager2.getInstance(act).queryGroups();
		// The two groups together hold exactly 5 tasks, however many have finished.
		assertEquals(5, groups.get(0).getCount() + groups.get(1).getCount());
	}
}
