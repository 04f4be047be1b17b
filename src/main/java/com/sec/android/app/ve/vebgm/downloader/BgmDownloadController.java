/*
 * Coordinates BGM downloads. It keeps a per-key status map (absent, DEFAULT, PROCESSING or
 * DOWNLOADED) and a global downloading flag, and starts each download on a BgmDownloadAsyncTask.
 * SCloudResourceDownloader reports back through the listener callbacks here, which update the map
 * and the database row and queue a result for the UI through BgmDownloadHandler. newInstance sets
 * the static instance, so getInstance returns null until it is called.
 * initSCloudResourceDownloader must run before downloadBGM, otherwise the task receives a null
 * downloader. reset drops the database helper and the downloader until init runs again.
 */
package com.sec.android.app.ve.vebgm.downloader;

import static com.sec.android.app.ve.vebgm.downloader.BgmDownloadHandler.DOWNLOAD_FAILED;
import static com.sec.android.app.ve.vebgm.downloader.BgmDownloadHandler.DOWNLOAD_FINISHED;
import static com.sec.android.app.ve.vebgm.downloader.BgmDownloadHandler.DOWNLOAD_STOPPED;
import static com.sec.android.app.ve.vebgm.util.ItemDownloadStatus.DEFAULT;
import static com.sec.android.app.ve.vebgm.util.ItemDownloadStatus.DOWNLOADED;
import static com.sec.android.app.ve.vebgm.util.ItemDownloadStatus.PROCESSING;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sec.android.app.ve.vebgm.database.DatabaseHelper;
import com.sec.android.app.ve.vebgm.downloader.restapi.BgmDownloader;
import com.sec.android.app.ve.vebgm.downloader.restapi.JSONData;
import com.sec.android.app.ve.vebgm.receiver.NetworkBroadcastReceiver;
import com.sec.android.app.ve.vebgm.util.ItemDownloadStatus;
import com.sec.android.app.ve.vebgm.util.LogUtils;

import java.util.Collection;
import java.util.HashMap;

public class BgmDownloadController implements NetworkBroadcastReceiver.OnNetworkConnectionListener, SCloudResourceDownloader.SCloudResourceListener, SCloudResourceDownloader.OnSCloudBGMDownloadListener {

    private static final String TAG = "Asset_BgmDownloadController";
    private final BgmDownloadHandler mBgmDownloadHandler;
    private final BgmDownloader mBgmDownloader;
    private static BgmDownloadController sInstance;
    /**
     * Raw map from the key given to setFlagBGMDownloaded to an ItemDownloadStatus; downloadBGM
     * treats a missing key like DEFAULT.
     */
    private final HashMap mFlagBGMDownloaded = new HashMap();
    /**
     * Only key presence is read; this class adds entries and never removes them.
     */
    private final HashMap mLicenseExpired = new HashMap();
    private boolean mConnectionSuccess = false;
    /**
     * Set by downloadBGM; cleared by cancelDownload, or by a callback once no entry is PROCESSING.
     */
    private boolean mIsDownloadingBGM;
    private boolean mIsRegisteredNetworkBroadcastReceiver = false;
    private DatabaseHelper mDatabaseHelper;
    private NetworkBroadcastReceiver mNetworkBroadcastReceiver;
    private OnBGMDownloaderListener mOnBGMDownloaderListener;
    private SCloudResourceDownloader mSCloudResourceDownloader;
    private OnVEBGMDownloadControllerListener onVEBGMDownloadControllerListener;

    /**
     * Listener for the download events of the items.
     */
    public interface OnBGMDownloaderListener {

        /** Called when the item at the given position is clicked for download. */
        void clickToDownloadItem(int position);

        void onAccountRegistered(boolean isSuccessful);

        /**
         * Called when a download ends.
         *
         * @param isSuccessful
         *            true if the item was downloaded
         * @param isDownloadingFailed
         *            true if the download failed
         */
        void onItemDownloaded(boolean isSuccessful, boolean isDownloadingFailed);

        /** Called when the item list download ends; false on error. */
        void onItemListDownloaded(boolean isSuccessful);

        void onNetworkConnected(boolean isNetworkConnected);
    }

    public interface OnVEBGMDownloadControllerListener {
        void onItemListDownloadError();
        void onItemListDownloadSuccess();
    }

