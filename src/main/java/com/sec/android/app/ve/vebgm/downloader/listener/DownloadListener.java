/*
 * Callback interface for one file download. BaseDownloader reports DOWNLOADING, then INSTALLING
 * for each zip entry, then FINISHED, or FAILED at any step. It never calls onProgress or
 * onDownloadCancel.
 */
package com.sec.android.app.ve.vebgm.downloader.listener;

/**
 * Status codes that a download reports through updateStatus.
 */
public interface DownloadListener {
    int DOWNLOAD_PROGRESS_CHANGED = 6;

    int STATUS_CANCELLED = 3;

    int STATUS_DELETED = 7;

    int STATUS_DOWNLOADING = 1;

    int STATUS_EXPIRED = 8;

    int STATUS_FAILED = 5;

    int STATUS_FINISHED = 4;

    int STATUS_INSTALLING = 2;

    int STATUS_PROGRESSING = 0;

    void onDownloadCancel(String packageId);

    void onProgress(String packageId, int progress);

    void updateStatus(String packageId, int status);
}
