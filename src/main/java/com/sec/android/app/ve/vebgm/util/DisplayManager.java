/*
 * Caches the window size, and whether the window sits on a secondary display, in static fields.
 * All activities share these figures, which stay zero and false until the first
 * refreshDisplayInfo. The getters only return the cached fields, so refresh again after a resize
 * or a display change.
 */
package com.sec.android.app.ve.vebgm.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowInsets;

/**
 * Window size and display facts for the layout. refreshDisplayInfo reads them from the activity's
 * window; the getters then give the figures of that reading.
 */
public class DisplayManager {
    private static final String TAG = "Asset_DisplayManager";
    private static int sScreenWidth;
    private static int sScreenHeight;
    private static boolean sIsSubDevice;

    /**
     * Width of the window in pixels, as of the last refreshDisplayInfo.
     */
    public static int getCurrentScreenWidth(Activity activity) {
        return sScreenWidth;
    }

    public static int getCurrentScreenHeight(Activity activity) {
        return sScreenHeight;
    }

    /**
     * For example a ratio of 0.8 of a 1080 px wide window gives 864, as of the last
     * refreshDisplayInfo.
     */
    public static int getPixelsPercentsOfWindowWidth(Activity activity, float ratio) {
        // The cast truncates, so 0.5 of 1081 px gives 540.
        return (int) (sScreenWidth * ratio);
    }

    /**
     * True when the activity is shown on a display other than the main one.
     */
    public static boolean isSubDevice() {
        return sIsSubDevice;
    }

    public static void refreshDisplayInfo(Activity activity) {
        // getCurrentWindowMetrics and getWindowInsetsController need API level 30 or later.
        Rect bounds = activity.getWindowManager().getCurrentWindowMetrics().getBounds();
        sScreenWidth = bounds.width();
        sScreenHeight = bounds.height();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // A null display counts as the main one; any id other than DEFAULT_DISPLAY, which is 0,
        // marks a sub device.
        sIsSubDevice = display != null && display.getDisplayId() != Display.DEFAULT_DISPLAY;
        LogUtils.log_d(TAG, "refreshDisplayInfo: " + sScreenWidth + "x" + sScreenHeight + ", sub: " + sIsSubDevice);
    }

    /**
     * Shows the status and navigation bars over the picker.
     */
    public static void setSystemUiVisible(Activity activity) {
        activity.getWindow().getDecorView().getWindowInsetsController().show(WindowInsets.Type.systemBars());
    }
}
