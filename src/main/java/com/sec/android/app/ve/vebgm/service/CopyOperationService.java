/*
 * An IntentService that, for each intent, starts a new thread to run
 * BgmReplica.makeDirAndCopyAndUpdateSharedPreference. After that call returns, the thread fires
 * the PendingIntent the caller put under the "pendingIntent" extra, if one is there, adding a
 * status extra. onHandleIntent returns as soon as the thread starts, so it never waits for the
 * copy to finish.
 */
package com.sec.android.app.ve.vebgm.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sec.android.app.ve.vebgm.util.BgmReplica;
import com.sec.android.app.ve.vebgm.util.LogUtils;

public class CopyOperationService extends IntentService {

    private static final String TAG = "Asset_CopyOperationService";
    private static final String SERVICE_NAME = "CopyOperationService";
    private static final String PENDING_INTENT_EXTRA_KEY = "pendingIntent";
    private static final String INTENT_EXTRA_STATUS_KEY = "status";
    private static final String INTENT_EXTRA_STATUS_DATA = "Copy successfull";

    public CopyOperationService() {
        super(SERVICE_NAME);
    }

    private void performCopyOperation(Context context, Intent intent) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BgmReplica.makeDirAndCopyAndUpdateSharedPreference(context);
                // Without this extra the copy still runs, but the caller gets no reply.
                PendingIntent pendingIntent = intent.getParcelableExtra(PENDING_INTENT_EXTRA_KEY);
                if (pendingIntent != null) {
                    Intent pIntent = new Intent();
                    pIntent.putExtra(INTENT_EXTRA_STATUS_KEY, INTENT_EXTRA_STATUS_DATA);
                    try {
                        // The fill-in intent's status extra is merged into the PendingIntent's
                        // intent, and 1 is passed as the result code.
                        pendingIntent.send(context, 1, pIntent);
                    } catch (PendingIntent.CanceledException e) {
                        // A cancelled PendingIntent is only logged, so the caller gets no status.
                        LogUtils.printStackTrace(TAG, e.getMessage(), e);
                    }
                }
            }
        }).start();

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        performCopyOperation(context, intent);
    }

}
