/*
 * Prepares private storage for preloaded background music. It creates files/.story/, records that
 * path in BGMProviderUtils.DOWNLOADED_FILE_PATH, creates .story/preloads/, and copies the bundled
 * asset songs into it. The order matters because each mkdir creates a single level.
 */
package com.sec.android.app.ve.vebgm.util;

import android.content.Context;

import java.io.File;

public class BgmReplica {
    private static final String TAG = "Asset_BgmReplica";

    /**
     * Returns the path with a trailing separator because copyBgmAssets appends folder names to it
     * directly.
     */
    private static String makeAndSetTargetPath(Context applicationContext) {
        String destinationPath = BGMProviderUtils.getFileDownloadedFilePath(applicationContext);
        destinationPath += "preloads";
        File theDir = new File(destinationPath);
        if (!theDir.exists()) {
            boolean result = theDir.mkdir();
            LogUtils.log_d(TAG, "File creation: " + (result ? "success" : "failed"));
        }
        destinationPath = destinationPath + File.separator;
        return destinationPath;
    }

    public static void makeDirAndCopyAndUpdateSharedPreference(Context applicationContext) {
        // Must run first: .story has to exist before mkdir can create preloads inside it.
        makeParentDir(applicationContext);
        BGMProviderUtils.copyBgmAssets(applicationContext.getAssets(),
                makeAndSetTargetPath(applicationContext));
    }

    private static void makeParentDir(Context applicationContext) {
        File theDir = new File(
                applicationContext.getFilesDir() + File.separator + ".story");
        BGMProviderUtils.DOWNLOADED_FILE_PATH = theDir + File.separator;
        if (!theDir.exists()) {
            boolean result = theDir.mkdir();
            LogUtils.log_d(TAG, "File creation: " + (result ? "success" : "failed"));
        }
    }

}
