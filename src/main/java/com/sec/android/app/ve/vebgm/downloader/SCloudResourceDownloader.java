/*
 * Keeps the local background-music table in line with the server's item list, and passes list and
 * per-song download events on to two listeners supplied by the caller. initializeSCloud must run
 * first. It stores the context, DB helper and list listener, creates the BgmDownloader, registers
 * itself for list callbacks, and fetches the list when a daily, validity or license check asks for
 * it. onSuccess parses the response into the downloader before telling the list listener.
 * fillBgmTable then reconciles one category at a time. requestDownload stores the song listener
 * that updateStatus and onDownloadCancel later notify.
 */
package com.sec.android.app.ve.vebgm.downloader;

import android.content.Context;
import android.text.TextUtils;

import com.sec.android.app.ve.vebgm.database.BGMDetails;
import com.sec.android.app.ve.vebgm.database.DatabaseHelper;
import com.sec.android.app.ve.vebgm.downloader.listener.DownloadListener;
import com.sec.android.app.ve.vebgm.downloader.restapi.BaseDownloader;
import com.sec.android.app.ve.vebgm.downloader.restapi.BgmDownloader;
import com.sec.android.app.ve.vebgm.downloader.restapi.JSONData;
import com.sec.android.app.ve.vebgm.util.BGMProviderUtils;
import com.sec.android.app.ve.vebgm.util.Constants;
import com.sec.android.app.ve.vebgm.util.LogUtils;
import com.sec.android.app.ve.vebgm.util.PreferencesHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Both callback interfaces are served by one object, so list fetches and song downloads from the
 * same bgmDownloader report back here.
 */
public class SCloudResourceDownloader implements DownloadListener, BaseDownloader.ItemListDownloadListener {

    private static final String TAG = "Asset_SCloudResourceDownloader";
    /**
     * Set by fillBgmTable, not by initializeSCloud. While it is true, initializeSCloud does
     * nothing, and only reset clears it.
     */
    private boolean mSCloudResourceInitDone = false;
    private SCloudResourceListener mListener;
    /**
     * Only one song listener is held at a time. Each requestDownload replaces it, so status for an
     * earlier download goes to the latest listener.
     */
    private OnSCloudBGMDownloadListener mBGMDownloadListener;
    private Context mContext;
    private DatabaseHelper mBGMDBProviderHelper;

    private BgmDownloader bgmDownloader;

    public interface SCloudResourceListener {
        void onItemListUpdated(String packageId, boolean fileExists, boolean licenseExpired);
        void onItemListDownloadError();
        void onItemListDownloadSuccess(String category, JSONData jsonData);
    }

    public interface OnSCloudBGMDownloadListener {

        void onDownloadDeleted(String packageId);

        void onDownloadCancelled(String packageId);

        void onDownloadFinished(String packageId);

        void onDownloadFailed(String packageId);
    }

    /**
     * Returns true whenever the stored string differs from today's day_month_year string, and that
     * includes a null stored value. This method only reads the preference and does not write it.
     */
    private boolean checkOncePerDay() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd_MM_yyyy");
        String today = simpleDateFormat.format(System.currentTimeMillis());
        String checkTime = PreferencesHelpers.getInstance(mContext.getApplicationContext()).getLatestTimeUpdateResource();

