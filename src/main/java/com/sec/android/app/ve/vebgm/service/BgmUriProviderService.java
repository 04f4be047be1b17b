/*
 * Bound service that answers IBgmUriProviderService calls through one stub. arrangeBgmUri lists
 * the .ogg files in a package's BGM directory, shares them with the receiving app and returns
 * their URIs as strings. getBgmDownloadedNames joins downloaded BGM names from the database with
 * the preloaded names. getCategories reads the categories straight from the database. The first
 * two calls run BgmReplica.makeDirAndCopyAndUpdateSharedPreference before they touch files or
 * data, and getCategories does not.
 */
package com.sec.android.app.ve.vebgm.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.sec.android.app.ve.vebgm.IBgmUriProviderService;
import com.sec.android.app.ve.vebgm.database.DatabaseHelper;
import com.sec.android.app.ve.vebgm.util.BGMProviderUtils;
import com.sec.android.app.ve.vebgm.util.BgmReplica;
import com.sec.android.app.ve.vebgm.util.Constants;
import com.sec.android.app.ve.vebgm.util.LogUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class BgmUriProviderService extends Service {
    private static final String TAG = "Asset_BgmUriProviderService";

    private IBgmUriProviderService.Stub stub = new IBgmUriProviderService.Stub() {
        @Override
        public List arrangeBgmUri(String receiverAppPkg, String pkgId) {
            BgmReplica.makeDirAndCopyAndUpdateSharedPreference(getApplicationContext());
            Context context = getApplicationContext();
            ArrayList<String> serializedUriString = new ArrayList<>();
            // A null package or id gives an empty list, never null, so AIDL callers can iterate
            // the result without a check.
            if (pkgId != null && receiverAppPkg != null) {
                ArrayList<Uri> uriList = generateBgmUri(context, receiverAppPkg, pkgId);
                // The null check guards against shareMultiFile, whose result replaces the list.
                if (uriList != null) {
                    for (Uri uri : uriList) {
                        serializedUriString.add(uri.toString());
                    }
                }
            }
            return serializedUriString;
        }

        // Returns list of downloaded bgm names
        @Override
        public List getBgmDownloadedNames() {
            BgmReplica.makeDirAndCopyAndUpdateSharedPreference(getApplicationContext());
            return getDownloadedBGMs();
        }

        @Override
        public List getCategories() {
            return getCategoriesFromDB();
        }
    };

    //Generates list of Bgm  Uri from pkg id
    final ArrayList generateBgmUri(Context context, String receiverAppPkg, String packageId) {
        ArrayList<Uri> uriList = new ArrayList<>();
        String bgmDirectory = BGMProviderUtils.getBgmPathFromPackageName(context, packageId);
        File mediaDirectory = new File(bgmDirectory);
        final FilenameFilter bgmFilenameFilter = (dir, filename) -> {
            return filename.endsWith(".ogg");
        };
        String[] bgmNames = mediaDirectory.list(bgmFilenameFilter);
        // File.list returns null when the path is not a directory or cannot be read.
        if (bgmNames == null) {
            return uriList;
        }
        LogUtils.log_d(TAG, "Share file to " + receiverAppPkg);
        if (bgmNames.length == 1) {
            Uri uri = BGMProviderUtils.shareFile(context, receiverAppPkg, new File(mediaDirectory, bgmNames[0]));
            // A single file whose share fails leaves the list empty instead of holding a null
            // entry.
            if (null != uri) {
                uriList.add(uri);
            }
        } else if (bgmNames.length > 1) {
            // The directory is listed a second time with the same filter, so a file added or
            // removed between the two calls changes what is shared.
            File[] mediaDir = mediaDirectory.listFiles(bgmFilenameFilter);
            uriList = BGMProviderUtils.shareMultiFile(context.getApplicationContext(), receiverAppPkg, mediaDir);
        }
        return uriList;
    }

    final ArrayList getCategoriesFromDB() {
        DatabaseHelper databaseHelper = DatabaseHelper.newInstance(getApplicationContext());
        return databaseHelper.getBGMCategoryListFromDB();
    }

    final ArrayList getDownloadedBGMs() {
        final DatabaseHelper databaseHelper = DatabaseHelper.newInstance(getApplicationContext());
        final ArrayList<String> pkgIdNames = databaseHelper.getDownloadedListOfPkgID("Bgm");
        final ArrayList<String> downloadedBgm = new ArrayList<>();
        for (String pkgId : pkgIdNames) {
            // Makes one database lookup per downloaded package id.
            downloadedBgm.add(databaseHelper.getBGMDetailByPkgID(pkgId).getBgmName());
        }
        // Preloaded names are added after the downloaded ones, and duplicates are skipped:
        // downloaded [A, B] with preloaded [B, C] gives [A, B, C].
        for (int i = 0; i < Constants.PRELOADED_BGM_SONGS.size(); i++) {
            String preLoadedSong = Constants.PRELOADED_BGM_SONGS.get(i);
            if (!downloadedBgm.contains(preLoadedSong)) {
                downloadedBgm.add(preLoadedSong);
            }
        }
        return downloadedBgm;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same stub instance.
        return stub.asBinder();
    }
}