    /**
     * Registers the network receiver straight away, so connectivity events reach the listener even
     * before initSCloudResourceDownloader runs.
     */
    public BgmDownloadController(Context appContext, OnBGMDownloaderListener assetDownloaderListener) {
        LogUtils.log_d(TAG, "BgmDownloadController");
        mOnBGMDownloaderListener = assetDownloaderListener;
        mBgmDownloadHandler = new BgmDownloadHandler(mOnBGMDownloaderListener);
        mDatabaseHelper = DatabaseHelper.newInstance(appContext);
        mBgmDownloader = new BgmDownloader(appContext.getApplicationContext());
        mIsRegisteredNetworkBroadcastReceiver = false;
        registerNetworkBroadcastReceiver(appContext);
    }

    public static BgmDownloadController getInstance() {
        return sInstance;
    }

    /**
     * Each call builds a new controller, which registers its own receiver; a replaced instance
     * keeps its registration until its unRegisterNetworkBroadcastReceiver is called.
     */
    public static BgmDownloadController newInstance(Context appContext, OnBGMDownloaderListener assetDownloaderListener) {
        sInstance = new BgmDownloadController(appContext, assetDownloaderListener);
        return sInstance;
    }

    private void setDownloadingBGM(boolean downloadingBGM) {
        mIsDownloadingBGM = downloadingBGM;
    }

    private void setFlagBGMDownloaded(String mPackageId, ItemDownloadStatus flagBGMDownloaded) {
        // A null id is ignored, so it is never marked PROCESSING or DOWNLOADED.
        if (mPackageId != null) {
            mFlagBGMDownloaded.put(mPackageId, flagBGMDownloaded);
        }
    }

    /**
     * Scans every value; an empty map returns false at once.
     */
    public boolean anyItemProcessing() {
        if (mFlagBGMDownloaded.isEmpty()) {
            return false;
        }
            Collection<ItemDownloadStatus> values = mFlagBGMDownloaded.values();
            for (ItemDownloadStatus status : values) {
                if (status == PROCESSING) {
                    return true;
                }
            }
            return false;
    }

    /**
     * Clears only the global flag; per-item statuses and any running task are left unchanged.
     */
    public void cancelDownload() {
        setDownloadingBGM(false);
    }

    public void clearOnBGMDownloaderListener() {
        mOnBGMDownloaderListener = null;
        mBgmDownloadHandler.clearOnBGMDownloaderListener();
    }

    public void clickToDownLoadItem(int position) {
        // Calls the listener without a null check, so it relies on the listener still being set.
        mOnBGMDownloaderListener.clickToDownloadItem(position);
    }

    public void downloadBGM(String itemName) {
        String packageId = DatabaseHelper.getInstance().getBgmPkgIdFromName(itemName);
        // Skips items already DOWNLOADED. An absent or DEFAULT status is marked PROCESSING and the
        // download starts. A PROCESSING status returns early, so a second tap does not start a
        // duplicate task. Any other status starts the download again without changing the flag.
        if (isDownloaded(packageId)) {
            return;
        }
        ItemDownloadStatus existingDownloadFlag = getFlagBGMDownloaded(packageId);
        boolean enterProcess = existingDownloadFlag == null || existingDownloadFlag == DEFAULT;
        boolean isDownloading = existingDownloadFlag != null && existingDownloadFlag == PROCESSING;

        if (enterProcess) {
            setFlagBGMDownloaded(packageId, PROCESSING);
        } else if (isDownloading) {
            return;
        }

        // The helper bundles this controller as the listener, the downloader and the package id
        // for the background task.
        BgmDownloadTaskHelper bgmDownloadTaskHelper = new BgmDownloadTaskHelper();
        bgmDownloadTaskHelper.setListener(this);
        bgmDownloadTaskHelper.setSCloudResourceDownloader(mSCloudResourceDownloader);
        bgmDownloadTaskHelper.setBgmDownloader(mBgmDownloader);
        bgmDownloadTaskHelper.setPackageId(packageId);
        setDownloadingBGM(true);
        new BgmDownloadAsyncTask().execute(bgmDownloadTaskHelper);
    }

    public OnVEBGMDownloadControllerListener getOnVEBGMDownloadControllerListener() {
        return onVEBGMDownloadControllerListener;
    }

    public ItemDownloadStatus getFlagBGMDownloaded(String mPackageId) {
        return (ItemDownloadStatus) mFlagBGMDownloaded.get(mPackageId);
    }

