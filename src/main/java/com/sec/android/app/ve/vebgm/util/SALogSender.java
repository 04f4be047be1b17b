/*
 * Sends screen and event logs to the analytics SDK and supplies the event and screen ids that
 * callers log with. setConfig registers the SDK configuration on the Application. Each send and
 * sendRunStone overload then fetches the SDK instance, checks its arguments, writes a debug line
 * and builds one event with the event name and screen view, sometimes with custom dimensions. The
 * sendRunStone overloads differ from send by also attaching personalize data. The static
 * sub-display flag, set through setIsSubDisplay, changes only the screen id that getScreenId
 * returns.
 */
package com.sec.android.app.ve.vebgm.util;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.context.sdk.samsunganalytics.Configuration;
import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SALogSender {

    /**
     * Dimension key under which the single-detail overloads place their detail string.
     */
    private static final String DETAIL_KEY = "det";
    public static final String EID_NAVIGATION_UP = "9001";

    public static final String EID_MY_MUSIC = "9193";
    public static final String EID_SELECT_MUSIC = "9192";
    public static final String EID_TAB_COMICS = "9447";
    public static final String EID_TAB_DYNAMIC = "9448";
    public static final String EID_TAB_HAPPY = "9445";
    public static final String EID_TAB_INTENSE = "9446";
    public static final String EID_TAB_LOUNGE = "9442";
    public static final String EID_TAB_LOVELY = "9444";
    public static final String EID_TAB_MYSTERY = "9443";
    public static final String EID_TAB_RELAXING = "9440";
    public static final String EID_TAB_SENTIMENTAL = "9441";
    public static final String EID_TAB_UPBEAT = "9449";
    public static final String SUFFIX_SID_FOR_SUB_SCREEN = "_S1";
    private static final String SID_FROM_VE = "970";
    private static final String TAG = "Asset_SALogSender";
    private static final String TRACKING_ID = "YOUR_TRACKING_ID";
    /**
     * Shared by all callers for the life of the process and read only by getScreenId.
     */
    private static boolean sIsSubDisplay;

    /**
     * Maps a tab position to its event id. Positions 1 to 9 get their own ids, while 0 and any
     * other value, including negatives or 10, fall through to the relaxing tab's id. For example,
     * 3 returns EID_TAB_MYSTERY.
     */
    public static String getEdiForTab(int position) {
        switch (position) {
            case 1:
                return EID_TAB_SENTIMENTAL;
            case 2:
                return EID_TAB_LOUNGE;
            case 3:
                return EID_TAB_MYSTERY;
            case 4:
                return EID_TAB_LOVELY;
            case 5:
                return EID_TAB_HAPPY;
            case 6:
                return EID_TAB_INTENSE;
            case 7:
                return EID_TAB_COMICS;
            case 8:
                return EID_TAB_DYNAMIC;
            case 9:
                return EID_TAB_UPBEAT;
            default:
                return EID_TAB_RELAXING;
        }
    }

    /**
     * Appends the sub-screen suffix only when the sub-display flag is set, so the result is "970"
     * normally and "970_S1" on the sub display.
     */
    public static String getScreenId() {
        String sid = SID_FROM_VE;
        return sIsSubDisplay ? (SID_FROM_VE + SUFFIX_SID_FOR_SUB_SCREEN) : sid;
    }

    /**
     * Reported as the configuration version: the platform API level written as a decimal string,
     * such as "34".
     */
    private static String getSepVersion() {
        return Integer.toString(Build.VERSION.SDK_INT);
    }

    /**
     * Drops the event without error when no SDK instance is available or when either id is null or
     * empty; this code queues nothing for later.
     */
    public static void send(String eventId, String screenId) {
        SamsungAnalytics sa = SamsungAnalytics.getInstance();
        if (sa == null) {
            return;
        }
        if (eventId == null || screenId == null || TextUtils.isEmpty(eventId) || TextUtils.isEmpty(screenId)) {
            return;
        }
        LogUtils.log_d(TAG, "Screen ID = " + screenId + ", Event ID = " + eventId);
        sa.sendLog(new LogBuilders.EventBuilder().setEventName(eventId).setScreenView(screenId).build());
    }

    /**
     * Every argument is required: a null or zero-length personalize array causes the whole event
     * to be skipped rather than sent without it.
     */
    public static void sendRunStone(String eventId, String screenId, String[] msPersonalizeData) {
        SamsungAnalytics sa = SamsungAnalytics.getInstance();
        if (sa == null) {
            return;
        }
        if (eventId == null || screenId == null || TextUtils.isEmpty(eventId) || TextUtils.isEmpty(screenId)
                || msPersonalizeData == null || msPersonalizeData.length == 0) {
            return;
        }
        LogUtils.log_d(TAG,
                "Screen ID = " + screenId + ", Event ID = " + eventId + ", personalized data = " + Arrays.toString(msPersonalizeData));
        sa.sendLog(new LogBuilders.EventBuilder().setEventName(eventId).setScreenView(screenId).setPersonalize(msPersonalizeData).build());
    }

    /**
     * Wraps the detail string in a one-entry map under DETAIL_KEY, so a detail of "x" is sent as
     * the dimension det=x together with the personalize array. An empty detail also drops the
     * event.
     */
    public static void sendRunStone(String eventId, String screenId, String detailValue, String[] msPersonalizeData) {
        SamsungAnalytics sa = SamsungAnalytics.getInstance();
        if (sa == null) {
            return;
        }
        if (eventId == null || screenId == null || detailValue == null || TextUtils.isEmpty(eventId) || TextUtils.isEmpty(screenId)
                || TextUtils.isEmpty(detailValue) || msPersonalizeData == null || msPersonalizeData.length == 0) {
            return;
        }
        LogUtils.log_d(TAG,
                "Screen ID = " + screenId + ", Event ID = " + eventId + ", detailValue = " + detailValue + ", personalize = "
                        + Arrays.toString(msPersonalizeData));
        Map<String, String> customDimension = new HashMap<String, String>();
        customDimension.put(DETAIL_KEY, detailValue);
        // Logs each dimension entry; with the single DETAIL_KEY entry this prints one line.
        for (Map.Entry<String, String> entry : customDimension.entrySet()) {
            LogUtils.log_d(TAG, "customDimen key = " + entry.getKey() + ", value = " + entry.getValue());
        }
        sa.sendLog(new LogBuilders.EventBuilder().setEventName(eventId).setScreenView(screenId).setDimension(customDimension)
                .setPersonalize(msPersonalizeData).build());
    }

    /**
     * Builds the configuration with the fixed tracking id, the API-level version and automatic
     * device id, then registers it on the Application.
     */
    public static void setConfig(Application app) {
        Configuration configuration = new Configuration().setTrackingId(TRACKING_ID).setVersion(getSepVersion())
                .enableAutoDeviceId();
        SamsungAnalytics.setConfiguration(app, configuration);
    }

    /**
     * Affects only later getScreenId calls; ids already obtained keep their old value.
     */
    public static void setIsSubDisplay(boolean isSubDisplay) {
        sIsSubDisplay = isSubDisplay;
    }

    /**
     * Applies the same checks as the two-argument send plus a non-empty detail, and sends the
     * detail as the single dimension det=detailValue.
     */
    public static void send(String eventId, String screenId, String detailValue) {
        SamsungAnalytics sa = SamsungAnalytics.getInstance();
        if (sa == null) {
            return;
        }
        if (eventId == null || screenId == null || detailValue == null || TextUtils.isEmpty(eventId) || TextUtils.isEmpty(screenId)
                || TextUtils.isEmpty(detailValue)) {
            return;
        }
        LogUtils.log_d(TAG, "Screen ID = " + screenId + ", Event ID = " + eventId + ", detail Value = " + detailValue);
        Map<String, String> customDimension = new HashMap<String, String>();
        customDimension.put(DETAIL_KEY, detailValue);
        for (Map.Entry<String, String> entry : customDimension.entrySet()) {
            LogUtils.log_d(TAG, "customDimen key = " + entry.getKey() + ", value = " + entry.getValue());
        }
        sa.sendLog(new LogBuilders.EventBuilder().setEventName(eventId).setScreenView(screenId).setDimension(customDimension).build());
    }

    /**
     * Sends the caller's dimension map; a null or empty map causes the event to be skipped instead
     * of being sent without dimensions.
     */
    public static void send(String eventId, String screenId, Map<String, String> customDimension) {
        SamsungAnalytics sa = SamsungAnalytics.getInstance();
        if (sa == null) {
            return;
        }
        if (eventId == null || screenId == null || TextUtils.isEmpty(eventId) || TextUtils.isEmpty(screenId) || customDimension == null
                || customDimension.size() == 0) {
            return;
        }
        LogUtils.log_d(TAG, "Screen ID = " + screenId + ", Event ID = " + eventId);
        for (Map.Entry<String, String> entry : customDimension.entrySet()) {
            LogUtils.log_d(TAG, "customDimen key = " + entry.getKey() + ", value = " + entry.getValue());
        }
        sa.sendLog(new LogBuilders.EventBuilder().setEventName(eventId).setScreenView(screenId).setDimension(customDimension).build());
    }

    /**
     * Requires both a non-empty dimension map and a non-empty personalize array; if either is
     * missing, the event is dropped.
     */
    public static void sendRunStone(String eventId, String screenId, Map<String, String> customDimension, String[] msPersonalizeData) {
        SamsungAnalytics sa = SamsungAnalytics.getInstance();
        if (sa == null) {
            return;
        }
        if (eventId == null || screenId == null || TextUtils.isEmpty(eventId) || TextUtils.isEmpty(screenId) || customDimension == null
                || customDimension.size() == 0 || msPersonalizeData == null || msPersonalizeData.length == 0) {
            return;
        }
        LogUtils.log_d(TAG,
                "Screen ID = " + screenId + ", Event ID = " + eventId + ", custom dimension = " + customDimension
                        + ", personalized data = " + Arrays.toString(msPersonalizeData));
        for (Map.Entry<String, String> entry : customDimension.entrySet()) {
            LogUtils.log_d(TAG, "customDimen key = " + entry.getKey() + ", value = " + entry.getValue());
        }
        sa.sendLog(new LogBuilders.EventBuilder().setEventName(eventId).setScreenView(screenId).setDimension(customDimension)
                .setPersonalize(msPersonalizeData).build());
    }

    /**
     * Uses setPersonalizedData with a map from key to string array instead of a flat array. An
     * empty map of either kind drops the event.
     */
    public static void sendRunStone(String eventId, String screenId, Map<String, String> customDimension,
            Map<String, String[]> msPersonalizedDataMap) {
        SamsungAnalytics sa = SamsungAnalytics.getInstance();
        if (sa == null) {
            return;
        }
        if (eventId == null || screenId == null || TextUtils.isEmpty(eventId) || TextUtils.isEmpty(screenId) || customDimension == null
                || customDimension.size() == 0 || msPersonalizedDataMap == null || msPersonalizedDataMap.size() == 0) {
            return;
        }
        LogUtils.log_d(TAG, "Screen ID = " + screenId + ", Event ID = " + eventId + ", custom dimension = " + customDimension);
        for (Map.Entry<String, String> entry : customDimension.entrySet()) {
            LogUtils.log_d(TAG, "customDimen key = " + entry.getKey() + ", value = " + entry.getValue());
        }

        // Logs each personalized entry with its array expanded by Arrays.toString, so ["a", "b"]
        // prints as [a, b].
        for (Map.Entry<String, String[]> entry : msPersonalizedDataMap.entrySet()) {
            LogUtils.log_d(TAG, "customDimen key = " + entry.getKey() + ", value = " + Arrays.toString(entry.getValue()));
        }
        sa.sendLog(new LogBuilders.EventBuilder().setEventName(eventId).setScreenView(screenId).setDimension(customDimension)
                .setPersonalizedData(msPersonalizedDataMap).build());
    }

}
