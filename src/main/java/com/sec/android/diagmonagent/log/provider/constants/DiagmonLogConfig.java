/*
 * Holds shared constants: a log tag carrying the SDK version and the content URI for the
 * diagnostic log provider.
 */
package com.sec.android.diagmonagent.log.provider.constants;

import android.net.Uri;

public class DiagmonLogConfig {

    /**
     * Built once when the class loads, so the tag reads DIAGMON_SDK[605053].
     */
    public static final String tag = "DIAGMON_SDK[" + getSdkVersion() + "]";
    public static final Uri contentUri = Uri.parse("content://com.sec.android.log.diagmonagent/");
    private static int cachedValue = -1;

    public static String getSdkVersion() {
        try {
            return String.valueOf(605053);
        } catch (Exception e) {
            return "";
        }
    }
}
