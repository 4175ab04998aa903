/*
 * Maps download records between DownloadInfo objects and the rows read and written by DownloadDao,
 * through one shared instance whose public methods all synchronize on it. Inserts are refused when
 * a row with the same app id already exists, reads turn cursors into lists, and getDownloadGroups
 * splits records into unfinished and finished groups for display. Status is stored as the enum's
 * name and parsed back when read.
 */
package cn.cw.yyh.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.cw.yyh.database.AppDatabase;
import cn.cw.yyh.database.DownloadDao;
import cn.cw.yyh.model.DownloadGroup;
import cn.cw.yyh.model.DownloadInfo;
import cn.cw.yyh.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载信息的数据库读写，insert时如果该app_id的记录已经存在，则insert不成功
 */
public class DownloadManager2 {

    private Context context;
    /**
     * Private so that callers go through getInstance; the Context kept is the one from the first
     * call.
     */
    private DownloadManager2(Context context){
        this.context = context;
    }
    /**
     * Created lazily; later calls ignore their Context argument.
     */
    private static DownloadManager2 instance;
    public synchronized static  DownloadManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager2(context);
        }
        return instance;
    }

    public synchronized long insert(DownloadInfo downLoad) {

        // The app id is narrowed to int for the lookup; a duplicate returns -1 and writes nothing.
        if (exists((int) downLoad.getAppId())) {
            Logger.info("DownloadManager", "插入时已经存在该ID");
            return -1;
        }

        ContentValues args = toContentValues(downLoad);
        return DownloadDao.getInstance(context).insert(args);
    }

    public synchronized List<DownloadGroup> getDownloadGroups() {

        List<DownloadGroup> downLoadItems = new ArrayList<DownloadGroup>();

        // Group 0 holds records whose status is none, group 1 holds finished ones, so callers can
        // rely on this order. Each count equals its list size; an empty list gives 0 on either
        // branch.
        List<DownloadInfo> downLoadings = DownloadManager2.getInstance(context).queryByStatus(DownloadInfo.DownType.none);
        DownloadGroup downLoadItem = new DownloadGroup();
        if (downLoadings.isEmpty()) {
            downLoadItem.setCount(0);
        } else {
            downLoadItem.setCount(downLoadings.size());
        }
        downLoadItem.setItems(downLoadings);
        downLoadItems.add(downLoadItem);

        downLoadItem = new DownloadGroup();

        List<DownloadInfo> downLoadeds = DownloadManager2.getInstance(context).queryByStatus(DownloadInfo.DownType.finish);
        if (downLoadeds.isEmpty()) {
            downLoadItem.setCount(0);
        } else {
            downLoadItem.setCount(downLoadeds.size());
        }

        downLoadItem.setItems(downLoadeds);
        downLoadItems.add(downLoadItem);

        return downLoadItems;

    }

    public synchronized List<DownloadInfo> queryByStatus(DownloadInfo.DownType type) {
        List<DownloadInfo> downLoads = new ArrayList<DownloadInfo>();
        DownloadInfo item = null;

        // A null cursor yields an empty list rather than null.
        Cursor c = DownloadDao.getInstance(context).queryByStatus(type);

        if (c == null) {
            return downLoads;
        }

        // Each row becomes a new DownloadInfo, with columns found by name so their order in the
        // query does not matter.
        while (c.moveToNext()) {
            item = new DownloadInfo();
            int index_id = c.getColumnIndex("_id");
            item.setId(c.getLong(index_id));
            int index_curdown = c.getColumnIndex("current");
            item.setCurDown(c.getLong(index_curdown));

            int index_total = c.getColumnIndex("total");
            item.setTotalSize(c.getLong(index_total));

            int index_app_id = c.getColumnIndex("app_id");
            item.setAppId(c.getLong(index_app_id));

            int index_finishT = c.getColumnIndex("finish_time");
            item.setFinishTime(c.getLong(index_finishT));

            int index_down_type = c.getColumnIndex("status");
            // The stored text is the enum name written by toContentValues, turned back into a
            // DownType.
            item.setDownType(DownloadInfo.DownType.parse(c.getString(index_down_type)));

            int index_apk_url = c.getColumnIndex("apk_url");
            item.setDownUrl(c.getString(index_apk_url));

            int index_icon_url = c.getColumnIndex("icon_url");
            item.setIconUrl(c.getString(index_icon_url));

            int index_name = c.getColumnIndex("name");
            item.setName(c.getString(index_name));

            int index_version = c.getColumnIndex("version");
            item.setVersion(c.getString(index_version));

            downLoads.add(item);
        }

        c.close();

        return downLoads;
    }

    /**
     * 获取下载数量
     */
    public synchronized int getDownloadCount() {

        int size = 0;
        // Only the number of rows is used; a null cursor counts as 0.
        Cursor cursor = DownloadDao.getInstance(context).queryUnfinishedIds();
        if (cursor != null) {
            size = cursor.getCount();
            cursor.close();
            return size;

        }

        return size;
    }

    public synchronized void updateState() {
        // Delegates to the DAO's stopWaiting; it is called when the screen turns off after all
        // tasks are stopped.
        DownloadDao.getInstance(context).stopWaiting();
    }

    public synchronized boolean deleteById(long id) {

        return DownloadDao.getInstance(context).delete(id);
    }

    public synchronized boolean update(DownloadInfo downLoadInfo) {

        ContentValues args = toContentValues(downLoadInfo);

        // The row is chosen by the record's own id, not by app id.
        return DownloadDao.getInstance(context).update(args, downLoadInfo.getId());
    }

    /**
     * 判断某条记录是否存在，再插入时判断是否有重复记录
     */
    public synchronized boolean exists(int appId) {
        // Opens the database first if needed, since insert calls this before any other database
        // work.
        if(!AppDatabase.getInstance(context).isOpen()){
            AppDatabase.getInstance(context).open();
        }
        Cursor cursor = DownloadDao.getInstance(context).queryByAppId(appId);

        // A null or empty cursor means no row exists; any non-null cursor is closed before
        // returning.
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * The _id column is left out, so inserts let the database assign it and updates never change
     * it.
     */
    private ContentValues toContentValues(DownloadInfo downLoad) {
        ContentValues args = new ContentValues();
        args.put("icon_url", downLoad.getIconUrl());
        args.put("name", downLoad.getName());
        args.put("version", downLoad.getVersion());
        args.put("total", downLoad.getTotalSize());
        args.put("current", downLoad.getCurDown());
        args.put("app_id", downLoad.getAppId());
        args.put("finish_time", downLoad.getFinishTime());
        args.put("apk_url", downLoad.getDownUrl());
        args.put("status", downLoad.getDownType().name());
        return args;
    }
}
