/*
 * Main-looper Handler that turns download result codes into
 * OnBGMDownloaderListener.onItemDownloaded(isSuccessful, isDownloadingFailed) calls. The
 * controller sends codes from whichever thread its callbacks run on, and delivery always happens
 * on the UI thread. Once the listener is cleared, queued and later messages are dropped.
 */
package com.sec.android.app.ve.vebgm.downloader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sec.android.app.ve.vebgm.util.LogUtils;

class BgmDownloadHandler extends Handler {

    private static final String TAG = "Asset_BgmDownloadHandler";
    static final int DOWNLOAD_FINISHED = 4;
    static final int DOWNLOAD_STOPPED = 6;
    static final int DOWNLOAD_FAILED = 7;
    static final int DOWNLOAD_TIME_OUT = 8;

    private BgmDownloadController.OnBGMDownloaderListener mOnBGMDownloaderListener;

    BgmDownloadHandler(BgmDownloadController.OnBGMDownloaderListener assetDownloaderListener) {
        // Bound to the main looper, so handleMessage runs on the UI thread whatever thread sent
        // the message.
        super(Looper.getMainLooper());
        mOnBGMDownloaderListener = assetDownloaderListener;
    }

    public void clearOnBGMDownloaderListener() {
        mOnBGMDownloaderListener = null;
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtils.log_w(TAG, "handleMessage : msg.what: " + msg.what);
        // DOWNLOAD_FINISHED gives (true, false), DOWNLOAD_STOPPED and DOWNLOAD_TIME_OUT give
        // (false, false), and DOWNLOAD_FAILED gives (false, true); other codes are ignored.
        switch (msg.what) {
            case DOWNLOAD_FINISHED:
                if (mOnBGMDownloaderListener != null) {
                    mOnBGMDownloaderListener.onItemDownloaded(true, false);
                }
                break;
            case DOWNLOAD_STOPPED:
                if (mOnBGMDownloaderListener != null) {
                    mOnBGMDownloaderListener.onItemDownloaded(false, false);
                }
                break;
            case DOWNLOAD_FAILED:
                if (mOnBGMDownloaderListener != null) {
                    mOnBGMDownloaderListener.onItemDownloaded(false, true);
                }
                break;
            case DOWNLOAD_TIME_OUT:
                if (mOnBGMDownloaderListener != null) {
                    mOnBGMDownloaderListener.onItemDownloaded(false, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * true sends an empty message, false sends one carrying an empty Bundle; handleMessage reads
     * only what, so both dispatch the same way.
     */
    public void sendMessageToUIThread(boolean isSendEmptyMessage, int messageType) {
        if (isSendEmptyMessage) {
            sendEmptyMessage(messageType);
        } else {
            Message message = new Message();
            message.setData(new Bundle());
            message.what = messageType;
            sendMessage(message);
        }
    }
}