        return !today.equals(checkTime);
    }

    /**
     * Insert bgm data
     *
     * @param bgmDetails Song detail information
     */
    private void insertBGM(BGMDetails bgmDetails) {
        // Inserts first and then re-reads the stored row by package id. After a successful insert
        // the re-read row matches the incoming one, so the revision check fails. For example, a
        // stored revision of 2 and an incoming fragmented revision of 3 updates only the download
        // URL.
        long id = mBGMDBProviderHelper.insertBGMDetails(mContext, bgmDetails);
        BGMDetails originDetails = mBGMDBProviderHelper.getBGMDetailByPkgID(bgmDetails.getPackageId());

        // newer revision of a fragmented item: update its download url
        if (originDetails.getRevision() < bgmDetails.getRevision()) {
            if (bgmDetails.getIsFragmented() == 1) {
                mBGMDBProviderHelper.updateBgmDownloadUrl(bgmDetails);
            }
        }
        // When the insert reports -1, a stored non-fragmented row is overwritten by the incoming
        // fragmented details. Any other existing row is left as it is.
        if (id == -1) {
            if (originDetails.getIsFragmented() == 0 && bgmDetails.getIsFragmented() == 1) {
                mBGMDBProviderHelper.updateBGMDetail(bgmDetails.getPackageId(), bgmDetails);
            }
        }
    }

    /**
     * Return validity of bgm database
     *
     * @return validity of bgm database
     */
    private boolean isValidBgmDatabase() {
        // A null helper counts as invalid, which makes initializeSCloud and tryToGetResource fetch
        // the list.
        if (mBGMDBProviderHelper == null) {
            return false;
        } else {
            // isValid : Database should have BGM data of all categories.
            return (mBGMDBProviderHelper.getBGMCategoryListFromDB().size() == Constants.BGM_CATEGORIES.length);
        }
    }

    /**
     * Return need or not to update resources from server.
     *
     * @return need or not to update resources from server.
     */
    private boolean needUpdateAfterLicenseExpired() {
        // Stays true until the preferences record that the update after license expiry has already
        // happened.
        return !PreferencesHelpers.getInstance(mContext.getApplicationContext()).alreadyAfterLicenseExpired();
    }

    /**
     * Delete or set if is expired license for music
     *
     * @param category Song category
     */
    public void deleteOrUpdateLicenseExpired(String category) {
        // Before initializeSCloud or after reset, the helper is null and nothing changes.
        if (mBGMDBProviderHelper == null || bgmDownloader == null) {
            return;
        }

        List<String> bgmItemsFromServer = bgmDownloader.getListBgmPkgIdByCategory(category);
        Map<String, String> bgmListFromDB = mBGMDBProviderHelper.getBGMListPkgIdByCategory(category);
        for (String packageId : bgmListFromDB.values()) {
            BGMDetails bgmDetail = mBGMDBProviderHelper.getBGMDetailByPkgID(packageId);
            if (!bgmItemsFromServer.contains(packageId)) {
                // This only affects rows the server no longer lists. A row never installed, with a
                // timestamp of 0, is deleted. An installed row whose file still exists is kept but
                // flagged as license expired. An installed row whose file is gone is left
                // untouched.
                if (bgmDetail.getInstallTimeStamp() == 0L) {
                    mBGMDBProviderHelper.deleteFromDB("Bgm", packageId);
                } else {
                    String filePath = BGMProviderUtils.getFileDownloadedFilePath(mContext) + packageId;
                    if (BGMProviderUtils.isFileExist(filePath)) {
                        BGMDetails updatedDetail = (new BGMDetails()).setPackageId(packageId).setLicenseExpired(true);
                        mBGMDBProviderHelper.updateLicenseExpired(updatedDetail);
                    }
                }
            }
        }
    }

    /**
     * Fill a song table in db
     *
     * @param category Song category
     * @return completion of updating
     */
    public boolean fillBgmTable(String category) {
        // The flag is set before the null check, so even a call that returns false blocks
        // initializeSCloud until reset.
        mSCloudResourceInitDone = true;
        if (mBGMDBProviderHelper == null) {
            return false;
        }

        if (category.startsWith("BGM_")) {
            // replace removes every occurrence, so "BGM_Calm" becomes "Calm".
            category = category.replace("BGM_", "");
        }
        deleteOrUpdateLicenseExpired(category);

        List<BGMDetails> bgmDetails = new ArrayList<>();
        // With no downloader the list stays empty, so nothing is inserted but the method still
        // returns true.
        if (bgmDownloader != null) {
            bgmDetails = bgmDownloader.getListBGMDetails();
        }
        for (BGMDetails bgmDetail : bgmDetails) {
            if (!bgmDetail.getCategory().equals(category)) {
                continue;
            }

            //when server data is not completed, it will not be processed
            if (bgmDetail.getTitle() == null || bgmDetail.getTitle().isEmpty()) {
                // A "not set" title fails the "BGM_" prefix test below, so these items are never
                // inserted.
                bgmDetail.setTitle("not set");
            }

            //when server data is not completed, it will not be processed
            if (bgmDetail.getTitle().startsWith("BGM_")) {
                // Only details whose title starts with "BGM_" reach the database.
                insertBGM(bgmDetail);
            }
        }
        LogUtils.log_d(TAG, "prepareTables: 1st Time Registration, Database is updated ");
        return true;
    }

    public void initializeSCloud(Context context, SCloudResourceListener listener, DatabaseHelper dbProviderHelper){
        // this method must be called just one time
        LogUtils.log_d(TAG, "initializeSCloud: " + listener);
        if (!mSCloudResourceInitDone) {
            mContext = context;
            bgmDownloader = new BgmDownloader(context);
            mListener = listener;
            mBGMDBProviderHelper = dbProviderHelper;
            bgmDownloader.setListener(this); // implements  ItemListDownloadListener
            // mContext must be set before checkOncePerDay runs, and the listener must be
            // registered before getResource so that the result comes back to this object.
            if (checkOncePerDay() || !isValidBgmDatabase() || needUpdateAfterLicenseExpired()) {
                bgmDownloader.getResource();
            } else {
                LogUtils.log_i(TAG, "initializeSCloud: Resource downloaded already");
            }
        }
    }

    /**
     * Whether the given package is installed
     *
     * @param pkgID package ID
     * @return installed date in milliseconds if package is installed. 0 if not installed
     */
    public long isPackageInstalled(String pkgID) {

        // input cannot be null, else returns NullPointerException
        if (TextUtils.isEmpty(pkgID)) {
            // A null or empty id returns 0 without touching the database.
            return 0L;
        }
        if (mBGMDBProviderHelper == null) {
            LogUtils.log_e(TAG, "isPackageInstalled: DB helper is null");
            return 0L;
        }
        BGMDetails selectedBGMDetail = mBGMDBProviderHelper.getBGMDetailByPkgID(pkgID);

        // A value of 0 means not installed, and any other value is the install time in
        // milliseconds.
        return selectedBGMDetail.getInstallTimeStamp();
    }

    @Override
    public void onDownloadCancel(String packageId) {
        mBGMDownloadListener.onDownloadCancelled(packageId);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        LogUtils.log_d(TAG, "onError {errorCode: " + errorCode + ", errorMsg: " + errorMsg + "}");
        // A list error is dropped when no list listener is set.
        if (mListener != null) {
            mListener.onItemListDownloadError();
        }
    }

    @Override
    public void onSuccess(String category, JSONData responseJson) {
        // Parses first, so bgmDownloader already holds the new details when the listener is told.
        bgmDownloader.parserJsonToBGMDetails(category, responseJson);
        mListener.onItemListDownloadSuccess(category, responseJson);
    }

    /**
     * Download data callback
     *
     * @param packageId package id
     * @param progress Percentage of data download
     */
    @Override
    public void onProgress(String packageId, int progress) {
    }

    /**
     * Requests to download song
     *
     * @param bgmDetails song information
     * @param listener OnSCloudBgmDownloadListener
     */
    public void requestDownload(BGMDetails bgmDetails, OnSCloudBGMDownloadListener listener) {
        LogUtils.log_d(TAG, "requestDownload with BGM: " + bgmDetails.toString());
        // With no package id, the listener is not stored and no callback fires.
        if (bgmDetails.getPackageId() == null) {
            return;
        }

        mBGMDownloadListener = listener;
        if (BGMProviderUtils.isStorageSpaceAvailable()) {
            bgmDownloader.downloadFiles(bgmDetails, this);
        } else {
            // Lack of storage is reported as a cancellation, not as a failure.
            mBGMDownloadListener.onDownloadCancelled(bgmDetails.getPackageId());
        }
    }

    public void reset() {
        // The downloader and both listeners are kept. Until initializeSCloud runs again,
        // fillBgmTable returns false and tryToGetResource sees an invalid database.
        mSCloudResourceInitDone = false;
        mBGMDBProviderHelper = null;
    }

    public void tryToGetResource() {
        // Unlike initializeSCloud, this skips the daily check. It fetches only when the table is
        // incomplete or the update after license expiry is still pending, and only once a
        // downloader exists.
        if (bgmDownloader != null && (!isValidBgmDatabase() || needUpdateAfterLicenseExpired())) {
            LogUtils.log_i(TAG, "tryToGetResource: network is reconnected");
            bgmDownloader.getResource();
        }
    }

    /**
     * Update downloaded files information
     * @param context Application context
     */
    public void updateAlreadyDownloadedToMap(Context context) {
        ArrayList<String> installedList = mBGMDBProviderHelper.getListBGMPkgID();
        ArrayList<String> licenseExpiredList = mBGMDBProviderHelper.getLicenseExpiredFromDB();

        // For each package id stored in the database, the list listener learns whether its file
        // exists in the download folder and whether it is on the license-expired list.
        for (String packageId : installedList) {
            String filePath = BGMProviderUtils.getFileDownloadedFilePath(context) + packageId;
            boolean itemListUpdated = BGMProviderUtils.isFileExist(filePath);
            boolean isLicenseExpired = licenseExpiredList.contains(packageId);
            if (mListener != null) {
                mListener.onItemListUpdated(packageId, itemListUpdated, isLicenseExpired);
            }
        }
    }

    @Override
    public void updateStatus(String packageId, int statusCode) {
        // Maps the download status codes onto the song listener, and any other code is ignored.
        switch (statusCode) {
            case STATUS_FAILED:
                mBGMDownloadListener.onDownloadFailed(packageId);
                break;
            case STATUS_CANCELLED:
                mBGMDownloadListener.onDownloadCancelled(packageId);
                break;
            case STATUS_DELETED:
                mBGMDownloadListener.onDownloadDeleted(packageId);
                break;
            case STATUS_FINISHED:
                mBGMDownloadListener.onDownloadFinished(packageId);
                break;
        }
    }
}
