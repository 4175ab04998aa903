package cn.cw.unionsdk.open;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.io.File;

import org.junit.After;
import org.junit.Before;

import com.cw.platform.R;
import com.cw.platform.activity.DownloadActivity;
import com.cw.platform.activity.LoginActivity;
import com.cw.platform.activity.PlatformActivity;
import com.cw.platform.adapter.DownloadAdapter;
import com.cw.platform.db.DbManager;
import com.cw.platform.model.DownloadInfo;
import com.cw.platform.session.DownloadManager;
import com.cw.platform.session.DownloadManager2;
import com.cw.platform.ui.AppItemView;
import com.cw.platform.ui.DownloadItemView;
import com.cw.platform.ui.DownloadView;
import com.cw.platform.ui.RecommendView;
import com.cw.platform.util.Config;

/** The platform's tab screen, entered from UnionCwSdk.enterPlatform, and the screens in its tabs. */
public abstract class CwTabsTestBase extends CwTestBase {
	static final int LOGO = 0, RECOMMEND = 1, DOWNLOAD = 2, ACCOUNT = 3, EXIT = 4;

	/** No downloads yet: the download records, tasks and files of an earlier test gone. */
	@Before
	public void noDownloads() throws Exception {
		File[] files = new File(Config.DOWNLOAD_DIR).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		clear(DbManager.class, "instance");
		clear(DownloadManager.class, "instance");
		clear(DownloadManager2.class, "instance");
	}

	@After
	public void stopDownloads() {
		DownloadManager.getInstance(act).updateState();
		DbManager.getInstance(act).close();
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
		return open(PlatformActivity.class);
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

	/** The recommend tab with its first page loaded. */
	static ListView recommendList(PlatformActivity platform) throws Exception {
		ListView list = ((RecommendView) view(tab(platform, RECOMMEND))).getRecommendLv();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return list;
	}

	/** Presses the download button of the list's row. */
	static void download(ListView list, int row) {
		((AppItemView) list.getAdapter().getView(row, null, list)).getDownIv().performClick();
	}

	/** The first view of the type in the view's tree, or null. */
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static ExpandableListView downloadList(DownloadActivity screen) {
		return ((DownloadView) view(screen)).getDownLoadElv();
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
