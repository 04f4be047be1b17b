package com.sec.android.app.ve.vebgm.downloader;

import com.sec.android.app.ve.vebgm.downloader.restapi.BgmDownloader;

/**
 * Provide a download data of background music
 */
public class BgmDownloadTaskHelper {

    /**
     * Plain holder for one background-music download. The setters do no checks, so each getter
     * returns null until its setter has been called.
     */
    private SCloudResourceDownloader.OnSCloudBGMDownloadListener mListener;

    private BgmDownloader bgmDownloader;

    private String mPackageId;

    private SCloudResourceDownloader mSCloudResourceDownloader;

    /**
     * Get BgmDownloader
     *
     * @return BgmDownloader
     */
    public BgmDownloader getBgmDownloader() {
        return bgmDownloader;
    }

    /**
     * Get OnSCloudBgmDownloadListener
     *
     * @return OnSCloudBgmDownloadListener
     */
    public SCloudResourceDownloader.OnSCloudBGMDownloadListener getListener() {
        return mListener;
    }

    /**
     * Get packageId
     *
     * @return packageId
     */
    public String getPackageId() {
        return mPackageId;
    }

    /**
     * Get SCloudResourceDownloader
     *
     * @return SCloudResourceDownloader
     */
    public SCloudResourceDownloader getSCloudResourceDownloader() {
        return mSCloudResourceDownloader;
    }

    /**
     * Set BgmDownloader
     *
     * @param bgmDownloader BgmDownloader
     */
    public void setBgmDownloader(BgmDownloader bgmDownloader) {
        this.bgmDownloader = bgmDownloader;
    }

    /**
     * Set OnSCloudBgmDownloadListener
     *
     * @param mListener OnSCloudBgmDownloadListener
     */
    public void setListener(SCloudResourceDownloader.OnSCloudBGMDownloadListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Set package id
     *
     * @param packageId Song ID
     */
    public void setPackageId(String packageId) {
        // Stores the id exactly as given. A null or empty id is accepted.
        mPackageId = packageId;
    }

    /**
     * Set SCloudResourceDownloader
     *
     * @param SCloudResourceDownloader SCloudResourceDownloader
     */
    public void setSCloudResourceDownloader(SCloudResourceDownloader SCloudResourceDownloader) {
        mSCloudResourceDownloader = SCloudResourceDownloader;
    }
}
