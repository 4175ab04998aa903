/*
 * Collects events and session timings and hands them to two background threads that cache and send
 * them. The event methods post work to a receiver thread, which writes into the shared LogCache.
 * When checkCondition allows it under the chosen policy, that thread consumes the cache into a
 * file and the sender thread ships it through LogSender. onResume and onPause keep session state
 * in private SharedPreferences and emit an application.session event once the app has been away
 * for more than 15 seconds. Policy, Wi-Fi flag, ids and adapter live in static fields shared by
 * every caller in the process.
 */
package com.brarofen.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class LogReporter {

    private static final String SP_NAME = "log_module";

    private static final String SP_KEY_START_TIME = "start_time";
    private static final String SP_KEY_END_TIME = "end_time";
    private static final String SP_KEY_DURATION = "duration";
    private static final String SP_KEY_ACTIVITIES = "activities";

    private static final String RECEIVER_THREAD_NAME = "log-receiver-thread";
    private static final String SENDER_THREAD_NAME = "log-sender-thread";

    /**
     * Chosen at class load; setReportTarget can replace it, and notifyConfigChanged forwards
     * setting changes to it.
     */
    static IReportAdapter reportAdapter = ReportAdapterFactory
            .getReportAdapter(2);
    static LogHandlerThread receiverThread;
    static LogHandlerThread senderThread;
    static LogCache logCache;

    /**
     * Default 1, which checkCondition treats as report after every event.
     */
    private static int reportPolicy = 1;
    private static Uri reportUri;
    private static boolean reportOnlyWifi = false;

    private static boolean firstLaunch = true;
    private static long lastReportTime = 0L;
    private static String did = "DA_PH_9527";
    private static String udid = "";

    /**
     * Set after the first initCache run so that interrupted cache data is merged at most once per
     * process.
     */
    private static boolean logMerged = false;
    /**
     * Upper bound in milliseconds (30 seconds) that appendEvent blocks its caller waiting for the
     * receiver thread.
     */
    private static int APPEND_WAIT_TIME = 30 * 1000;

    /**
     * Synchronized so that concurrent first callers create only one LogCache.
     */
    private static synchronized void ensureLogCache(Context context) {
        if (logCache == null) {
            logCache = new LogCache(context);
        }
    }

    /**
     * Recreates a handler thread that was never created or has died, so later posts go to a
     * running thread; synchronized to avoid starting duplicates.
     */
    private static synchronized void ensureThreadExist() {
        if (receiverThread == null || !receiverThread.isAlive()) {
            receiverThread = new LogHandlerThread(RECEIVER_THREAD_NAME);
            receiverThread.start();
        }
        if (senderThread == null || !senderThread.isAlive()) {
            senderThread = new LogHandlerThread(SENDER_THREAD_NAME);
            senderThread.start();
        }
    }

    private static void notifyConfigChanged(Context context) {
        if (reportAdapter != null) {
            reportAdapter.onConfigChanged(context);
        }
    }

    protected static int getReportPolicy() {
        return reportPolicy;
    }

    public static void setReportPolicy(Context context, int policy) {
        reportPolicy = policy;
        notifyConfigChanged(context);
    }

    protected static Uri getReportUri() {
        return reportUri;
    }

    /**
     * Set a specific uri for report
     */
    public static void setReportUri(Uri uri) {
        if (uri != null) {
            LogReporter.reportUri = uri;
        }
    }

    protected static boolean isReportOnlyWifi() {
        return reportOnlyWifi;
    }

    protected static boolean isFirstLaunch() {
        return firstLaunch;
    }

    protected static void setFirstLaunch(boolean isFirst) {
        firstLaunch = isFirst;
    }

    protected static long getLastReportTime() {
        return lastReportTime;
    }

    protected static void setLastReportTime(long time) {
        lastReportTime = time;
    }

    /**
     * Null or empty ids are ignored, so the default stays until a real id is set.
     */
    public static void setDID(String did) {
        if (!TextUtils.isEmpty(did)) {
            LogReporter.did = did;
        }
    }

    protected static String getDID() {
        return did;
    }

    /**
     * Same rule as setDID: empty input leaves the current udid, which starts empty.
     */
    public static void setUDID(String did) {
        if (!TextUtils.isEmpty(did)) {
            udid = did;
        }
    }

    protected static String getUDID() {
        return udid;
    }

    /**
     * Reads the WDJ_CHANNEL meta-data entry; any exception, including the NullPointerException
     * from a null metaData bundle, falls through to the literal fallback.
     */
    protected static String getChannel(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            String channel = appInfo.metaData.getString("WDJ_CHANNEL");
            if (null != channel) {
                return channel;
            }
        } catch (Exception e) {
        }
        return "limbo";
    }

    public static void setReportOnlyWifi(Context context, boolean reportOnlyWifi) {
        LogReporter.reportOnlyWifi = reportOnlyWifi;
        notifyConfigChanged(context);
    }

    /**
     * Replaces the adapter only when the factory returns one, then tells the new adapter to reload
     * its configuration.
     */
    public static void setReportTarget(Context context, int target) {
        IReportAdapter reportAdapter = ReportAdapterFactory.getReportAdapter(target);
        if (reportAdapter != null) {
            LogReporter.reportAdapter = reportAdapter;
            LogReporter.reportAdapter.onConfigChanged(context);
        }
    }

    public static void onResume(Context context) {
        long current = System.currentTimeMillis();
        SharedPreferences pref = getSharedPreference(context);
        SharedPreferences.Editor editor = pref.edit();
        long end_time = pref.getLong(SP_KEY_END_TIME, 0);
        if (end_time != 0) {
            // A gap over 15000 ms since the last onPause closes the session. For example, a pause
            // at 100000 and a resume at 120000 give 20000, so the accumulated duration and
            // activities are sent and reset. Shorter gaps keep adding to the same session.
            if ((current - end_time) > 15000L) {
                long duration = pref.getLong(SP_KEY_DURATION, 0);
                String activites = pref.getString(SP_KEY_ACTIVITIES, "");
                HashMap<String, String> info = LogUtil.buildSessionInfo(duration, activites);
                LogReporter.onEvent(context, "application.session", info);
                duration = 0;
                editor.putLong(SP_KEY_DURATION, duration);
                editor.putString(SP_KEY_ACTIVITIES, "");
            }
        }
        // Written on every resume so that onPause can measure this foreground stretch.
        editor.putLong(SP_KEY_START_TIME, current);
        editor.commit();
    }

    public static void onPause(Context context) {
        long current = System.currentTimeMillis();
        SharedPreferences pref = getSharedPreference(context);
        SharedPreferences.Editor editor = pref.edit();
        long start_time = pref.getLong(SP_KEY_START_TIME, 0);
        // Skips the accounting when no resume was recorded or the clock moved backwards, which
        // would otherwise give a negative duration.
        if (start_time != 0 && current >= start_time) {
            long curDuration = current - start_time;
            long duration = pref.getLong(SP_KEY_DURATION, 0);
            String activities = pref.getString(SP_KEY_ACTIVITIES, "");
            if (!TextUtils.isEmpty(activities)) {
                activities += ";";
            }
            // Entries are joined by semicolons, using the class name of the passed context. For
            // example, "[A,5000]" followed by 3000 ms in B gives "[A,5000];[B,3000]".
            activities += "[" + context.getClass().getName() + "," + curDuration + "]";
            duration += curDuration;
            editor.putLong(SP_KEY_DURATION, duration);
            editor.putString(SP_KEY_ACTIVITIES, activities);
        }
        // Stored even when nothing was added, so the next onResume can measure the gap.
        editor.putLong(SP_KEY_END_TIME, current);
        editor.commit();
    }

    private static SharedPreferences getSharedPreference(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void onEvent(Context context, String id) {
        LogReporter.onEvent(context, id, new HashMap<String, String>());
    }

    public static void onEvent(Context context, String id, HashMap<String, String> infos) {
        LogReporter.onEvent(context, id, infos, System.currentTimeMillis(),
                0,
                LogReporter.getReportPolicy(), LogReporter.isReportOnlyWifi());
    }

    public static void onEventRealTime(Context context, String id) {
        LogReporter.onEventRealTime(context, id, new HashMap<String, String>());
    }

    /**
     * Level 100 and policy 1 make checkCondition pass, so the cache is sent right after this event
     * whatever policy is configured.
     */
    public static void onEventRealTime(Context context, String id, HashMap<String, String> infos) {
        LogReporter.onEvent(context, id, infos, System.currentTimeMillis(),
                100,
                1, false);
    }

    /**
     * Synchronize append log to the cache
     *
     * @param context  The context
     * @param id     The id
     * @param infos  The infos
     * @param time   The log time
     * @param level  The log level
     */
    public static void appendEvent(final Context context, final String id, final HashMap<String, String> infos, final long time, final int level) {
        // Both must exist before posting, because the runnable dereferences the cache and the call
        // needs the thread.
        ensureLogCache(context);
        ensureThreadExist();
        // One-element array so the anonymous runnable can set the done flag; the array also serves
        // as the monitor.
        final boolean[] lock = new boolean[1];
        receiverThread.post(new Runnable() {
            @Override
            public void run() {
                initCache(context);
                LogReporter.logCache.appendEvent(id, infos, time, level);
                synchronized (lock) {
                    lock[0] = true;
                    lock.notifyAll();
                }
            }
        });
        synchronized (lock) {
            try {
                // Checking the flag first avoids waiting out the timeout when the runnable has
                // already finished and its notifyAll came before this wait. After the timeout or
                // an interrupt, the method returns even if the append has not happened.
                if (!lock[0]) {
                    lock.wait(APPEND_WAIT_TIME);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    static void initCache(Context context) {
        // On the first run, leftover cache from an interrupted earlier run is merged into the
        // current cache, which then starts with a header line.
        if (!logMerged) {
            logCache.mergeInterruptedCache();
            logCache.appendHeader(LogUtil.buildHeaderLine(context));
            logMerged = true;
        }
        // Must appendHeader header, when cache file already removed.
        if (!logCache.isCacheFileExist()) {
            logCache.appendHeader(LogUtil.buildHeaderLine(context));
        }
    }

    /**
     * Post task to handler thread
     *
     * @param context  The application context
     * @param id     The log id
     * @param infos  The log attributes
     * @param time   The log time
     * @param level  The log level
     * @param policy The log report policy
     * @param wifi   The flag of wifi only
     */
    private static void onEvent(final Context context, final String id, final HashMap<String, String> infos,
                                final long time, final int level,
                                final int policy, final boolean wifi) {
        ensureLogCache(context);
        ensureThreadExist();
        receiverThread.post(new Runnable() {
            @Override
            public void run() {
                initCache(context);
                logCache.appendEvent(id, infos, time, level);
                if (checkCondition(context, policy, wifi)) {
                    String cacheFile = logCache.consumeCache();
                    // A fresh header goes in right after consuming, so the next event lands in a
                    // cache that begins with one.
                    logCache.appendHeader(LogUtil.buildHeaderLine(context));
                    // A null file means nothing was consumed, so no sender task is posted.
                    if (cacheFile != null) {
                        senderThread.post(new LogSender(context, cacheFile, level));
                    }
                }
            }
        });
    }

    /**
     * Check log report condition.
     *
     * @param context the application context
     * @param policy  the log report policy
     * @param wifi    the flag of wifi only
     */
    static boolean checkCondition(Context context, int policy, boolean wifi) {
        // Policy 1 always passes and 3 passes only while isFirstLaunch is true. Policy 2 passes
        // once 86400000 ms (24 hours) have passed since getLastReportTime, and 4 after 3600000 ms
        // (one hour). For example, with the last report at 0 and now at 3600000, policy 4 passes
        // and 2 does not. Any other value returns false, so events just accumulate in the cache.
        boolean result = false;
        switch (policy) {
            case 1:
                result = true;
                break;
            case 3:
                if (isFirstLaunch()) {
                    result = true;
                }
                break;
            case 2:
                if (System.currentTimeMillis() >= (getLastReportTime() + 86400000L)) {
                    result = true;
                }
                break;
            case 4:
                if (System.currentTimeMillis() >= (getLastReportTime() + 3600000L)) {
                    result = true;
                }
                break;
            default:
                // Do nothing.
        }
        return result;
    }

}