    /**
     * Returns early if already initialized. Passes this as the SCloudResourceListener, so
     * item-list callbacks arrive here.
     */
    public void initSCloudResourceDownloader(Context context) {
        if (mSCloudResourceDownloader != null) {
            return;
        }
        LogUtils.log_d(TAG,"initSCloudResourceDownloader");
        // reset() closes and drops the helper, so it is taken again here.
        mDatabaseHelper = DatabaseHelper.newInstance(context);
        mSCloudResourceDownloader = new SCloudResourceDownloader();
        mSCloudResourceDownloader.initializeSCloud(context, this, mDatabaseHelper);
    }

    public boolean isConnectionSuccessful() {
        return mConnectionSuccess;
    }

    public boolean isDownloaded(String mPackageId) {
        return getFlagBGMDownloaded(mPackageId) == DOWNLOADED;
    }

    public boolean isDownloadingBGM() {
        return mIsDownloadingBGM;
    }

    public boolean isLicenseExpired(String mPackageId) {
        return mLicenseExpired.containsKey(mPackageId);
    }

    /**
     * Returns 0 when there is no downloader; otherwise it returns the downloader's value, which
     * onDownloadFinished also writes to the installed column.
     */
    public long isPackageInstalled(String mPackageId) {
        if (mSCloudResourceDownloader == null) {
            return 0;
        }
        return mSCloudResourceDownloader.isPackageInstalled(mPackageId);
    }

    /**
     * Cancel, delete and failure all reset the item to DEFAULT so downloadBGM can start it again.
     * Like onDownloadFinished, they clear the global downloading flag once nothing is PROCESSING.
     */
    @Override public void onDownloadCancelled(String packageId) {
        setFlagBGMDownloaded(packageId, DEFAULT);
        if (!anyItemProcessing()) {
            setDownloadingBGM(false);
        }
        // The handler maps DOWNLOAD_STOPPED to onItemDownloaded(false, false) on the main thread.
        mBgmDownloadHandler.sendMessageToUIThread(false, DOWNLOAD_STOPPED);
    }

    @Override public void onDownloadDeleted(String packageId) {
        setFlagBGMDownloaded(packageId, DEFAULT);
        if (!anyItemProcessing()) {
            setDownloadingBGM(false);
        }
        mBgmDownloadHandler.sendMessageToUIThread(false, DOWNLOAD_STOPPED);
    }

    @Override public void onDownloadFailed(String packageId) {
        setFlagBGMDownloaded(packageId, DEFAULT);
        if (!anyItemProcessing()) {
            setDownloadingBGM(false);
        }
        // DOWNLOAD_FAILED becomes onItemDownloaded(false, true), which lets the UI tell a failure
        // from a stop.
        mBgmDownloadHandler.sendMessageToUIThread(false, DOWNLOAD_FAILED);
    }

    @Override public void onDownloadFinished(String packageId) {
        LogUtils.log_i(TAG, "onDownloadFinished: itemId: " + packageId);
        // Without a downloader, the status is not changed and no UI message is sent, so the item
        // stays PROCESSING.
        if (mSCloudResourceDownloader == null) {
            LogUtils.log_e(TAG, "onDownloadFinished: Something is not right!");
            return;
        }

        // The UI message is queued before the database row is updated.
        setFlagBGMDownloaded(packageId, DOWNLOADED);
        mBgmDownloadHandler.sendMessageToUIThread(false, DOWNLOAD_FINISHED);

        ContentValues contentValues = new ContentValues();
        // Sets IsDownloaded to 1 and installed to the downloader's value for the package; the
        // update result is only logged.
        contentValues.put("IsDownloaded", 1);
        contentValues.put("installed", mSCloudResourceDownloader.isPackageInstalled(packageId));

        if (mDatabaseHelper != null) {
            LogUtils.log_i(TAG, "onDownloadFinished: Completed: " + packageId + ", result: " + mDatabaseHelper.updateBGMDBTable(contentValues, packageId));
        }

        // Runs after the item is marked DOWNLOADED, so this item no longer counts as processing.
        if (!anyItemProcessing()) {
            setDownloadingBGM(false);
        }
    }

