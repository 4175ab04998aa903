package cn.cw.unionsdk.open;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.cw.yyh.activity.DownloadActivity;
import cn.cw.yyh.activity.LoginActivity;
import cn.cw.yyh.activity.PlatformActivity;
import cn.cw.yyh.adapter.AppListAdapter;
import cn.cw.yyh.adapter.DownloadAdapter;
import cn.cw.yyh.database.AppDatabase;
import cn.cw.yyh.database.DownloadDao;
import cn.cw.yyh.download.DownloadManager;
import cn.cw.yyh.download.DownloadManager2;
import cn.cw.yyh.login.AppItemView;
import cn.cw.yyh.login.DownloadItemView;
import cn.cw.yyh.login.DownloadManagerView;
import cn.cw.yyh.login.RecommendView;
import cn.cw.yyh.model.DownloadInfo;
import cn.cw.yyh.util.AppConfig;
import com.cw.platform.R;

/** The yyh platform's tab screen, entered from UnionYyhSdk.enterPlatform, and the screens in its tabs. */
@Config(shadows = { TabScreens.Host.class, TabScreens.Spec.class, TabScreens.Group.class, TabScreens.Screen.class })
public abstract class YyhTabsTestBase extends YyhTestBase {
	static final int LOGO = 0, RECOMMEND = 1, DOWNLOAD = 2, ACCOUNT = 3, EXIT = 4;

	/** No downloads yet: the download records, tasks and files of an earlier test gone. */
	@Before
	public void noDownloads() throws Exception {
		TabScreens.run();
		File[] files = new File(AppConfig.DOWNLOAD_DIR).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		clear(AppDatabase.class, "instance");
		clear(DownloadDao.class, "instance");
		clear(DownloadManager.class, "instance");
		clear(DownloadManager2.class, "instance");
	}

	@After
	public void stopDownloads() {
		DownloadManager.getInstance().stopAllTasks(null);
		if (AppDatabase.getInstance(act).isOpen()) {
			AppDatabase.getInstance(act).getDatabase().close();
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
			initOk(sdk);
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

	static <V extends android.view.View> V view(Activity screen) {
		return CwTestBase.view(screen);
	}

	/** The recommend tab with its first page loaded. */
	static ListView recommendList(PlatformActivity platform) throws Exception {
		ListView list = ((RecommendView) view(tab(platform, RECOMMEND))).getRecommendLv();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return list;
	}

	/** Presses the download button of the list's row and gives the tip that the tab shows once it takes the next press. */
	static String download(ListView list, int row) throws Exception {
		ShadowToast.reset();
		((AppItemView) list.getAdapter().getView(row, null, list)).getDownIv().performClick();
		AppListAdapter apps = (AppListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitFor(() -> ShadowToast.shownToastCount() > 0 && ((AtomicBoolean) ReflectionHelpers.getField(apps, "downloading")).get());
		return ShadowToast.getTextOfLatestToast();
	}

	static ExpandableListView downloadList(DownloadActivity screen) {
		return ((DownloadManagerView) view(screen)).getDownLoadElv();
	}

	static DownloadAdapter adapter(ExpandableListView list) {
		return (DownloadAdapter) list.getExpandableListAdapter();
	}

	static DownloadInfo task(ExpandableListView list, int group, int child) {
		return (DownloadInfo) adapter(list).getChild(group, child);
	}

	/** The row of the download list as it shows now. */
	static DownloadItemView row(ExpandableListView list, int group, int child) {
		return (DownloadItemView) adapter(list).getChildView(group, child, false, null, list);
	}
}
