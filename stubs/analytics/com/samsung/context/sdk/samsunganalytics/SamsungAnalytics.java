package com.samsung.context.sdk.samsunganalytics;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device maker's analytics SDK, which no registry serves. It keeps the events it
 * is sent, in order, instead of sending them anywhere.
 */
public class SamsungAnalytics {
    private static SamsungAnalytics sInstance;
    private final Configuration mConfiguration;
    private final List<Map<String, String>> mSentLogs = new ArrayList<>();

    private SamsungAnalytics(Configuration configuration) {
        mConfiguration = configuration;
    }

    /**
     * Null until setConfiguration has run.
     */
    public static SamsungAnalytics getInstance() {
        return sInstance;
    }

    /**
     * The first configuration of the process stays; later calls keep the events sent so far.
     */
    public static void setConfiguration(Application application, Configuration configuration) {
        if (sInstance == null) {
            sInstance = new SamsungAnalytics(configuration);
        }
    }

    public List<Map<String, String>> getSentLogs() {
        return mSentLogs;
    }

    /**
     * Keeps the event; returns 0 on success and -1 for an event without a name.
     */
    public int sendLog(Map<String, String> log) {
        if (log == null || log.get(LogBuilders.EventBuilder.KEY_EVENT) == null) {
            return -1;
        }
        mSentLogs.add(log);
        return 0;
    }
}
