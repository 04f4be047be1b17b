/*
 * Drives font downloads for the font URI service. connectToServer has FontDownloader request the
 * catalogue; the reply returns through onSuccess and is parsed into font rows of the database.
 * fetchFont records the font id and hands this controller to FontDownloadAsyncTask, which runs off
 * the main thread and reports back through updateStatus. When a download finishes, the font's row
 * is marked downloaded and every file in its folder is shared with the package given to
 * setCallerPackage, so that call has to come before fetchFont.
 */
package com.sec.android.app.ve.vebgm.downloader;

import android.content.Context;

import com.sec.android.app.ve.vebgm.database.DatabaseHelper;
import com.sec.android.app.ve.vebgm.database.FontDetails;
import com.sec.android.app.ve.vebgm.downloader.listener.DownloadListener;
import com.sec.android.app.ve.vebgm.downloader.restapi.BaseDownloader;
import com.sec.android.app.ve.vebgm.downloader.restapi.FontDownloader;
import com.sec.android.app.ve.vebgm.downloader.restapi.JSONData;
import com.sec.android.app.ve.vebgm.util.BGMProviderUtils;
import com.sec.android.app.ve.vebgm.util.LogUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Serves FontUriProviderService: fetches the font list into tbFont, downloads one font through
 * FontDownloadAsyncTask and grants its files to the calling app.
 */
public class FontDownloadController implements DownloadListener, BaseDownloader.ItemListDownloadListener {
    private static final String TAG = "Asset_FontDownloadController";
    private final Context mContext;
    private final FontDownloader mFontDownloader;
    /**
     * Stays null until setCallerPackage is called; updateStatus passes it as the receiver of the
     * shared files.
     */
    private String mCallerPackage;
    private String mFontDownloadPackage;

    private FontDownloadController(Context context) {
        mContext = context;
        mFontDownloader = new FontDownloader(context);
        // Registering this controller makes the catalogue reply and errors come back to onSuccess
        // and onError.
        mFontDownloader.setType_data(BaseDownloader.TYPE_DATA.FONT).setListener(this);
    }

    /**
     * Each call builds a separate controller and downloader, so the caller package and font id are
     * not shared between instances.
     */
    public static FontDownloadController newInstance(Context context) {
        return new FontDownloadController(context);
    }

    /**
     * Requests a token, then the font list, which FontDownloader stores in tbFont.
     */
    public void connectToServer() {
        mFontDownloader.getResource();
    }

    /**
     * Downloads and unpacks the font off the main thread. An id that tbFont does not hold
     * downloads nothing.
     */
    public void fetchFont(String fontId) {
        // Stored before the task starts, so the task, which receives this controller, can read the
        // id through getFontDownloadPackage.
        mFontDownloadPackage = fontId;
        new FontDownloadAsyncTask().execute(this);
    }

    public String getFontDownloadPackage() {
        return mFontDownloadPackage;
    }

    public BaseDownloader getFontDownloader() {
        return mFontDownloader;
    }

    /**
     * The fonts that are downloaded.
     */
    public List getFontList() {
        return DatabaseHelper.newInstance(mContext).getFontDetailsDownloaded();
    }

    public void setCallerPackage(String callerPackage) {
        mCallerPackage = callerPackage;
    }

    @Override
    public void onDownloadCancel(String packageId) {
        LogUtils.log_i(TAG, "onDownloadCancel: " + packageId);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        LogUtils.log_e(TAG, "onError: " + errorCode + ", " + errorMsg);
    }

    @Override
    public void onProgress(String packageId, int progress) {
    }

    @Override
    public void onSuccess(String category, JSONData data) {
        mFontDownloader.parserJsonToFontDetails(data);
    }

    /**
     * On STATUS_FINISHED the font is marked downloaded and each file of its folder is granted to
     * the caller.
     */
    @Override
    public void updateStatus(String packageId, int status) {
        LogUtils.log_d(TAG, "updateStatus: " + packageId + ", " + status);
        // Every status other than STATUS_FINISHED is only logged.
        if (status != STATUS_FINISHED) {
            return;
        }
        DatabaseHelper databaseHelper = DatabaseHelper.newInstance(mContext);
        FontDetails fontDetails = databaseHelper.getFontDetailByPkgID(packageId).setDownloaded(true);
        databaseHelper.updateFontDetail(fontDetails);
        // The folder name is the font name with spaces turned into underscores, lower-cased under
        // Locale.ROOT. For example, "Sans Bold" is read from "sans_bold" whatever the device
        // language.
        File[] files = new File(BGMProviderUtils.getFileDownloadedFilePath(mContext)
                + fontDetails.getFontName().replaceAll(" ", "_").toLowerCase(Locale.ROOT)).listFiles();
        // listFiles gives null when the folder is missing or is not a directory, and then nothing
        // is shared.
        if (files != null) {
            BGMProviderUtils.shareMultiFile(mContext, mCallerPackage, files);
        }
    }
}
