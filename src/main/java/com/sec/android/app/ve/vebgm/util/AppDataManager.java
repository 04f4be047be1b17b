/*
 * Process-wide static store for the background-music picker. It keeps a committed selection (name,
 * path, tab index, list index), a pending temp selection edited while browsing, the tab names, and
 * the name handed in by the calling app. acceptTempValues copies the pending selection over the
 * committed one and records whether it differs from the caller's name. reset clears both
 * selections but keeps the caller's name. Preloaded songs are looked up by category and package id
 * by matching names with diacritics removed and case ignored.
 */
package com.sec.android.app.ve.vebgm.util;

import java.util.ArrayList;
import java.util.Map;

public class AppDataManager {
    private static final String TAG = "Asset_AppDataManager";
    /**
     * Has no initial value and reset leaves it as is; acceptTempValues calls equals on it, so
     * setBGMNameFromCallerApp must run before acceptTempValues.
     */
    private static String sBGMNameFromCallerApp;
    private static String sBGMNameSelected = "";
    private static String sBGMPathSelected = "";
    /**
     * Holds the same list object given to setTabNames, so reset empties the caller's list in
     * place.
     */
    private static ArrayList sTabNames = null;
    /**
     * -1 on this and the other index fields means nothing is selected.
     */
    private static int sTabIndexSelected = -1;
    private static int sListIndexSelected = -1;
    private static String sBGMNameSelectedTemp;
    private static int sTabIndexSelectedTemp = -1;
    private static int sListIndexSelectedTemp = -1;
    private static boolean sIsBGMChanged;

    public static void acceptTempValues() {
        LogUtils.log_d(TAG, "acceptTempValues: " + sBGMNameSelectedTemp);
        // Computed before the committed name is overwritten. Example: caller "Rain", temp "Rain"
        // gives false; temp "rain" gives true.
        sIsBGMChanged = checkBGMChanged(sBGMNameSelectedTemp);
        sBGMNameSelected = sBGMNameSelectedTemp;
        sListIndexSelected =  sListIndexSelectedTemp;
        sTabIndexSelected = sTabIndexSelectedTemp;
    }

    private static boolean checkBGMChanged(String mBGMNameSelectedTemp) {
        // Exact match: unlike compareBgmSong, case and diacritics count here.
        return !sBGMNameFromCallerApp.equals(mBGMNameSelectedTemp);
    }

    public static String getBGMNameSelected() {
        LogUtils.log_d(TAG, "getBGMNameSelected: " + sBGMNameSelected);
        return sBGMNameSelected;
    }

    public static String getBGMNameSelectedTemp() {
        LogUtils.log_d(TAG, "getBGMNameSelectedTemp: " + sBGMNameSelectedTemp);
        return sBGMNameSelectedTemp;
    }

    public static String getBGMPathSelected() {
        LogUtils.log_d(TAG, "getBGMPathSelected: " + sBGMPathSelected);
        return sBGMPathSelected;
    }

    public static int getListIndexSelected() {
        LogUtils.log_d(TAG, "getListIndexSelected: " + sListIndexSelected);
        return sListIndexSelected;
    }

    public static int getListIndexSelectedTemp() {
        return sListIndexSelectedTemp;
    }

    public static String getPreloadCategoryForBgmName(String bgmName) {
        String categoryName = "";
        if (bgmName != null && !bgmName.isEmpty()) {
            // The break leaves only the inner loop, so if a name sits in several categories the
            // last match in map iteration order wins.
            for (Map.Entry<String, ArrayList<String>> entry :
                    Constants.BGM_CATEGORY_SONGS_HASH_MAP.entrySet()) {
                String categoryTempName = entry.getKey();
                ArrayList<String> bgms = entry.getValue();
                for (String bgm : bgms) {
                    if (BGMProviderUtils.compareBgmSong(bgmName, bgm)) {
                        categoryName = categoryTempName;
                        break;
                    }
                }
            }
            LogUtils.log_d(TAG, "getPreloadCategoryName: bgmName = " + bgmName + ", category = "
                    + categoryName);
        }
        // "" for a null or empty name, or when no category holds it.
        return categoryName;
    }

