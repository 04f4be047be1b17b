/*
 * Looks up font details in the shared database on a background thread and starts the font
 * download. It reads the package id and downloader from the first controller only, fetches that
 * package's font details, and hands the package id, font name and download URL to the downloader.
 * The controller itself goes along as the last argument, and the task always returns null.
 */
package com.sec.android.app.ve.vebgm.downloader;

import android.os.AsyncTask;

import com.sec.android.app.ve.vebgm.database.DatabaseHelper;
import com.sec.android.app.ve.vebgm.database.FontDetails;
import com.sec.android.app.ve.vebgm.downloader.restapi.BaseDownloader;
import com.sec.android.app.ve.vebgm.util.LogUtils;

/**
 * Helper class for downloading and installing font
 */
public class FontDownloadAsyncTask extends AsyncTask<FontDownloadController, String, String> {

    public static final String TAG = "Asset_FontDownloadAsyncTask";

    @Override
    protected String doInBackground(FontDownloadController... fontDownloadControllers) {

        String packageId = fontDownloadControllers[0].getFontDownloadPackage();
        BaseDownloader fontDownloader = fontDownloadControllers[0].getFontDownloader();
        // The details come from the database, not from the controller, so the package must already
        // be stored there.
        FontDetails fontDetails = DatabaseHelper.getInstance().getFontDetailByPkgID(packageId);
        LogUtils.log_d(TAG, "doInBackground -> " + fontDetails.toString());
        fontDownloader.downloadFiles(fontDetails.getPackageId(), fontDetails.getFontName(), fontDetails.getDownloadURL(), fontDownloadControllers[0]);
        return null;
    }
}
