/*
 * Fetches resource lists from a server, and downloads and unpacks single zip files for BGM and
 * font resources. A list fetch starts at getResource, which hands mTokenListener to TokenManager.
 * A received token leads to one sendRequestToServer call per BGM category, or to one "Font" call.
 * Every reply or error goes to mListener, which setListener must have set first. A file download
 * runs through requestFileDownload, which streams the zip to disk and calls unpackZip. Each stage
 * is reported to the DownloadListener given with that call.
 */
package com.sec.android.app.ve.vebgm.downloader.restapi;

import android.content.Context;
import android.text.TextUtils;

import com.sec.android.app.ve.vebgm.downloader.ServerAddress;
import com.sec.android.app.ve.vebgm.downloader.TokenManager;
import com.sec.android.app.ve.vebgm.downloader.listener.DownloadListener;
import com.sec.android.app.ve.vebgm.util.BGMProviderUtils;
import com.sec.android.app.ve.vebgm.util.Constants;
import com.sec.android.app.ve.vebgm.util.LogUtils;
import com.sec.android.app.ve.vebgm.util.PreferencesHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class BaseDownloader {
    /**
     * Used for both the connect and the read timeout, so any single read that waits longer fails
     * with an IOException.
     */
    private static final int DOWNLOAD_TIMEOUT_IN_MILLISECONDS = 25000; // 25 seconds
    private static final String KEY_APP_ID = "x-sc-app-id";
    private static final String KEY_AUTHORIZATION = "Authorization";
    private static final String TAG = "Asset_BaseDownloader";
    protected Context mContext;
    protected ItemListDownloadListener mListener;
    /**
     * Turns a received token into list requests chosen by type_data. Token errors reach mListener
     * with their code unchanged.
     */
    TokenManager.OnRequestTokenListener mTokenListener = new TokenManager.OnRequestTokenListener() {

        @Override
        public void onSuccess(String accessAuthToken) {
            // With no type set, a token leads to no request, and mListener hears nothing.
            if (BaseDownloader.this.type_data == null) {
                return;
            }
            if (BaseDownloader.this.type_data == TYPE_DATA.BGM) {
                // Each category becomes its own request with a "BGM_" prefix, so
                // mListener.onSuccess runs once for every category that answers.
                for (String category : Constants.BGM_CATEGORIES) {
                    BaseDownloader.this.sendRequestToServer("BGM_" + category, accessAuthToken);
                }
                return;
            }
            // Any type other than BGM, which here means FONT, sends a single request.
            BaseDownloader.this.sendRequestToServer("Font", accessAuthToken);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            LogUtils.log_e(BaseDownloader.TAG, "Get Token Error: { errorCode: " + errorCode + ", errorMsg: " + errorMsg + " }");
            BaseDownloader.this.mListener.onError(errorCode, errorMsg);
        }
    };
    private final TokenManager mTokenManager;
    /**
     * Null until setType_data is called; BgmDownloader sets BGM in its constructor.
     */
    TYPE_DATA type_data;

    public enum TYPE_DATA {
        BGM,
        FONT
    }

    /**
     * onSuccess gets back the category string the request was sent with, such as "BGM_" plus a
     * category, or "Font".
     */
    public interface ItemListDownloadListener {
        void onError(int errorCode, String errorMsg);

        void onSuccess(String category, JSONData data);
    }

    public BaseDownloader(Context context) {
        this.mContext = context;
        this.mTokenManager = new TokenManager(context);
    }

    /**
     * Returns the connection even when the status is not 200, and only logs that case. Null comes
     * back only when an IOException is thrown, which includes a malformed URL.
     */
    private HttpURLConnection getDownloadedFileURLConnection(String downloadURL) {
        try {
            URL url = new URL(downloadURL);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(DOWNLOAD_TIMEOUT_IN_MILLISECONDS);
            urlConnection.setReadTimeout(DOWNLOAD_TIMEOUT_IN_MILLISECONDS);
            urlConnection.connect();
            if (urlConnection.getResponseCode() != 200) {
                LogUtils.log_e(TAG, "getDownloadedFileURLConnection: " + ("rCode: " + urlConnection.getResponseCode() + ", rMsg: " + urlConnection.getResponseMessage()));
            }
            return urlConnection;
        } catch (IOException e) {
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * An empty message does nothing, so the status is not set either.
     * mListener must already be set, or this throws a NullPointerException.
     */
    private void handleDownloadError(String packageId, String errorMsg, DownloadListener listener) {
        if (!TextUtils.isEmpty(errorMsg)) {
            listener.updateStatus(packageId, DownloadListener.STATUS_FAILED);
            // Every download failure reaches mListener with error code 0.
            this.mListener.onError(0, errorMsg);
            LogUtils.criticalLog(TAG, errorMsg);
        }
    }

    /**
     * All three must be non-null and non-empty; otherwise downloadFiles returns without any status
     * report.
     */
    private boolean isValidDownloadFileParams(String packageId, String bgmName, String downloadURL) {
        return !TextUtils.isEmpty(packageId) && !TextUtils.isEmpty(bgmName) && !TextUtils.isEmpty(downloadURL);
    }

    /**
     * Reports STATUS_INSTALLING once for every entry, not once per archive.
     */
    private void saveBGMFileAfterUnpack(ZipInputStream inputStream, String packageId, File destinationDir, DownloadListener listener) throws IOException {
        byte[] buffer = new byte[2048];
        // The trailing separator makes the prefix check exact. With the target folder "calm_rain",
        // an entry that resolves into a sibling "calm_rain2" does not start with "calm_rain/", so
        // it is skipped.
        String destinationPath = destinationDir.getCanonicalPath() + File.separator;
        while (true) {
            ZipEntry ze = inputStream.getNextEntry();
            if (ze != null) {
                listener.updateStatus(packageId, DownloadListener.STATUS_INSTALLING);
                if (!new File(destinationDir, ze.getName()).getCanonicalPath().startsWith(destinationPath)) {
                    // Entries that would be written outside the destination directory are skipped
                    continue;
                } else if (ze.isDirectory()) {
                    // Directory entries are made inside the destination directory.
                    dirChecker(destinationDir + File.separator + ze.getName());
                } else {
                    // Writing needs the entry's parent folder to exist already, either from an
                    // earlier directory entry or as the target folder itself.
                    try (FileOutputStream fileOutputStream = new FileOutputStream(destinationDir + File.separator + ze.getName())) {
                        while (true) {
                            // Reading stops at the end of the current entry, where read returns
                            // -1, before closeEntry and the next getNextEntry.
                            int n = inputStream.read(buffer);
                            if (n <= 0) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, n);
                        }
                        inputStream.closeEntry();
                    }
                }
            } else {
                return;
            }
        }
    }

    /**
     * Creates only one folder level with mkdir, and only when the folder is missing. A failed
     * creation is neither logged nor reported.
     */
    private void dirChecker(String dir) {
        File f = new File(dir);
        if (!f.exists() && f.mkdir()) {
            LogUtils.log_d(TAG, "dirChecker: directory created");
        }
    }

    private void unpackZip(String packageId, String inputZipFilePath, String outputUnZipPath, DownloadListener listener) {
        LogUtils.log_d(TAG, "unpackZip: " + inputZipFilePath);
        File zipFile = new File(inputZipFilePath);
        File destinationDir = new File(outputUnZipPath);
        // The target folder must exist before any entry is written into it.
        dirChecker(outputUnZipPath);
        try (FileInputStream fileInputStream = new FileInputStream(zipFile);
                ZipInputStream inputStream = new ZipInputStream(fileInputStream)) {
            saveBGMFileAfterUnpack(inputStream, packageId, destinationDir, listener);
            LogUtils.log_d(TAG, "unpackZip: Done! " + outputUnZipPath);
            // Only a complete unpack reports STATUS_FINISHED. An I/O error reports STATUS_FAILED
            // through handleDownloadError instead.
            listener.updateStatus(packageId, DownloadListener.STATUS_FINISHED);
        } catch (IOException e) {
            handleDownloadError(packageId, "unpackZip failed throw exc: " + e.getMessage(), listener);
        }
        // The zip is deleted after both a successful and a failed unpack.
        if (zipFile.delete()) {
            LogUtils.log_d(TAG, "unpackZip: zipFile: " + zipFile + " deleted");
        }
    }

    /**
     * Stores the fetch day as day, month and four-digit year joined by underscores, formatted in
     * the default locale. It then calls setAlreadyUpdateAfterLicenseExpired on the same
     * preferences.
     */
    final void saveTimeGetLastResource() {
        String savedDate = new SimpleDateFormat("dd_MM_yyyy").format(System.currentTimeMillis());
        PreferencesHelpers.getInstance(this.mContext.getApplicationContext()).saveLatestTimeUpdateResource(savedDate);
        PreferencesHelpers.getInstance(this.mContext.getApplicationContext()).setAlreadyUpdateAfterLicenseExpired();
    }

    /**
     * Builds the list URL from the server base, for example base +
     * "/resource/v2/list?categories=Font". The category is appended as given, without
     * URL-encoding, and the token goes in a Bearer Authorization header.
     */
    final void sendRequestToServer(final String categories, String accessAuthToken) {
        RequestByVolley requestByVolley = new RequestByVolley(this.mContext);
        String url = ServerAddress.getServerUrl(this.mContext) + "/resource/v2/list";
        if (categories != null) {
            url = url + "?categories=" + categories;
        }
        requestByVolley.setUrl(url).setOnResponseListener(new RequestByVolley.OnResponseListener() {

            @Override
            public void onResponse(JSONObject response) {
                LogUtils.log_d(BaseDownloader.TAG, "Resource onResponse called " + response.toString());
                JSONData data = new JSONData(response);
                // The timestamp is saved only after mListener.onSuccess returns, and only on a
                // successful response. Each category that answers saves it again.
                BaseDownloader.this.mListener.onSuccess(categories, data);
                BaseDownloader.this.saveTimeGetLastResource();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogUtils.log_d(BaseDownloader.TAG, "Resource Error: " + errorMsg);
                BaseDownloader.this.mListener.onError(errorCode, errorMsg);
            }
        }).putHeaders("Authorization", "Bearer " + accessAuthToken).putHeaders(KEY_APP_ID, "YOUR_APP_ID").run();
    }

    /**
     * Checks the arguments first. requestFileDownload does no checks of its own, so a null bgmName
     * there throws a NullPointerException.
     */
    public void downloadFiles(String packageId, String bgmName, String downloadURL, DownloadListener listener) {
        if (isValidDownloadFileParams(packageId, bgmName, downloadURL)) {
            requestFileDownload(packageId, bgmName, downloadURL, listener);
        }
    }

    public void getResource() {
        // Starts the list fetch. mListener must be set before this, because results and token
        // errors are delivered to it.
        this.mTokenManager.requestToken(this.mTokenListener);
    }

    /**
     * Runs the whole download on the calling thread, blocking on network and file I/O. For bgmName
     * "Calm Rain", the zip is saved as the download folder path plus "calm_rain.zip" and unpacked
     * into the path plus "calm_rain". That folder path is joined exactly as returned, with no
     * separator added.
     */
    public void requestFileDownload(String packageId, String bgmName, String downloadURL, DownloadListener listener) {
        LogUtils.log_i(TAG, "requestDownloadFile: " + packageId);
        String bgmFileName = bgmName.replaceAll(" ", "_").toLowerCase(Locale.ROOT);
        String downloadedFilePath = BGMProviderUtils.getFileDownloadedFilePath(this.mContext);
        String savedFilePath = downloadedFilePath + bgmFileName + ".zip";
        HttpURLConnection urlConnection = getDownloadedFileURLConnection(downloadURL);
        // With no connection there is no STATUS_DOWNLOADING report, only STATUS_FAILED.
        if (urlConnection == null) {
            handleDownloadError(packageId, "can't get connection packageId = " + packageId, listener);
            return;
        }
        try (InputStream inputStream = urlConnection.getInputStream();
                FileOutputStream fileOutputStream = new FileOutputStream(savedFilePath)) {
            // STATUS_DOWNLOADING is reported only after the input stream opens. An HTTP failure
            // therefore goes straight to STATUS_FAILED.
            listener.updateStatus(packageId, DownloadListener.STATUS_DOWNLOADING);
            File file = new File(savedFilePath);
            if (file.createNewFile()) {
                LogUtils.log_d(TAG, "requestDownloadFile: download file created");
            }
            byte[] buffer = new byte[4096];
            while (true) {
                int n = inputStream.read(buffer);
                // Only -1 marks the end of the stream; a read of 0 bytes just continues the loop.
                if (n == -1) {
                    break;
                }
                fileOutputStream.write(buffer, 0, n);
            }
            // Unpacking reports INSTALLING and then FINISHED or FAILED on the same listener.
            unpackZip(packageId, savedFilePath, downloadedFilePath + bgmFileName, listener);
        } catch (IOException e) {
            handleDownloadError(packageId, "Download fail -> " + e.getMessage(), listener);
        }
        // Disconnects after both success and failure. The null-connection path has already
        // returned, with nothing to close.
        urlConnection.disconnect();
    }

    /**
     * Returns this so calls can be chained, as in setListener(l).setType_data(type).
     */
    public BaseDownloader setListener(ItemListDownloadListener listener) {
        this.mListener = listener;
        return this;
    }

    public BaseDownloader setType_data(TYPE_DATA type) {
        this.type_data = type;
        return this;
    }
}
