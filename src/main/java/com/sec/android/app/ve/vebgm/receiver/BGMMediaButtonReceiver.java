/*
 * Overrides MediaButtonReceiver.onReceive without calling super, so a media button intent is
 * logged and then goes no further, reaching no media session or service.
 */
package com.sec.android.app.ve.vebgm.receiver;

import android.content.Context;
import android.content.Intent;

import androidx.media.session.MediaButtonReceiver;

import com.sec.android.app.ve.vebgm.util.LogUtils;

/**
 * Receives media button events and only logs them.
 */
public class BGMMediaButtonReceiver extends MediaButtonReceiver {

    private static final String TAG = "Asset_BGMMediaButtonReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtils.log_i(TAG, "handle ACTION_MEDIA_BUTTON");
    }
}