    @Override public void onItemListDownloadError() {
        if (mOnBGMDownloaderListener != null) {
            // Posted to the main looper; onItemListDownloadSuccess instead calls its listener on
            // the calling thread. A listener cleared in between drops the event.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mOnBGMDownloaderListener != null) {
                    mOnBGMDownloaderListener.onItemListDownloaded(false);
                }
            });
        }
    }

    /**
     * downloadSucceeded starts true and only fillBgmTable can make it false. For example, when the
     * connection flag is false, the listener gets true and the table is not filled. The controller
     * listener is told of success before the table fill runs.
     */
    @Override public void onItemListDownloadSuccess(String itemId, JSONData jsonData) {
        boolean downloadSucceeded = true;
        if (isConnectionSuccessful()) {
            if (onVEBGMDownloadControllerListener != null) {
                onVEBGMDownloadControllerListener.onItemListDownloadSuccess();
            }
            if (mSCloudResourceDownloader != null) {
                downloadSucceeded = mSCloudResourceDownloader.fillBgmTable(itemId);
            }
        }
        if(mOnBGMDownloaderListener != null){
            mOnBGMDownloaderListener.onItemListDownloaded(downloadSucceeded);
        }
    }

    @Override public void onItemListUpdated(String bgmName, boolean exist,boolean licenseExpired) {
        // A refreshed list marks present items DOWNLOADED and others DEFAULT, but an absent item
        // that is still PROCESSING keeps that status, so an in-flight download is not reset. For
        // example, exist=false with current status PROCESSING stays PROCESSING.
        ItemDownloadStatus flagBgmDownloaded = exist ? DOWNLOADED : DEFAULT;

        if (!exist) {
            ItemDownloadStatus currentStatus = getFlagBGMDownloaded(bgmName);
            if (currentStatus == PROCESSING) {
                flagBgmDownloaded = PROCESSING;
            }
        }

        if(licenseExpired){
            mLicenseExpired.put(bgmName, true);
        }

        setFlagBGMDownloaded(bgmName, flagBgmDownloaded);
    }

    @Override public void onNetworkConnectionFailed() {
        LogUtils.log_e(TAG,"onNetworkConnectionFailed");
        if (mOnBGMDownloaderListener != null) {
            mOnBGMDownloaderListener.onNetworkConnected(false);
        }
    }

    @Override public void onNetworkConnectionSuccess() {
        LogUtils.log_d(TAG,"onNetworkConnectionSuccess");
        if (mOnBGMDownloaderListener != null) {
            mOnBGMDownloaderListener.onNetworkConnected(true);
        }
    }

    /**
     * The registered flag stops a second registration, and an existing receiver object is reused.
     */
    public void registerNetworkBroadcastReceiver(Context context) {
        LogUtils.log_d(TAG,"registerNetworkBroadcastReceiver");
        if (!mIsRegisteredNetworkBroadcastReceiver) {
            if (mNetworkBroadcastReceiver == null) {
                mNetworkBroadcastReceiver = new NetworkBroadcastReceiver(this);
            }
            mNetworkBroadcastReceiver.registerNetworkBroadcastReceiver(context);
            mIsRegisteredNetworkBroadcastReceiver = true;
        }
    }

    /**
     * After this call, isPackageInstalled returns 0, onDownloadFinished logs and returns, and
     * downloadBGM hands the task a null downloader, until initSCloudResourceDownloader recreates
     * both. The network receiver stays registered.
     */
    public void reset() {
        if (mDatabaseHelper != null) {
            mDatabaseHelper.close();
            mDatabaseHelper = null;
        }

        if(mSCloudResourceDownloader != null){
            mSCloudResourceDownloader.reset();
            mSCloudResourceDownloader = null;
        }
    }

    /**
     * Stores the flag that onItemListDownloadSuccess checks, and when connected asks an existing
     * downloader to fetch resources.
     */
    public void setConnectionSuccessFlag(boolean connected) {
        LogUtils.log_d(TAG, "setConnectionSuccessFlag: " + connected);
        mConnectionSuccess = connected;
        if (connected && mSCloudResourceDownloader != null) {
            mSCloudResourceDownloader.tryToGetResource();
        }
    }

    public void setOnVEBGMDownloadControllerListener(OnVEBGMDownloadControllerListener onVEBGMDownloadControllerListener) {
        this.onVEBGMDownloadControllerListener = onVEBGMDownloadControllerListener;
    }

    /**
     * Clears the registered flag and the receiver, so a later register call creates and registers
     * a new one.
     */
    public void unRegisterNetworkBroadcastReceiver(Context context) {
        if (mNetworkBroadcastReceiver == null) {
            return;
        }
        mNetworkBroadcastReceiver.unRegisterNetworkBroadcastReceiver(context);
        mNetworkBroadcastReceiver = null;
        mIsRegisteredNetworkBroadcastReceiver = false;
    }

    /**
     * Does nothing while the downloader is absent.
     */
    public void updateAlreadyDownloadedToMap(Context context) {
        if (mSCloudResourceDownloader != null) {
            mSCloudResourceDownloader.updateAlreadyDownloadedToMap(context);
        }
    }
}
