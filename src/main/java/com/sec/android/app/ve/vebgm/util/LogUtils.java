/*
 * Forwards each call to android.util.Log at a fixed level, passing the caller's tag and message
 * through unchanged.
 */
package com.sec.android.app.ve.vebgm.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log used by every class of the app; each call names its own tag.
 */
public class LogUtils {

    /**
     * Logs at warning level, the same as log_w.
     */
    public static void criticalLog(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void log_d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log_e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log_i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log_w(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * Writes the throwable's stack trace into the error log under the tag, instead of to standard
     * error.
     */
    public static void printStackTrace(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
