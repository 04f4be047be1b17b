/*
 * Shows one category tab of background music as a list and plays the tapped song if it is
 * preloaded or already downloaded; otherwise it starts a download and plays the song once the
 * download controller reports success. onCreateView reads the tab index from the fragment
 * arguments and loads this category's song-name-to-package-id map from the database. It then adds
 * the preloaded songs of the same category and builds the ordered name list that the adapter and
 * every index-based method share. A selection is first staged as AppDataManager temp values and
 * accepted when playback can start or a list download succeeds. Playback goes through the shared
 * BGMPlayer, and pausing or destroying the view stops it and resets the playing index.
 */
package com.sec.android.app.ve.vebgm.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sec.android.app.ve.vebgm.R;
import com.sec.android.app.ve.vebgm.adapter.ListAdapter;
import com.sec.android.app.ve.vebgm.database.DatabaseHelper;
import com.sec.android.app.ve.vebgm.downloader.BgmDownloadController;
import com.sec.android.app.ve.vebgm.downloader.BgmDownloadController.OnVEBGMDownloadControllerListener;
import com.sec.android.app.ve.vebgm.player.BGMPlayer;
import com.sec.android.app.ve.vebgm.util.AppDataManager;
import com.sec.android.app.ve.vebgm.util.BGMProviderUtils;
import com.sec.android.app.ve.vebgm.util.Constants;
import com.sec.android.app.ve.vebgm.util.DisplayManager;
import com.sec.android.app.ve.vebgm.util.LogUtils;
import com.sec.android.app.ve.vebgm.util.SALogSender;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Optional;

/**
 * Registers itself as the download controller's listener in onCreateView and drops that
 * registration in onDestroyView, but only if it still holds it.
 */