    /**
     * PRELOADED_BGM_SONGS and PRELOADED_FILE_NAMES are index-parallel: song i maps to file name i.
     * The first match wins, and the result is "" if none matches.
     */
    public static String getPreloadPackageId(String bgmName) {
        String packageLocalId = "";
        for (int songIdx = 0; songIdx < Constants.PRELOADED_BGM_SONGS.size(); songIdx++) {
            if (BGMProviderUtils.compareBgmSong(bgmName, Constants.PRELOADED_BGM_SONGS.get(songIdx))) {
                packageLocalId = Constants.PRELOADED_FILE_NAMES[songIdx];
                break;
            }
        }

        return packageLocalId;
    }

    /**
     * Needs setTabNames to have supplied a list. Returns 0 when no tab matches, which looks the
     * same as matching the first tab.
     */
    public static int getTabIndex(String selectedTabName) {
        LogUtils.log_d(TAG, "getTabIndex: " + selectedTabName);
        int index = 0;
        for (int i = 0; i < sTabNames.size(); i++) {
            if (selectedTabName.equalsIgnoreCase((String) sTabNames.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    public static int getTabIndexSelected() {
        LogUtils.log_d(TAG, "getTabIndexSelected: " + sTabIndexSelected);
        return sTabIndexSelected;
    }

    public static int getTabIndexSelectedTemp() {
        return sTabIndexSelectedTemp;
    }

    public static ArrayList getTabNames() {
        return sTabNames;
    }

    public static boolean isBGMChanged() {
        return sIsBGMChanged;
    }

    public static void reset() {
        LogUtils.log_d(TAG, "reset");
        sBGMNameSelected = "";
        sBGMPathSelected = "";
        sTabIndexSelected = -1;
        sListIndexSelected = -1;
        sBGMNameSelectedTemp = "";
        sTabIndexSelectedTemp = -1;
        sListIndexSelectedTemp = -1;
        sIsBGMChanged = false;
        if (sTabNames != null) {
            sTabNames.clear();
        }
    }

    public static void setBGMNameFromCallerApp(String bgmNameFromCallerApp) {
        sBGMNameFromCallerApp = bgmNameFromCallerApp;
    }

    public static void setBGMNameSelected(String bgmNameSelected) {
        LogUtils.log_d(TAG, "setBGMNameSelected: " + bgmNameSelected);
        sBGMNameSelected = bgmNameSelected;
    }

    public static void setBGMNameSelectedTemp(String bgmNameSelectedTemp) {
        LogUtils.log_d(TAG, "setBGMNameSelectedTemp: " + bgmNameSelectedTemp);
        sBGMNameSelectedTemp = bgmNameSelectedTemp;
    }

    private static void setBGMPathSelected(String bgPathSelected) {
        LogUtils.log_d(TAG, "setBGMPathSelected: " + bgPathSelected);
        sBGMPathSelected = bgPathSelected;
    }

    /**
     * The path setter is private, so the path only changes here or in reset.
     */
    public static void setBGMSelection(String bgmName, String bgmPath) {
        LogUtils.log_d(TAG, "setBGMSelection: bgPath = " + bgmPath);
        setBGMNameSelected(bgmName);
        setBGMPathSelected(bgmPath);
    }

    public static void setListIndexSelected(int listIndexSelected) {
        LogUtils.log_d(TAG, "setListIndexSelected: " + listIndexSelected);
        sListIndexSelected = listIndexSelected;
    }

    public static void setListIndexSelectedTemp(int listIndexSelectedTemp) {
        sListIndexSelectedTemp = listIndexSelectedTemp;
    }

    public static void setTabIndexSelected(int tabIndexSelected) {
        LogUtils.log_d(TAG, "setTabIndexSelected: " + tabIndexSelected);
        sTabIndexSelected = tabIndexSelected;
    }

    public static void setTabIndexSelectedTemp(int tabIndexSelectedTemp) {
        sTabIndexSelectedTemp = tabIndexSelectedTemp;
    }

    public static void setTabNames(ArrayList tabNames) {
        LogUtils.log_d(TAG, "setTabNames: " + tabNames);
        sTabNames = tabNames;
    }

}
