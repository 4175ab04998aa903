package cn.cw.unionsdk.open;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;

import cn.cw.anzhi.R;
import cn.cw.anzhi.activity.DownloadActivity;
import cn.cw.anzhi.activity.LoginActivity;
import cn.cw.anzhi.activity.PlatformActivity;
import cn.cw.anzhi.activity.RecommendActivity;
import cn.cw.anzhi.adapter.DownloadExpandableAdapter;
import cn.cw.anzhi.database.DatabaseManager;
import cn.cw.anzhi.database.DownloadDao;
import cn.cw.anzhi.download.DownloadManager;
import cn.cw.anzhi.download.DownloadManager2;
import cn.cw.anzhi.model.DownloadInfo;
import cn.cw.anzhi.util.AppConfig;
import cn.cw.anzhi.view.RecommendView;

import com.cw.platform.ui.AppItemView;
import com.cw.platform.ui.DownloadItemView;
import com.cw.platform.ui.DownloadView;

/** The anzhi platform's tab screen, entered from UnionAnzhiSdk.enterPlatform, and the screens in its tabs. */
@Config(shadows = { TabScreens.Host.class, TabScreens.Spec.class, TabScreens.Group.class, TabScreens.Screen.class })
public abstract class AnzhiTabsTestBase extends AnzhiTestBase {
	/** The bar's cells: this variant's bar holds no recommend tab (built, but left out of the bar). */
	static final int LOGO = 0, DOWNLOAD = 1, ACCOUNT = 2, EXIT = 3;

	/** No downloads yet: the download records, tasks and files of an earlier test gone. */
	@Before
	public void noDownloads() throws Exception {
		TabScreens.run();
		File[] files = new File(AppConfig.DOWNLOAD_PATH).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		clear(DatabaseManager.class, "instance");
		clear(DownloadDao.class, "instance");
		clear(DownloadManager.class, "instance");
		clear(DownloadManager2.class, "sInstance");
	}

	@After
	public void stopDownloads() {
		DownloadManager.getInstance().stopTask(null);
		if (DatabaseManager.getInstance(act).isOpen()) {
			DatabaseManager.getInstance(act).getDatabase().close();
		}
	}

	/** The platform, entered after the game's login of player01 / secret01 (remembered), or after init alone. */
	PlatformActivity platform(Calls calls, boolean loggedIn) throws Exception {
		if (loggedIn) {
			LoginActivity screen = loginScreen(calls);
			registered("player01", "secret01");
			login(screen, "player01", "secret01");
			assertTrue(calls.next().startsWith("onSuccess"));
		} else {
			initOk();
		}
		sdk.enterPlatform(act, calls);
		return CwTestBase.open(PlatformActivity.class);
	}

	/** Presses the tab (the logo's image for LOGO) and gives the screen that it shows. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(PlatformActivity platform, int index) {
		ViewGroup bar = (ViewGroup) platform.findViewById(R.id.cw_plat_tab_layout);
		(index == LOGO ? ((ViewGroup) bar.getChildAt(0)).getChildAt(0) : bar.getChildAt(index)).performClick();
		return (T) platform.getCurrentActivity();
	}

	/** The screen shown in the current tab. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T shown(PlatformActivity platform) {
		return (T) platform.getCurrentActivity();
	}

	/** The recommend tab's screen, selected in the tab host as the platform's selectTab(1) does on a restore. */
	static RecommendActivity recommend(PlatformActivity platform) {
		((TabHost) platform.findViewById(R.id.tab_th)).setCurrentTabByTag("tab_recommend");
		return shown(platform);
	}

	/** The recommend tab with its first page loaded. */
	static ListView recommendList(PlatformActivity platform) throws Exception {
		ListView list = ((RecommendView) CwTestBase.view(recommend(platform))).getRecommendLv();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return list;
	}

	/** Presses the download button of the list's row. */
	static void download(ListView list, int row) {
		((AppItemView) list.getAdapter().getView(row, null, list)).getDownIv().performClick();
	}

	static ExpandableListView downloadList(DownloadActivity screen) {
		return ((DownloadView) CwTestBase.view(screen)).getDownLoadElv();
	}

	static DownloadExpandableAdapter adapter(ExpandableListView list) {
		return (DownloadExpandableAdapter) list.getExpandableListAdapter();
	}

	static DownloadInfo task(ExpandableListView list, int group, int child) {
		return (DownloadInfo) adapter(list).getChild(group, child);
	}

	/** The row of the download list as it shows now. */
	static DownloadItemView row(ExpandableListView list, int group, int child) {
		return (DownloadItemView) adapter(list).getChildView(group, child, false, null, list);
	}
}