public class BgmTabFragment extends Fragment implements AdapterView.OnItemClickListener,
        OnVEBGMDownloadControllerListener {
    /**
     * Sentinel for "no row". It is the start value of the selected and tab index, it resets the
     * playing index, and both index lookups return it when a name is missing.
     */
    private static final int BGM_INDEX_NONE_SELECTED = -1;
    /**
     * Key in the arguments bundle; the flag stored under it is only read back for logging.
     */
    private static final String BT_FRAGMENT_ARGS_IS_BEFORE_NETWORK_ATTACHED =
            "BGMTabFragment_Args_Is_Before_Network_Attached";
    /**
     * Argument key for the tab index; keeping it in the bundle rather than only in a field lets it
     * survive the system recreating the fragment through the no-argument constructor.
     */
    private static final String BT_FRAGMENT_ARGS_TAB_INDEX = "BGMTabFragment_Args_Tab_Index";
    private static final String TAG = "Asset_BgmTabFragment";
    private BGMPlayer mBGMPlayer;
    private BgmDownloadController mBgmDownloadController;
    private Context mContext;
    private DatabaseHelper mDatabaseHelper;
    /**
     * List position of the song last handed to the player; playBGM(int, ArrayList) compares
     * against it so a repeated tap on the same row toggles stop and replay instead of restarting.
     */
    private int mIndexPlaying;
    private ListView mListView;
    /**
     * True between onResume and onPause; downloaded songs are only played while it is set, though
     * their selection is still saved.
     */
    private boolean mIsInForeground = false;
    /**
     * Row remembered when a download starts, so refreshFragment(false) can play that row once the
     * download finishes.
     */
    private int mIndexSelected = BGM_INDEX_NONE_SELECTED;
    /**
     * Pixel size of 1dp captured in onResume; onConfigurationChanged rebuilds the adapter only
     * when this value changes.
     */
    private int mPreviousDensity = 0;
    /**
     * Indexes Constants.BGM_CATEGORIES and PRELOADED_BGM_CATEGORIES in initBGMData, so it must be
     * set from the arguments before that runs.
     */
    private int mTabIndex = BGM_INDEX_NONE_SELECTED;
    /**
     * Ordered song names of this tab; a position in it is the list row used by engageSelectedBgm,
     * getBgmName, isFreeLicenseBgmSong and onItemClick.
     */
    private ArrayList mBGMListInTheCategory;
    /**
     * Song name to package id, database entries first and then matching preloaded songs; a
     * LinkedHashMap keeps entries in insertion order.
     */
    private LinkedHashMap mPackageIdHashMap = null;
    private ListAdapter mVEBGMTabAdapter;

    /**
     * Stores its values in a Bundle via setArguments instead of fields, so a fragment rebuilt with
     * the empty constructor still finds its tab index.
     */
    @SuppressLint("ValidFragment")
    public BgmTabFragment(int tabIndex, Boolean isBeforeNetworkAttached) {
        LogUtils.log_d(TAG, "BgmTabFragment: " + tabIndex);
        setBGMTabFragmentArgs(tabIndex, isBeforeNetworkAttached);
    }

    /**
     * Used when the system recreates the fragment; the tab index then comes only from the saved
     * arguments.
     */
    public BgmTabFragment() {
        LogUtils.log_d(TAG, "BgmTabFragment");
    }

    /**
     * Matches with BGMProviderUtils.compareBgmSong rather than equals, so two names count as equal
     * under that helper's rules.
     */
    private boolean containBGMInTheList(ArrayList bgmList, String bgmName) {
        Iterator it = bgmList.iterator();
        while (it.hasNext()) {
            String itemName = (String) it.next();
            if (BGMProviderUtils.compareBgmSong(bgmName, itemName)) {
                LogUtils.log_d(TAG, "containBGMInTheList: return true");
                return true;
            }
        }
        LogUtils.log_d(TAG, "containBGMInTheList: return false");
        return false;
    }

    /**
     * Lists the .ogg files in the package's download folder and returns the first one; File.list
     * gives null when the folder is missing or unreadable (returned as null) and an empty array
     * when it holds no .ogg file (returned as "").
     */
    private String getBGMPath(String packageId) {
        String[] fileList = new File(BGMProviderUtils.getFileDownloadedFilePath(this.mContext) + packageId).list(
                new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".ogg");
                    }
                });
        if (fileList == null) {
            LogUtils.log_d(TAG, " getBGMPath: fileList is null = " + packageId);
            return null;
        } else if (fileList.length != 0) {
            return BGMProviderUtils.getFileDownloadedFilePath(this.mContext) + packageId + File.separator + fileList[0];
        } else {
            return "";
        }
    }

    /**
     * Without an arguments bundle mTabIndex keeps -1; the network flag is read only for the log
     * line.
     */
    private void getBGMTabFragmentArgs() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.mTabIndex = bundle.getInt(BT_FRAGMENT_ARGS_TAB_INDEX);
            LogUtils.log_d(TAG, "getBGMTabFragmentArgs: mTabIndex = " + this.mTabIndex + ", mIsBeforeNetAttached = "
                    + bundle.getBoolean(BT_FRAGMENT_ARGS_IS_BEFORE_NETWORK_ATTACHED, false));
        }
    }

    /**
     * Checks membership first, then scans again for the position; an unbuilt list or an absent
     * name both give -1. Example: list [A, B, C] and name B returns 1.
     */
    private int getIndex(String bgmName) {
        if (this.mBGMListInTheCategory == null || !containBGMInTheList(this.mBGMListInTheCategory, bgmName)) {
            return BGM_INDEX_NONE_SELECTED;
        }
        int index = getIndexBGMInTheList(this.mBGMListInTheCategory, bgmName);
        LogUtils.log_d(TAG, "getIndex: " + bgmName + "=> " + index);
        return index;
    }

    private int getIndexBGMInTheList(ArrayList bgmList, String bgmName) {
        int idx = 0;
        Iterator it = bgmList.iterator();
        while (it.hasNext()) {
            String itemName = (String) it.next();
            if (BGMProviderUtils.compareBgmSong(bgmName, itemName)) {
                LogUtils.log_d(TAG, "getIndexBGMInTheList: return true");
                return idx;
            }
            idx++;
        }
        LogUtils.log_d(TAG, "getIndexBGMInTheList: return -1");
        return BGM_INDEX_NONE_SELECTED;
    }

    private int getIndexPlaying() {
        return this.mIndexPlaying;
    }

    // Picks the list width as a percentage of the window, depending on the screen class.
    private int getListWidth() {
        int widthPercent;
        Resources resources = getResources();
        LogUtils.log_d(TAG, "Phone layout");
        int maxWidthPhone = resources.getDimensionPixelSize(R.dimen.basic_list_criteria_phone_layout);
        int maxWidthTablePortrait = resources.getDimensionPixelSize(R.dimen.basic_list_criteria_phone_layout_height);
        int maxWidthTablePortraitWinner = resources.getDimensionPixelSize(R.dimen.basic_list_criteria_phone_layout_winner);
        int maxWidthTablePortraitCovering = resources.getDimensionPixelSize(R.dimen.basic_list_criteria_phone_layout_tablet);
        int maxWidthTableLandscape = resources.getDimensionPixelSize(R.dimen.basic_list_criteria_phone_layout_large_tablet);
        // Display info is refreshed before reading the screen size so the sizes reflect the
        // current window; the analytics sender is also told whether this is a sub display.
        DisplayManager.refreshDisplayInfo((Activity) this.mContext);
        SALogSender.setIsSubDisplay(DisplayManager.isSubDevice());
        int screenWidth = DisplayManager.getCurrentScreenWidth((Activity) this.mContext);
        int screenHeight = DisplayManager.getCurrentScreenHeight((Activity) this.mContext);
        LogUtils.log_d(TAG, "getListWidth: screenWith = " + screenWidth);
        // Tiers by width: up to the phone limit the phone ratio; up to the next two limits the
        // wider ratio applies only when the height exceeds the portrait-height limit, otherwise
        // the phone ratio; then large tablet, and anything wider uses the dex ratio.
        if (screenWidth <= maxWidthPhone) {
            LogUtils.log_d(TAG, "phone");
            widthPercent = resources.getInteger(R.integer.basic_list_width_phone_by_100);
        } else if (screenWidth <= maxWidthTablePortraitWinner) {
            if (screenHeight > maxWidthTablePortrait) {
                LogUtils.log_d(TAG, "winner");
                widthPercent = resources.getInteger(R.integer.basic_list_width_winner_by_100);
            } else {
                LogUtils.log_d(TAG, "phone");
                widthPercent = resources.getInteger(R.integer.basic_list_width_phone_by_100);
            }
        } else if (screenWidth <= maxWidthTablePortraitCovering) {
            if (screenHeight > maxWidthTablePortrait) {
                LogUtils.log_d(TAG, "tablet");
                widthPercent = resources.getInteger(R.integer.basic_list_width_tablet_by_100);
            } else {
                LogUtils.log_d(TAG, "phone");
                widthPercent = resources.getInteger(R.integer.basic_list_width_phone_by_100);
            }
        } else if (screenWidth <= maxWidthTableLandscape) {
            LogUtils.log_d(TAG, "large tablet");
            widthPercent = resources.getInteger(R.integer.basic_list_width_large_tablet_by_100);
        } else {
            LogUtils.log_d(TAG, "dex");
            widthPercent = resources.getInteger(R.integer.basic_list_width_dex_by_100);
        }
        // The resource integers are percentages, so a value of 90 becomes a ratio of 0.9 of the
        // window width.
        float widthRatio = ((float) widthPercent) / 100.0f;
        int width = DisplayManager.getPixelsPercentsOfWindowWidth((Activity) this.mContext, widthRatio);
        LogUtils.log_d(TAG, "getListWidth: width = " + width);
        return width;
    }

    /**
     * The list is created before the try block, so a failed database read still leaves an empty,
     * non-null list for the adapter; the map stays null if the database call itself throws.
     */
    private void initBGMData() {
        this.mDatabaseHelper = DatabaseHelper.newInstance(this.mContext);
        // Resetting the playing index makes the first tap after a rebuild always start playback
        // instead of toggling.
        setIndexPlaying(BGM_INDEX_NONE_SELECTED);
        this.mBGMListInTheCategory = new ArrayList();
        try {
            this.mPackageIdHashMap = this.mDatabaseHelper.getBGMListPkgIdByCategory(
                    Constants.BGM_CATEGORIES[this.mTabIndex]);
            // Each preloaded song whose preload category matches this tab's entry is added with
            // its preload package id; songs with no known category are skipped.
            for (int i = 0; i < Constants.PRELOADED_BGM_SONGS.size(); i++) {
                String bgmName = (String) Constants.PRELOADED_BGM_SONGS.get(i);
                String category = AppDataManager.getPreloadCategoryForBgmName(bgmName);
                if (category != null) {
                    if (category.equalsIgnoreCase(Constants.PRELOADED_BGM_CATEGORIES[this.mTabIndex])) {
                        this.mPackageIdHashMap.put(bgmName, AppDataManager.getPreloadPackageId(bgmName));
                    }
                } else {
                    LogUtils.log_d(TAG, "onCreateView: category is null");
                }
            }
            this.mBGMListInTheCategory = BGMProviderUtils.getArrayListFromHashMap(this.mPackageIdHashMap);
        } catch (Exception e) {
            LogUtils.printStackTrace(TAG, e.getMessage(), e);
        }
    }

    /**
     * Preloaded names play from the local preloads folder, with exceptions logged and swallowed;
     * otherwise the database flag chooses fragmented (1) or single-file (0) playback, and any
     * other value plays nothing.
     */
    private void playBGM(String bgmName, int index, String packageId) {
        if (Constants.PRELOADED_BGM_SONGS.contains(bgmName)) {
            LogUtils.log_d(TAG, "playBGM: play preloaded: " + bgmName);
            try {
                playPreloadedBGM(bgmName, index);
                return;
            } catch (Exception e) {
                LogUtils.printStackTrace(TAG, e.getMessage(), e);
                return;
            }
        }
        int isFragmentedBGM = this.mDatabaseHelper.isFragmentedBGM(packageId);
        LogUtils.log_d(TAG, "playBGM: play downloaded: isFragmentedBGM: " + isFragmentedBGM + ", " + bgmName);
        if (isFragmentedBGM == 1) {
            playDownloadedBGM(packageId, bgmName, index, true);
        } else if (isFragmentedBGM == 0) {
            playDownloadedBGM(packageId, bgmName, index, false);
        }
    }

    /**
     * A fragmented package passes every file in its folder to the player in File.list order and
     * saves the folder path as the selection; a single-file package passes the first .ogg path.
     * Outside the foreground the selection is still saved but nothing plays.
     */
    private void playDownloadedBGM(String packageIdSelected, String bgmName, int index, boolean isFragmented) {
        ArrayList<String> bgmFiles = new ArrayList();
        if (isFragmented) {
            String bgmFilePath = BGMProviderUtils.getFileDownloadedFilePath(this.mContext) + packageIdSelected;
            if (this.mIsInForeground) {
                String[] fileList = new File(bgmFilePath).list();
                // In the foreground an unlistable folder returns here before the selection is
                // saved.
                if (fileList == null) {
                    LogUtils.log_d(TAG, "playDownloadedBGM: fileNames is null");
                    return;
                } else {
                    for (String fileName : fileList) {
                        bgmFiles.add(bgmFilePath + File.separator + fileName);
                    }
                    playBGM(index, bgmFiles);
                }
            }
            LogUtils.log_d(TAG,
                    "playDownloadedBGM: bgmFilePath = " + bgmFilePath + ", packageIdSelected = " + packageIdSelected);
            AppDataManager.setBGMSelection(bgmName, bgmFilePath);
            return;
        }
        String bgmPath = getBGMPath(packageIdSelected);
        if (bgmPath != null) {
            if (this.mIsInForeground) {
                bgmFiles.add(bgmPath);
                playBGM(index, bgmFiles);
            }
            AppDataManager.setBGMSelection(bgmName, bgmPath);
        }
    }

    /**
     * The folder name comes from the song name with diacritics removed, spaces turned into
     * underscores and Locale.ROOT lowercasing, so the result does not depend on the device locale.
     * Example: "Summer Day" maps to preloads/summer_day.
     */
    private void playPreloadedBGM(String bgmName, int index) {
        String bgmPath = BGMProviderUtils.getFileDownloadedFilePath(this.mContext) + "preloads" + File.separator
                + BGMProviderUtils.removeDiacritical(bgmName).replaceAll(" ", "_").toLowerCase(Locale.ROOT);
        ArrayList<String> arrayList = new ArrayList();
        File rootFolder = new File(bgmPath);
        File[] files = rootFolder.listFiles();
        if (files != null) {
            // With several files the folder path is saved as the selection; with one file that
            // file's path is saved instead.
            if (files.length > 1) {
                for (File file : files) {
                    arrayList.add(file.getAbsolutePath());
                }
            } else {
                bgmPath = files[0].getAbsolutePath();
                arrayList.add(bgmPath);
            }
            AppDataManager.setBGMSelection(bgmName, bgmPath);
            playBGM(index, arrayList);
        }
    }

    /**
     * Casts to LinearLayout.LayoutParams, so the list's parent in the layout must be a
     * LinearLayout; the width is recomputed on setup and on every configuration change.
     */
    private void refreshListViewLayout() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.mListView.getLayoutParams();
        layoutParams.width = getListWidth();
        this.mListView.setLayoutParams(layoutParams);
        this.mListView.setBackground(getActivity().getDrawable(R.drawable.list_rounded_background));
    }

    private void scrollToSelectedItem(int index) {
        if (this.mListView != null) {
            this.mListView.setSelection(index);
        }
    }

    /**
     * Builds a fresh adapter from the current list and map; onConfigurationChanged relies on this
     * to redraw with density-dependent sizes.
     */
    private void setBGMTabAdapter(Context context) {
        LogUtils.log_d(TAG, "setBGMTabAdapter");
        this.mVEBGMTabAdapter = new ListAdapter(context, this.mBGMListInTheCategory, this.mPackageIdHashMap);
        this.mListView.setAdapter(this.mVEBGMTabAdapter);
    }

    private void setBGMTabFragmentArgs(int tabIndex, boolean isBeforeNetAttached) {
        Bundle args = new Bundle();
        args.putInt(BT_FRAGMENT_ARGS_TAB_INDEX, tabIndex);
        args.putBoolean(BT_FRAGMENT_ARGS_IS_BEFORE_NETWORK_ATTACHED, isBeforeNetAttached);
        setArguments(args);
    }

    private void setIndexPlaying(int index) {
        this.mIndexPlaying = index;
    }

    /**
     * The saved song name is mapped to a row of this tab, and only a match overwrites the stored
     * list index, so a selection from another tab is left unchanged.
     */
    private View setUpListView(Context context, LayoutInflater inflater, ViewGroup container) {
        LogUtils.log_d(TAG, "setUpListView");
        View listLayout = inflater.inflate(R.layout.bgm_list_fragment, container, false);
        this.mListView = listLayout.findViewById(R.id.bgm_list_view);
        setBGMTabAdapter(context);
        this.mListView.setOnItemClickListener(this);
        int index = getIndex(AppDataManager.getBGMNameSelected());
        LogUtils.log_d(TAG, "setUpListView: index = " + index);
        if (index > -1) {
            AppDataManager.setListIndexSelected(index);
        }
        scrollToSelectedItem(index);
        refreshListViewLayout();
        return listLayout;
    }

    /**
     * Acts only while playing: pause, wait 50 ms on the calling thread (the main thread when
     * called from onPause), then stop and release. An idle player is left unreleased.
     */
    private void stopPlayer() {
        if (this.mBGMPlayer != null && this.mBGMPlayer.isPlaying()) {
            LogUtils.log_i(TAG, "stopPlayer");
            this.mBGMPlayer.pauseBgm();
            try {
                Thread.sleep(50);
            } catch (Exception e) {
                LogUtils.printStackTrace(TAG, "stopPlayer", e);
            }
            this.mBGMPlayer.stopBGMs();
            this.mBGMPlayer.releasePlayer();
        }
    }

    /**
     * The selection is written as temp values first and accepted at once when the song can play
     * now; otherwise it stays pending until onItemListDownloadSuccess accepts it. An out-of-range
     * index is caught and returns before anything is stored.
     */
    public void engageSelectedBgm(int index) {
        if (this.mBGMListInTheCategory != null && this.mBGMListInTheCategory.size() != 0) {
            String bgmName;
            try {
                bgmName = (String) this.mBGMListInTheCategory.get(index);
            } catch (Exception e) {
                LogUtils.log_i(TAG, "engageSelectedBgm: Exception " + e.getMessage());
                return;
            }
            AppDataManager.setBGMNameSelectedTemp(bgmName);
            AppDataManager.setListIndexSelectedTemp(index);
            AppDataManager.setTabIndexSelectedTemp(this.mTabIndex);
            String packageIdSelected = null;
            boolean isBgmDownloaded = false;
            if (this.mPackageIdHashMap != null) {
                packageIdSelected = (String) this.mPackageIdHashMap.get(bgmName);
                isBgmDownloaded = this.mBgmDownloadController.isDownloaded(packageIdSelected);
                if (this.mVEBGMTabAdapter != null) {
                    // A song with no package id clears the adapter's selected id to "" rather than
                    // null.
                    this.mVEBGMTabAdapter.setPackageIdSelected(packageIdSelected == null ? "" : packageIdSelected);
                }
            }
            if (isBgmDownloaded || Constants.PRELOADED_BGM_SONGS.contains(bgmName)) {
                AppDataManager.acceptTempValues();
                playBGM(bgmName, index, packageIdSelected);
            } else if (this.mBgmDownloadController.isConnectionSuccessful()) {
                stopBgm();
                if (BGMProviderUtils.isStorageSpaceAvailable()) {
                    this.mBgmDownloadController.downloadBGM(bgmName);
                    this.mIndexSelected = index;
                    refreshFragment(true);
                } else {
                    Toast.makeText(this.mContext, R.string.storage_full_popup, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this.mContext, R.string.server_error, Toast.LENGTH_SHORT).show();
            }
            // Sent in every branch once a song name was found, including the storage and server
            // error cases.
            SALogSender.send(SALogSender.EID_SELECT_MUSIC, SALogSender.getScreenId());
        }
    }

    /**
     * Returns "" for an empty or unbuilt list or an out-of-range index.
     */
    public String getBgmName(int index) {
        if (this.mBGMListInTheCategory != null && this.mBGMListInTheCategory.size() != 0) {
            try {
                return (String) this.mBGMListInTheCategory.get(index);
            } catch (Exception e) {
                LogUtils.log_i(TAG, "getBgmName exception: " + e.getMessage());
            }
        }
        return "";
    }

    /**
     * Returns false for an empty or unbuilt list or an out-of-range index.
     */
    public boolean isFreeLicenseBgmSong(int songIndex) {
        if (this.mBGMListInTheCategory != null && this.mBGMListInTheCategory.size() != 0) {
            try {
                return Constants.FREE_LICENSE_BGM_SONGS.contains((String) this.mBGMListInTheCategory.get(songIndex));
            } catch (Exception e) {
                LogUtils.log_i(TAG, "isFreeLicenseBgmSong exception: " + e.getMessage());
            }
        }
        return false;
    }

    /**
     * False once onDestroy has cleared the player reference.
     */
    public boolean isPlayingBGM() {
        return Optional.ofNullable(this.mBGMPlayer).map(BGMPlayer::isPlaying).orElse(false);
    }

    /**
     * Does nothing before the view exists; otherwise it always recomputes the width, rebuilds the
     * adapter when the 1dp size changed, and just redraws it when not.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.mListView != null) {
            Resources resources = getResources();
            refreshListViewLayout();
            int density = resources.getDimensionPixelSize(R.dimen.unit_value_1dp);
            if (density != this.mPreviousDensity) {
                LogUtils.log_d(TAG, "onConfigurationChanged: density was updated");
                setBGMTabAdapter(getActivity());
                this.mPreviousDensity = density;
                return;
            }
            LogUtils.log_d(TAG, "onConfigurationChanged: density was not updated");
            if (this.mVEBGMTabAdapter != null) {
                this.mVEBGMTabAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The context and arguments are read first because initBGMData needs mContext and mTabIndex.
     * Without a download controller no view is returned and mListView stays null, which later
     * methods check.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.log_d(TAG, "onCreateView");
        this.mContext = getActivity();
        this.mBGMPlayer = BGMPlayer.getInstance();
        getBGMTabFragmentArgs();
        this.mBgmDownloadController = BgmDownloadController.getInstance();
        LogUtils.log_d(TAG, "onCreateView: mVEBGMDownloadController = " + this.mBgmDownloadController);
        if (this.mBgmDownloadController == null) {
            return null;
        }
        this.mBgmDownloadController.setOnVEBGMDownloadControllerListener(this);
        initBGMData();
        return setUpListView(this.mContext, inflater, container);
    }

    /**
     * Releases audio focus and drops the player, after which isPlayingBGM returns false and
     * playBGM skips starting playback.
     */
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log_i(TAG, "onDestroy");
        if (this.mBGMPlayer != null) {
            this.mBGMPlayer.abandonAudioFocus();
            this.mBGMPlayer = null;
        }
    }

    /**
     * Resetting the playing index means a recreated view replays its row on the first tap.
     */
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.log_d(TAG, "onDestroyView");
        setIndexPlaying(BGM_INDEX_NONE_SELECTED);
        stopPlayer();
        // Stops download callbacks from reaching a fragment without a view. Another tab's
        // registration stays, and without a controller there is none.
        if (this.mBgmDownloadController != null && this.mBgmDownloadController.getOnVEBGMDownloadControllerListener() == this) {
            this.mBgmDownloadController.setOnVEBGMDownloadControllerListener(null);
        }
        // With the list emptied, getIndex returns -1 and getBgmName returns "" until onCreateView
        // reloads the data.
        if (this.mBGMListInTheCategory != null) {
            this.mBGMListInTheCategory.clear();
        }
        if (this.mPackageIdHashMap != null) {
            this.mPackageIdHashMap.clear();
        }
    }

    /**
     * The tap is forwarded to the download controller with its position rather than played here;
     * this assumes onCreateView returned a view, so the controller and list exist.
     */
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        LogUtils.log_i(TAG, "onItemClick: BGM: " + ((String) this.mBGMListInTheCategory.get(position)));
        this.mBgmDownloadController.clickToDownLoadItem(position);
    }

    /**
     * A failed list download leaves this tab unchanged.
     */
    public void onItemListDownloadError() {
    }

    /**
     * Accepts the staged temp values, then does a full refresh, which plays the selected song if
     * its package is now downloaded.
     */
    public void onItemListDownloadSuccess() {
        LogUtils.log_i(TAG, "onItemListDownloadSuccess:");
        AppDataManager.acceptTempValues();
        refreshFragment(false);
    }

    /**
     * Stops playback before clearing the foreground flag, so downloads finishing while paused save
     * the selection without playing.
     */
    public void onPause() {
        LogUtils.log_d(TAG, "onPause");
        setIndexPlaying(BGM_INDEX_NONE_SELECTED);
        stopPlayer();
        this.mIsInForeground = false;
        super.onPause();
    }

    /**
     * Captures the 1dp size as the baseline that onConfigurationChanged compares against.
     */
    public void onResume() {
        super.onResume();
        LogUtils.log_d(TAG, "onResume");
        this.mPreviousDensity = getResources().getDimensionPixelSize(R.dimen.unit_value_1dp);
        this.mIsInForeground = true;
    }

    /**
     * true only redraws. false takes the selected package id from the adapter, falling back to a
     * database lookup by the saved name when the adapter has none, and plays at mIndexSelected
     * only if that id is non-empty and downloaded. Example: after row 3 finishes downloading,
     * mIndexSelected is 3 and row 3 plays.
     */
    public void refreshFragment(boolean onlyRefresh) {
        String packageIdSelected;
        LogUtils.log_d(TAG, "refreshFragment: onlyRefresh = " + onlyRefresh);
        if (onlyRefresh) {
            if (this.mVEBGMTabAdapter != null) {
                this.mVEBGMTabAdapter.notifyDataSetChanged();
            }
            return;
        }
        if (this.mVEBGMTabAdapter == null) {
            packageIdSelected = "";
        } else {
            packageIdSelected = this.mVEBGMTabAdapter.getPackageIdSelected();
        }
        if (packageIdSelected.isEmpty() && !AppDataManager.getBGMNameSelected().isEmpty()) {
            LogUtils.log_d(TAG, "refreshFragment: BGMNameSelected = " + AppDataManager.getBGMNameSelected());
            packageIdSelected = DatabaseHelper.getInstance().getBgmPkgIdFromName(AppDataManager.getBGMNameSelected());
        }
        boolean isBgmDownloaded = this.mBgmDownloadController.isDownloaded(packageIdSelected);
        if (!(packageIdSelected == null || packageIdSelected.isEmpty() || !isBgmDownloaded)) {
            String bgmName = AppDataManager.getBGMNameSelected();
            LogUtils.log_d(TAG, "refreshFragment: bgmName = " + bgmName);
            playBGM(bgmName, this.mIndexSelected, packageIdSelected);
        }
        if (this.mVEBGMTabAdapter != null) {
            this.mVEBGMTabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops without releasing the player or resetting mIndexPlaying, so tapping the same row again
     * plays it through the same-row branch of playBGM.
     */
    public void stopBgm() {
        if (this.mBGMPlayer != null && this.mBGMPlayer.isPlaying()) {
            LogUtils.log_i(TAG, "stopBgm");
            this.mBGMPlayer.stopBGMs();
        }
    }

    /**
     * A different row records the new index, stops and releases the current player and starts the
     * new files. The same row toggles: playing stops, stopped restarts. Example: starting at -1,
     * tapping row 2 plays, tapping again stops, a third tap plays again.
     */
    private void playBGM(int index, ArrayList bgmFilePaths) {
        LogUtils.log_d(TAG, "playBGM: " + index + ", mIndexPlaying = " + getIndexPlaying());
        if (index != getIndexPlaying()) {
            setIndexPlaying(index);
            stopPlayer();
            if (!(this.mBGMPlayer == null || this.mContext == null)) {
                this.mBGMPlayer.playBGMs(this.mContext, bgmFilePaths);
            }
        } else if (this.mBGMPlayer != null) {
            if (this.mBGMPlayer.isPlaying()) {
                stopBgm();
            } else if (this.mContext != null) {
                this.mBGMPlayer.playBGMs(this.mContext, bgmFilePaths);
            }
        }
    }
}
