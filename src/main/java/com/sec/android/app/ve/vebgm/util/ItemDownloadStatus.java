/*
 * Three download states per song, from DEFAULT at ordinal 0 to DOWNLOADED at ordinal 2.
 */
package com.sec.android.app.ve.vebgm.util;

/**
 * Download state of one song, as BgmDownloadController keeps it per package id.
 */
public enum ItemDownloadStatus {
    DEFAULT,
    PROCESSING,
    DOWNLOADED
}
