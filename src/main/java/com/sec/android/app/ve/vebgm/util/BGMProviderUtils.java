/*
 * Static helpers for the background-music module. They compare song names with diacritics and case
 * ignored, and copy preloaded songs from the app's assets into private storage. They also build
 * paths under files/.story/, check calls, network and free storage, and grant FileProvider URIs to
 * another package. Process-wide state lives here too: the low-storage flag, the launcher app, and
 * DOWNLOADED_FILE_PATH. copyBgmAssets is reached through BgmReplica, which first creates the
 * target directories.
 */
package com.sec.android.app.ve.vebgm.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

public class BGMProviderUtils {
    private static final String TAG = "Asset_BGMProviderUtils";
    private static boolean sIsLowStorageSpace;
    private static Constants.LauncherApp sLauncherApp = Constants.LauncherApp.VideoEditor;

    /**
     * Empty until BgmReplica.makeParentDir sets it to the files directory plus "/.story/".
     */
    public static String DOWNLOADED_FILE_PATH = "";

    public static void adjustOriginalTextSize(TextView textView, int fontSize) {
        if (textView != null) {
            // Pixel units, so the size is applied without density or font scaling.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
    }

    public static boolean checkIfCalling(Context applaicationContext) {
        TelephonyManager tm = (TelephonyManager) applaicationContext.
                getSystemService(Context.TELEPHONY_SERVICE);
        // Any non-idle state, ringing or off-hook, counts as a call; a missing service gives
        // false.
        return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * Example: "Café" and "CAFE" become "Cafe" and "CAFE", which match ignoring case.
     */
    public static boolean compareBgmSong(String bgmName1, String bgmName2) {
        String bgm1 = removeDiacritical(bgmName1);
        String bgm2 = removeDiacritical(bgmName2);
        return bgm1.equalsIgnoreCase(bgm2);
    }

    /**
     * For song i, the asset folder is "bgm/" plus the lowercased, diacritic-stripped name, and its
     * files go to folderPath + PRELOADED_FILE_NAMES[i] + "/". Example: "Río" reads from "bgm/rio".
     * A failure on one song is logged and the loop moves to the next.
     */
    static void copyBgmAssets(AssetManager mAssetManager, String folderPath) {
        LogUtils.log_i(TAG, "copyBgmAssets begin");

        for (int songIdx = 0; songIdx < Constants.PRELOADED_BGM_SONGS.size(); songIdx++) {
            String sourcePath = "";
            String bgm = Constants.PRELOADED_BGM_SONGS.get(songIdx);
            sourcePath += "bgm" + File.separator;
            // A fixed locale keeps the asset folder name the same whatever the device language.
            bgm = bgm.toLowerCase(Locale.ENGLISH);
            bgm = removeDiacritical(bgm);
            sourcePath = sourcePath + bgm;
            String destinationPath = folderPath + Constants.PRELOADED_FILE_NAMES[songIdx] + File.separator;
            try {
                String[] strings = mAssetManager.list(sourcePath);
                // AssetManager.list can return null; this turns that into a NullPointerException,
                // caught below, so the song is skipped.
                Objects.requireNonNull(strings);
                for (String filename : strings) {
                    copyFileFromAssetsToFilesDir(mAssetManager,
                            sourcePath + File.separator + filename, destinationPath, filename);
                }
            } catch (IOException | NullPointerException e) {
                LogUtils.printStackTrace(TAG, e.getMessage(), e);
            }
        }
        LogUtils.log_i(TAG, "copyBgmAssets end");
    }

    /**
     * mkdir creates one level only, so folderPath's directory must already exist. Files already
     * present are not copied again, which makes repeat runs cheap. Data is copied in 1 KB chunks.
     */
    private static void copyFileFromAssetsToFilesDir(AssetManager mAssetManager,
                                                     String sourcePath,
                                                     String destinationPath,
                                                     String filename) {
        File theDir = new File(destinationPath);
        if (!theDir.exists()) {
            boolean result = theDir.mkdir();
            LogUtils.log_d(TAG, "Folder creation " + ((result) ? "success" :
                    "failed"));
        }

        File myFile = new File(destinationPath + filename);
        if (!myFile.exists()) {
            try (InputStream in = mAssetManager.open(sourcePath);
                 FileOutputStream out = new FileOutputStream(myFile)) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // ownerOnly is true on each setter, so the permissions apply to the owner alone; a
                // refusal is only logged.
                if (!myFile.setExecutable(true, true)) {
                    LogUtils.log_d(TAG, "copyFileFromAssetsToFilesDir setExecutable = false");
                }
                if (!myFile.setWritable(true, true)) {
                    LogUtils.log_d(TAG, "copyFileFromAssetsToFilesDir setWritable = false");
                }
                if (!myFile.setReadable(true, true)) {
                    LogUtils.log_d(TAG, "copyFileFromAssetsToFilesDir setReadable = false");
                }

            } catch (IOException e) {
                LogUtils.printStackTrace(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Only keys are used. Free-license names come first, then the rest, each group in
     * case-sensitive natural order. Example: keys "b", "A", "c" with "c" free give ["c", "A",
     * "b"].
     */
    public static ArrayList getArrayListFromHashMap(LinkedHashMap tempObj) {
        Iterator iterator = tempObj.entrySet().iterator();
        ArrayList<String> freeBGMs = new ArrayList<>();
        ArrayList<String> paidBGMs = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry pair = (Map.Entry) iterator.next();
            String entityName = pair.getKey().toString();
            if (Constants.FREE_LICENSE_BGM_SONGS.contains(entityName)) {
                freeBGMs.add(entityName);
            } else {
                paidBGMs.add(entityName);
            }
        }

        Collections.sort(freeBGMs);
        ArrayList<String> sortedBGMS = new ArrayList<>(freeBGMs);
        Collections.sort(paidBGMs);
        sortedBGMS.addAll(paidBGMs);

        return sortedBGMS;
    }

    public static String getBgmPackage(String packageName) {
        // Example: "Morning Walk" becomes "morning_walk".
        return packageName.replaceAll(" ", "_").toLowerCase(Locale.US);
    }

    /**
     * bgmName is compared against getBgmPackage forms of preloaded names. Example: preloaded
     * "Morning Walk" with bgmName "morning_walk" gives files/.story/preloads/morning_walk; any
     * other name goes straight under .story/.
     */
    public static String getBgmPathFromPackageName(Context applicationContext, String bgmName) {
        if (Constants.PRELOADED_BGM_SONGS.stream().anyMatch(songName -> getBgmPackage(songName).equals(
                bgmName))) {
            return getFileDownloadedFilePath(applicationContext) + "preloads/" + bgmName;
        } else {
            return getFileDownloadedFilePath(applicationContext) + bgmName;
        }
    }

    public static String getFileDownloadedFilePath(Context applicationContext) {
        // Computed from the context each time; equals DOWNLOADED_FILE_PATH once makeParentDir has
        // run.
        return applicationContext.getFilesDir() + File.separator + ".story/";
    }

    public static String getFileName(String file) {
        String fileName = null;
        if (file != null && !file.equals("")) {
            fileName = new File(file).getName();
            // Drops everything from the last dot of the final path component. Example:
            // "/a/b/song.mp3" gives "song". Null or "" gives null.
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }
        return fileName;
    }

    public static Constants.LauncherApp getLauncherApp() {
        return sLauncherApp;
    }

    public static boolean isFileExist(String path) {
        return path != null && !path.equals("") && new File(path).exists();
    }

    public static boolean isLowStorageSpace() {
        // Reports only what setLowStorageSpace last stored; nothing is measured here.
        LogUtils.log_d(TAG, "isLowStorageSpace: " + sIsLowStorageSpace);
        return sIsLowStorageSpace;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(
                connectivityManager.getActiveNetwork());
        // Only cellular or Wi-Fi transports count, so other transports give false. No active
        // network leaves capabilities null, which also gives false.
        return networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
    }

    public static boolean isStorageSpaceAvailable() {
        boolean isStorageSpaceAvailable = true;
        StatFs statFs = new StatFs(Environment.getDataDirectory().toString());
        // Both factors are long, so the product cannot overflow int.
        long availableSpace = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        // The threshold is 30 MiB, 31,457,280 bytes; anything below it reports no space.
        if (availableSpace < (30 * 1024 * 1024)) {
            isStorageSpaceAvailable = false;
        }
        return isStorageSpaceAvailable;
    }

    public static boolean isSupportingFormat(String mFilePath) {
        // Case-insensitive suffix match. Example: "clip.M4A" is accepted and "clip.wav" is not.
        return mFilePath != null && (mFilePath.toLowerCase(Locale.US).endsWith(".mp3") ||
                mFilePath.toLowerCase(Locale.US).endsWith(".3gp") ||
                mFilePath.toLowerCase(Locale.US).endsWith(".aac") ||
                mFilePath.toLowerCase(Locale.US).endsWith(".ogg") ||
                mFilePath.toLowerCase(Locale.US).endsWith(".3ga") ||
                mFilePath.toLowerCase(Locale.US).endsWith(".3gpp") ||
                mFilePath.toLowerCase(Locale.US).endsWith(".m4a") ||
                mFilePath.toLowerCase(Locale.US).endsWith(".amr"));
    }

    public static String removeDiacritical(String input) {
        String nrml = Normalizer.normalize(input, Normalizer.Form.NFD);
        // NFD splits accented letters into base plus combining mark, and this pattern deletes the
        // marks. Example: "é" becomes "e".
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(nrml).replaceAll("");
    }

    public static void setHovering(View btn, String description) {
        // Shown as a tooltip on hover or long press.
        btn.setTooltipText(description);
    }

    public static void setLauncherApp(Constants.LauncherApp launcherApp) {
        BGMProviderUtils.sLauncherApp = launcherApp;
    }

    public static void setLowStorageSpace(boolean isLowStorageSpace) {
        LogUtils.log_d(TAG, "setLowStorageSpace: " + isLowStorageSpace);
        BGMProviderUtils.sIsLowStorageSpace = isLowStorageSpace;
    }

    /**
     * The authority is the package name plus ".fileprovider" and must match the declared provider.
     * A file outside its configured paths is logged, and null is returned.
     */
    public static Uri shareFile(Context appContext, String receiverAppPkg, File file) {
        LogUtils.log_d(TAG, "file " + file.getPath());
        Uri fileWithinMyDir = null;
        try {
            fileWithinMyDir = FileProvider.getUriForFile(appContext,
                    appContext.getPackageName() + ".fileprovider", file);
            appContext.grantUriPermission(receiverAppPkg, fileWithinMyDir, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (IllegalArgumentException e) {
            LogUtils.log_e(TAG, "shareFile: java.lang.IllegalArgumentException: null target: " + file.getPath());
        }
        return fileWithinMyDir;
    }

    /**
     * Each varargs array is flattened into one list; empty arrays are skipped. Files that
     * shareFile cannot map are left out.
     */
    public static ArrayList shareMultiFile(Context appContext, String receiverAppPkg,
                                           File[]... shareFiles) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File[] files : shareFiles) {
            LogUtils.log_d(TAG, "shareFiles.length " + files.length);
            if (files.length > 0) {
                for (File file : files) {
                    Uri fileWithinMyDir = shareFile(appContext, receiverAppPkg, file);
                    if (fileWithinMyDir != null) {
                        uris.add(fileWithinMyDir);
                    }
                }
            }
        }

        // sort the uris; a last entry ending in "I.ogg" is moved to the front
        Collections.sort(uris);
        int urisSize = uris.size();
        if (urisSize > 1 && uris.get(urisSize - 1).toString().endsWith("I.ogg")) {
            Uri bgmUri = uris.get(urisSize - 1);
            uris.add(0, bgmUri);
            // After the insert at index 0, the list has urisSize + 1 items and the old last entry
            // sits at index urisSize. Example: [a, b, xI.ogg] becomes [xI.ogg, a, b].
            uris.remove(urisSize);
        }

        return uris;
    }

}
