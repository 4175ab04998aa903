/*
 * Exercises the recommend tab inside the platform. recommendList opens the tab and waits for the
 * first page of apps, and the load-more button is the adapter's last row. download() presses a
 * row's download icon and returns the toast that answers it. server.last(protocol) gives the
 * parameters of the latest request of that protocol, or null when none was sent. The download
 * tests then follow a task into the download tab and the DownloadManager2 groups.
 */
package cn.cw.unionsdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;

import java.io.File;
import java.util.Map;

import cn.cw.yyh.activity.PlatformActivity;
import cn.cw.yyh.activity.RecommendActivity;
import cn.cw.yyh.download.DownloadManager;
import cn.cw.yyh.download.DownloadManager2;
import cn.cw.yyh.download.SessionStore;
import cn.cw.yyh.login.AboutView;
import cn.cw.yyh.login.RecommendView;
import cn.cw.yyh.login.TabItemView;
import com.cw.platform.model.App;
import cn.cw.yyh.model.DownloadInfo;
import cn.cw.yyh.util.AppConfig;
import com.cw.platform.R;
import com.cw.platform.util.UrlRegistry;

/** The recommend tab: the app list in pages (100009), the about page, and an app's download (100010). */
public class YyhRecommendTest extends YyhTabsTestBase {
	/**
	 * The last adapter position is the load-more button. getView with a null view builds a fresh
	 * one, so it reflects the state at the moment of the call.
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
		// Counts include the load-more row: 7 means six apps, and 8 after the next page means
		// seven, with the seventh at position 6. After that page the button is hidden.
		waitFor(() -> list.getAdapter().getCount() == 7);
		assertEquals("2", server.last(100009).get("page"));
		loadMore(list).performClick();
		waitFor(() -> list.getAdapter().getCount() == 8);
		assertEquals("跑跑飞车", ((App) list.getAdapter().getItem(6)).getName());
		assertEquals(View.GONE, loadMore(list).getVisibility());
	}

	@Test
	public void aListThatFailsToLoadShowsTheError() throws Exception {
		PlatformActivity platform = platform(new Calls(), false);
		// The registry is changed before the recommend tab is pressed, so its list request goes to
		// a port with no server and the failure dialog appears.
		UrlRegistry.putUrl(100009, "http://127.0.0.1:1/download"); // no server there
		tab(platform, RECOMMEND);
		assertEquals("网络请求失败.", CwTestBase.awaitDialog("网络请求失败."));
	}

	@Test
	public void aboutPageOpensAndGoesBack() throws Exception {
		RecommendActivity screen = tab(platform(new Calls(), false), RECOMMEND);
		RecommendView list = view(screen);
		// The bar's right button swaps the tab's view for the about page. The about page's left
		// button brings back the same RecommendView instance.
		list.getBarView().getRightBtn().performClick();
		AboutView about = view(screen);
		about.getBarView().getLeftBtn().performClick();
		assertSame(list, view(screen));
	}

	@Test
	public void downloadNeedsALogin() throws Exception {
		// Without a login the tab answers with a toast and sends no 100010 request.
		assertEquals("请登录后下载.", download(recommendList(platform(new Calls(), false)), 0));
		assertNull(server.last(100010));
	}

	@Test
	public void downloadFetchesThePackageIntoTheDownloadList() throws Exception {
		PlatformActivity platform = platform(new Calls(), true);
		// Row 1 is the app with appid 2, and the request carries the session id of the login.
		assertEquals("下载中...", download(recommendList(platform), 1));
		Map<String, String> sent = server.last(100010);
		assertEquals("2", sent.get("appid"));
		assertEquals(SessionStore.getLogin(act).getSessionId(), sent.get("sessionid"));
		TabItemView downloadTab = (TabItemView) ((ViewGroup) platform.findViewById(R.id.cw_plat_tab_layout)).getChildAt(DOWNLOAD);
		// The download tab's counter shows the one task, then turns INVISIBLE once the task is
		// done.
		waitFor(() -> "1".equals(downloadTab.getCountTv().getText().toString()));
		assertEquals(View.VISIBLE, downloadTab.getCountTv().getVisibility());

		ExpandableListView list = downloadList(tab(platform, DOWNLOAD));
		// The finished task shows in group 1 of the download list, and its file under
		// DownloadManager's name holds 64 × 1024 bytes.
		waitFor(() -> adapter(list).getChildrenCount(1) == 1);
		assertEquals("仙剑情缘", row(list, 1, 0).getNameTv().getText().toString());
		assertEquals(DownloadInfo.DownType.finish, task(list, 1, 0).getDownType());
		assertEquals(64 * 1024, new File(AppConfig.DOWNLOAD_DIR, DownloadManager.getFileName(task(list, 1, 0))).length());
		waitFor(() -> downloadTab.getCountTv().getVisibility() == View.INVISIBLE);
	}

	@Test
	public void atMostFiveTasksAndNoAppTwice() throws Exception {
		PlatformActivity platform = platform(new Calls(), true);
		ListView list = recommendList(platform);
		loadMore(list).performClick();
		waitFor(() -> list.getAdapter().getCount() == 7);
		// Row 4 starts a task, pressing it again is refused, and rows 3 down to 0 start four more.
		// A sixth app (row 5) hits the limit, leaving five tasks in group 0 and exactly five
		// 100010 requests. Refused presses therefore send nothing.
		assertEquals("下载中...", download(list, 4));
		assertEquals("任务已存在.", download(list, 4));
		for (int i = 3; i >= 0; i--) {
			assertEquals("下载中...", download(list, i));
		}
		assertEquals("已达下载任务最大数.", download(list, 5));
		assertEquals(5, DownloadManager2.getInstance(act).getDownloadGroups().get(0).getCount());
		assertEquals(5, server.requests.stream().filter(p -> "100010".equals(p.get("protocol"))).count());
	}

	@Test
	public void aRefusedDownloadAddsNoTask() throws Exception {
		// The server answers 100010 with error code 1009, so the toast reports failure and no task
		// is added.
		server.errors.put(100010, 1009);
		ListView list = recommendList(platform(new Calls(), true));
		assertEquals("下载失败.", download(list, 0));
		assertEquals(0, DownloadManager2.getInstance(act).getDownloadCount());
	}
}
