/*
 * Background task that starts one BGM download. It looks up the item's database row by package id
 * through DatabaseHelper and passes it, with the listener, to the SCloudResourceDownloader carried
 * in the helper. The returned string carries no outcome; results reach the listener through the
 * downloader.
 */
package com.sec.android.app.ve.vebgm.downloader;

import android.os.AsyncTask;

import com.sec.android.app.ve.vebgm.database.BGMDetails;
import com.sec.android.app.ve.vebgm.database.DatabaseHelper;
import com.sec.android.app.ve.vebgm.util.LogUtils;

class BgmDownloadAsyncTask extends AsyncTask<BgmDownloadTaskHelper, String, String> {

    private static final String TAG = "Asset_VEBGMDownloadAsyncTask";

    @Override protected String doInBackground(BgmDownloadTaskHelper... params) {
        // Only the first helper is read, so an execute call with no arguments throws
        // ArrayIndexOutOfBoundsException here.
        BgmDownloadTaskHelper bgmDownloadTaskHelper = params[0];
        BGMDetails item = DatabaseHelper.getInstance().getBGMDetailByPkgID(bgmDownloadTaskHelper.getPackageId());
        downloadBGMNApply(bgmDownloadTaskHelper.getSCloudResourceDownloader(), item, bgmDownloadTaskHelper.getListener());
        return "Executed";
    }

    /**
     * Requests the download of the given item; logs when the item is missing.
     *
     * @param item
     */

    private void downloadBGMNApply(SCloudResourceDownloader sCloudResourceDownloader, BGMDetails item, final SCloudResourceDownloader.OnSCloudBGMDownloadListener listener) {
        // When no row matches the package id, no download is requested and this task never calls
        // the listener.
        if (item != null) {
            sCloudResourceDownloader.requestDownload(item, listener);
        } else
            LogUtils.criticalLog(TAG, "package id is null");
    }
}
