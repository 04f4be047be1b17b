/*
 * Hosts the logic of a background-music picker screen: it reads the caller's request, builds the
 * category tabs and pager, and reacts to list and item downloads, playback, page changes, a
 * disclaimer dialog and a media-session callback. It ends by returning the chosen track to the
 * caller as an activity result. The constructor runs first. init must follow before the
 * pager-dependent callbacks are used, because it creates the view manager and, through
 * setViewPager, the tab adapter. Selection, tab indexes and tab names are kept in AppDataManager's
 * static accessors, which every callback reads and writes. saveBgmAndFinish always calls finish,
 * whether it sets a success result or a cancelled one.
 */
package com.sec.android.app.ve.vebgm.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.sec.android.app.ve.vebgm.R;
import com.sec.android.app.ve.vebgm.adapter.TabPagerAdapter;
import com.sec.android.app.ve.vebgm.database.DatabaseHelper;
import com.sec.android.app.ve.vebgm.downloader.BgmDownloadController;
import com.sec.android.app.ve.vebgm.downloader.BgmDownloadController.OnBGMDownloaderListener;
import com.sec.android.app.ve.vebgm.player.BGMPlayer;
import com.sec.android.app.ve.vebgm.player.BGMPlayer.OnMediaPlayerListener;
import com.sec.android.app.ve.vebgm.session.BGMMediaSession;
import com.sec.android.app.ve.vebgm.session.BGMMediaSession.BGMMediaSessionCallback;
import com.sec.android.app.ve.vebgm.util.AppDataManager;
import com.sec.android.app.ve.vebgm.util.BGMProviderUtils;
import com.sec.android.app.ve.vebgm.util.BgmReplica;
import com.sec.android.app.ve.vebgm.util.Constants;
import com.sec.android.app.ve.vebgm.util.Constants.LauncherApp;
import com.sec.android.app.ve.vebgm.util.DialogUtils;
import com.sec.android.app.ve.vebgm.util.LogUtils;
import com.sec.android.app.ve.vebgm.util.SALogSender;
import com.sec.android.app.ve.vebgm.view.BgmMainViewManager;
import com.sec.android.app.ve.vebgm.view.dialog.BgmDisclaimerDialog;
import com.sec.android.app.ve.vebgm.view.dialog.BgmDisclaimerDialog.OnBGMDisclaimerDialogListener;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One object serves as the click, page-change, player, downloader, disclaimer-dialog and
 * media-session listener, so each callback below works on the same shared fields.
 */
public class MainViewController implements View.OnClickListener, ViewPager.OnPageChangeListener, OnMediaPlayerListener,
    OnBGMDownloaderListener, OnBGMDisclaimerDialogListener, BGMMediaSessionCallback {
    private static final String TAG = "Asset_MainViewController";

    private final FragmentActivity mActivity;
    /**
     * Resolved once in the constructor from the "RequestAPP" extra. saveBgmAndFinish uses it to
     * decide whether the StoryVideoEditor download path replaces the stored path.
     */
    private final Constants.LauncherApp mLauncherApp;

    /**
     * Stays null until init runs, which is why setViewPagerCurrentItem, onActivityResume and
     * handleConfigurationChanged check it first.
     */
    private BgmMainViewManager mMainViewManager;
    /**
     * Created lazily by activateSession and deactivateSession when still null; initMediaSession
     * replaces it on every call.
     */
    private BGMMediaSession mMSession;

    /**
     * Rebuilt on every setViewPager call. Several callbacks dereference it without a null check,
     * so they depend on init having run.
     */
    private TabPagerAdapter mTabPagerAdapter;
    /**
     * Set to null in onActivityDestroy, which is why most uses are guarded by null checks.
     */
    private BgmDownloadController mBgmDownloadController;
    private final DatabaseHelper mDatabaseHelper;
    /**
     * In setViewPager, a null value means the selection comes from the caller's intent; otherwise
     * it is restored from this bundle.
     */
    private Bundle mSavedInstanceState;
    /**
     * onActivityResult handles only results that carry this code, which launchSoundPicker sends.
     */
    private static final int SOUND_PICKER_REQUEST_CODE = 104;


    /**
     * The launcher app is resolved before anything else. Then the download controller and database
     * helper are created and the player listener is registered. Finally the caller's "SelectedBGM"
     * extra, possibly null, is stored as the current selection.
     */
    public MainViewController(FragmentActivity activity) {
        LogUtils.log_d(TAG, "MainViewController");

        mActivity = activity;
        final Intent intent = mActivity.getIntent();
        mLauncherApp = getLauncherApp(intent);

        mBgmDownloadController = BgmDownloadController.newInstance(mActivity, this);
        mDatabaseHelper = DatabaseHelper.newInstance(mActivity);
        initBGMPlayer();

        final String bgmName = getBGMNameSelected(intent);
        AppDataManager.setBGMNameSelected(bgmName);
    }

    /**
     * Builds the session on demand, so resuming works even if init never created one.
     */
    private void activateSession() {
        if (mMSession == null) {
            initMediaSession();
        }
        mMSession.activateSession(mActivity);
    }

    /**
     * Returns null when the caller sent no "SelectedBGM" extra.
     */
    private String getBGMNameSelected(Intent callingIntent) {
        return callingIntent.getStringExtra("SelectedBGM");
    }

    /**
     * An empty or null name gives "". Otherwise the database category is tried first, and only
     * when the tab list is non-empty. The preload mapping is the fallback, so a name missing from
     * both also yields "" and setViewPager then falls back to the first tab.
     */
    private String getCategoryForBgmName(String bgmName, ArrayList<String> tabNameList) {
        LogUtils.log_d(TAG, "setViewPager: bgmName: " + bgmName);

        String category = "";
        if (!TextUtils.isEmpty(bgmName)) {
            LogUtils.log_d(TAG, "setViewPager: categoryList = " + tabNameList);
            if (!tabNameList.isEmpty()) {
                category = mDatabaseHelper.getCategoryForBgmName(bgmName);
            }

            if (TextUtils.isEmpty(category)) {
                category = AppDataManager.getPreloadCategoryForBgmName(bgmName);
            }
        }

        return category;
    }

    /**
     * A missing or unrecognised id maps to VideoEditor. For example, "SVE" gives StoryVideoEditor
     * and "XYZ" gives VideoEditor.
     */
    private LauncherApp getLauncherApp(Intent launcherIntent) {
        final String id = launcherIntent.getStringExtra("RequestAPP");
        if (id == null) {
            return LauncherApp.VideoEditor; // VE is default.
        }

        switch (id) {
            case "MV":
                return LauncherApp.CreateMovie;

            case "SVE":
                return LauncherApp.StoryVideoEditor;

            case "SMVideoTrimmer":
                return LauncherApp.VideoTrimmer;

            case "SlowMotion20":
                return LauncherApp.SlowMotion;

            default:
                return LauncherApp.VideoEditor;
        }
    }

    /**
     * A null name becomes "" before the lookup. The name resolves to a package, and the package
     * resolves to a file path.
     */
    private String getSelectedBgmPath(Context context, String name) {
        String bgmPath = "";

        if (name == null) {
            name = "";
        }

        final String packageName = BGMProviderUtils.getBgmPackage(name);
        bgmPath = BGMProviderUtils.getBgmPathFromPackageName(context, packageName);
        return bgmPath;
    }

    /**
     * Registers this controller on the shared player singleton. onActivityDestroy later clears
     * that listener and releases the player.
     */
    private void initBGMPlayer() {
        final BGMPlayer player = BGMPlayer.getInstance();
        player.initAudioManager(mActivity.getApplicationContext());
        player.setOnMediaPlayerListener(this);
    }

    /**
     * Defaults to true when the key has never been written.
     */
    private boolean isFirstTimeLaunch(final Context context) {
        SharedPreferences pref = context.getSharedPreferences("LAUNCH_PREFS", Context.MODE_PRIVATE);
        return pref.getBoolean("IsFirstTimeLaunch", true);
    }

    /**
     * Returns true only when all four conditions hold: the track is not free-licensed, the
     * "SHOW_DISCLAIMER" preference is false, the download connection succeeded, and the track's
     * package is not already downloaded. With a null download controller the connection check
     * fails, so the result is false and the download starts directly.
     */
    private boolean isNeedToShowDisclaimerDialog(int tabIndexSelectedTemp, int itemDownloadPosition) {
        final boolean isDisclaimerShown = mActivity.getSharedPreferences("LAUNCH_PREFS", Context.MODE_PRIVATE)
            .getBoolean("SHOW_DISCLAIMER", false);
        final boolean isFreeLicenseBgm = mTabPagerAdapter.isFreeLicenseBgmSong(tabIndexSelectedTemp,
            itemDownloadPosition);
        final boolean isSCloudConnected = mBgmDownloadController != null && mBgmDownloadController.isConnectionSuccessful();
        final String bgmName = mTabPagerAdapter.getBgmNameFromPosition(tabIndexSelectedTemp, itemDownloadPosition);
        final String packageIdForBgmName = DatabaseHelper.getInstance().getBgmPkgIdFromName(bgmName);
        final boolean isAlreadyDownloaded = mBgmDownloadController != null
            && mBgmDownloadController.isDownloaded(packageIdForBgmName);
        return !isFreeLicenseBgm && !isDisclaimerShown && isSCloudConnected && !isAlreadyDownloaded;
    }

    /**
     * Reads the same "SHOW_DISCLAIMER" preference as isNeedToShowDisclaimerDialog, with the same
     * false default.
     */
    private boolean isShowDisclaimerDialog() {
        return mActivity.getSharedPreferences("LAUNCH_PREFS", Context.MODE_PRIVATE)
            .getBoolean("SHOW_DISCLAIMER", false);
    }

    /**
     * Opens the sound picker app for audio, and the pick comes back through onActivityResult with
     * SOUND_PICKER_REQUEST_CODE. If the picker is not installed, the exception is only logged and
     * the screen stays open.
     */
    private void launchSoundPicker() {
        LogUtils.log_i(TAG, "launchSoundPicker");
        try {
            Intent intent = new Intent();
            intent.setPackage("com.samsung.android.app.soundpicker");
            intent.setType("vnd.android.cursor.dir/audio");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mActivity.startActivityForResult(intent, SOUND_PICKER_REQUEST_CODE);
        } catch (ActivityNotFoundException anfe) {
            LogUtils.printStackTrace(TAG, anfe.getMessage(), anfe);
        }
    }

    private void refreshFragment(int tabNumber, boolean updatePager) {
        mTabPagerAdapter.refreshCurrentFragment(tabNumber, updatePager);
    }

    /**
     * Download state is refreshed before the adapter is notified, so rebuilt fragments see current
     * downloads. Then the tabs are redrawn, and the temporary tab's fragment is refreshed and
     * shown in the pager. The adapter and view manager must already exist.
     */
    private void refreshLayout() {
        if (mBgmDownloadController != null) {
            mBgmDownloadController.updateAlreadyDownloadedToMap(mActivity);
        }

        mTabPagerAdapter.notifyDataSetChanged();
        mMainViewManager.refreshSlidingTab();
        final int tabNumber = AppDataManager.getTabIndexSelectedTemp();
        refreshFragment(tabNumber, true);
        setViewPagerCurrentItem(tabNumber);
    }

    /**
     * Seeds tab names only when none are stored, so an existing list survives later setViewPager
     * calls. onActivityDestroy nulls the list after a cancelled download, which makes the next
     * call reseed it.
     */
    private void refreshTabNames(ArrayList<String> tabNameList) {
        if (AppDataManager.getTabNames() == null || AppDataManager.getTabNames().isEmpty()) {
            AppDataManager.setTabNames(tabNameList);
        }
    }

    /**
     * An empty name, or "None" in any letter case, clears the selection to empty strings instead
     * of restoring it.
     */
    private void restoreSelectedBgm(final Bundle activityInstanceState) {
        final String nameBgm = activityInstanceState.getString("VEBGM_CurrentSongName", "");
        final String pathBgm = activityInstanceState.getString("VEBGM_CurrentSongPath", "");

        if (!TextUtils.isEmpty(nameBgm) && !nameBgm.equalsIgnoreCase("None")) {
            AppDataManager.setBGMSelection(nameBgm, pathBgm);
        } else {
            AppDataManager.setBGMSelection("", "");
        }

    }

    /**
     * Used for My Music picks: stores the selection, then returns it through the My Music branch
     * of saveBgmAndFinish.
     */
    private void saveBGM(String bgmName, String audioFilePath) {
        AppDataManager.setBGMSelection(bgmName, audioFilePath);
        saveBgmAndFinish(true);
    }

    /**
     * An empty name or path, or isInvalidData, gives RESULT_CANCELED. Otherwise an ACTION_PICK
     * intent with the track's extras is set as RESULT_OK. The activity finishes in both cases.
     */
    private void saveBgmAndFinish(boolean isMyMusic) {
        LogUtils.log_i(TAG, "saveBGMAndFinish: isMyMusic: " + isMyMusic);

        String bgmName = AppDataManager.getBGMNameSelected();
        String bgmPath = AppDataManager.getBGMPathSelected();

        if (TextUtils.isEmpty(bgmPath)
            || TextUtils.isEmpty(bgmName)
            || isInvalidData(bgmPath, isMyMusic)) {
            mActivity.setResult(Activity.RESULT_CANCELED);

        } else {
            Intent resultIntent = new Intent(Intent.ACTION_PICK);

            if (!isMyMusic) {
                // Built-in tracks are identified to the caller by package id, which is looked up
                // from the selected name.
                String packageId = mDatabaseHelper.getBgmPkgIdFromName(bgmName);
                LogUtils.log_d(TAG, "saveBGMAndFinish: packageId: " + packageId);

                // For StoryVideoEditor, the downloaded-files folder plus the package id replaces
                // the stored path, but only when that file or folder exists.
                if (Constants.LauncherApp.StoryVideoEditor.equals(mLauncherApp)
                    && BGMProviderUtils.isFileExist(
                    BGMProviderUtils.getFileDownloadedFilePath(mActivity) + packageId)) {
                    bgmPath = BGMProviderUtils.getFileDownloadedFilePath(mActivity) + packageId;
                }

                // Check if the bgm file is fragmented or not
                String[] files = new File(bgmPath).list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".ogg");
                    }
                });
                // The path is treated as a directory. File.list returns null for a plain file or a
                // missing path, which gives false. A folder with three .ogg files gives true; a
                // folder with exactly one gives false.
                boolean isFragmented = files != null && files.length > 1;

                File f = new File(bgmPath);
                ArrayList<Uri> uriList = new ArrayList<>();
                if (isFragmented) {
                    // For fragmented tracks, every entry in the folder, not only the .ogg ones, is
                    // shared with the calling package.
                    uriList = BGMProviderUtils.shareMultiFile(mActivity, mActivity.getCallingPackage(), f.listFiles());
                } else {
                    // A null URI leaves the list empty, but the result intent is still sent.
                    Uri uri = BGMProviderUtils.shareFile(mActivity, mActivity.getCallingPackage(), f);
                    if (uri != null) {
                        uriList.add(uri);
                    }
                }

                // Stays 0 when the download controller has already been released.
                long PkgInstalledValue = 0;

                if (mBgmDownloadController != null) {
                    PkgInstalledValue = mBgmDownloadController.isPackageInstalled(packageId);
                }

                resultIntent.putExtra("package_id", packageId);
                resultIntent.putExtra("package_installed_value", PkgInstalledValue);
                resultIntent.putExtra("bgm_data", uriList);
                resultIntent.putExtra("isBgmFragmented", isFragmented);
                resultIntent.putExtra("is_mymusic", false);
            } else {
                resultIntent.putExtra("isBgmFragmented", false);
                resultIntent.putExtra("is_mymusic", true);
            }

            // These extras are shared by both branches, and file_path carries the possibly
            // substituted path.
            resultIntent.putExtra("is_asset", false);
            resultIntent.putExtra("bgm_name", bgmName);
            resultIntent.putExtra("file_path", bgmPath);

            mActivity.setResult(Activity.RESULT_OK, resultIntent);
            LogUtils.log_i(TAG, "saveBgmAndFinish: bgmName: " + bgmName + ", bgmPath: " + bgmPath);
        }

        // Runs after either result, so every call closes the screen.
        mActivity.finish();
    }

    /**
     * Returns early when a name is already selected, so a repeated setViewPager does not overwrite
     * the user's choice. The path is resolved even for "None", but in that case it is discarded.
     */
    private void saveSelectedBgmName(Intent callingIntent) {
        if (!TextUtils.isEmpty(AppDataManager.getBGMNameSelected())) {
            return;
        }

        String bgmName = callingIntent.getStringExtra("SelectedBGM");
        if (bgmName == null) {
            bgmName = "";
        }
        final String bgmPath = getSelectedBgmPath(mActivity, bgmName);

        LogUtils.log_i(TAG, "saveSelectedBgmName: Name: " + bgmName + ", Path: " + bgmPath);

        if (TextUtils.isEmpty(bgmName) || bgmName.equalsIgnoreCase("None")) {
            AppDataManager.setBGMSelection("", "");
            AppDataManager.setBGMNameFromCallerApp("");
            AppDataManager.setBGMNameSelectedTemp("");
        } else {
            AppDataManager.setBGMSelection(bgmName, bgmPath);
            AppDataManager.setBGMNameFromCallerApp(bgmName);
            AppDataManager.setBGMNameSelectedTemp(bgmName);
        }
    }

    /**
     * Guarded because the view manager only exists after init.
     */
    private void setViewPagerCurrentItem(int tabNumber) {
        if (mMainViewManager != null) {
            mMainViewManager.setViewPagerCurrentItem(tabNumber);
        }
    }

    /**
     * The dialog is a shared instance. The download position and listener are set before showing
     * so the confirm path can start the right item. If the dialog is already showing, it is
     * dismissed first and the show is posted with zero delay, so it runs on a later message-loop
     * turn after the dismiss. An IllegalStateException finishes the activity.
     */
    private void showDisclaimerDialog(int itemDownloadPosition) {
        LogUtils.log_d(TAG, "showDisclaimerDialog");
        try {
            final BgmDisclaimerDialog disclaimerDialog = BgmDisclaimerDialog.getInstance();
            disclaimerDialog.setItemDownloadPosition(itemDownloadPosition);
            disclaimerDialog.setListener(this);

            if (disclaimerDialog.isShowing()) {
                LogUtils.log_d(TAG, "dismiss the dialog");
                DialogUtils.dismissDialog(mActivity);
                // Dismiss first, then show again so the dialog is re-created
                new Handler().postDelayed(() -> DialogUtils.showDialog(disclaimerDialog, mActivity),
                    0);
            } else {
                DialogUtils.showDialog(disclaimerDialog, mActivity);
            }
        } catch (IllegalStateException e) {
            mActivity.finish();
        }

    }

    /**
     * When the disclaimer is needed, playback on the current tab stops before the dialog appears.
     * Otherwise the item downloads immediately on the temporary tab.
     */
    @Override
    public void clickToDownloadItem(int downloadPosition) {
        final int tabIndexSelectedTemp = AppDataManager.getTabIndexSelectedTemp();
        if (isNeedToShowDisclaimerDialog(tabIndexSelectedTemp, downloadPosition)) {
            mTabPagerAdapter.stopBGM(tabIndexSelectedTemp);
            showDisclaimerDialog(downloadPosition);
        } else {
            startDownLoadItem(downloadPosition);
        }
    }

    /**
     * Creates a session if none exists, only so there is one to deactivate.
     */
    public void deactivateSession() {
        if (mMSession == null) {
            initMediaSession();
        }
        mMSession.deactivateSession();
    }

    /**
     * Does nothing until both the adapter and the view manager exist.
     */
    public void handleConfigurationChanged() {
        if (mTabPagerAdapter != null && mMainViewManager != null) {
            mMainViewManager.handleConfigurationChanged();
        }
    }

    /**
     * AppDataManager is reset first. The launcher app reaches BGMProviderUtils before any views
     * are built. The saved state must be stored before setViewPager, which uses it to choose
     * between restoring and reading the intent. The return value is always true.
     */
    public boolean init(final Bundle savedInstanceState) {
        LogUtils.log_d(TAG, "++init");
        AppDataManager.reset();

        BgmReplica.makeDirAndCopyAndUpdateSharedPreference(mActivity);
        SALogSender.setConfig(mActivity.getApplication());

        BGMProviderUtils.setLauncherApp(mLauncherApp);

        mMainViewManager = new BgmMainViewManager(mActivity, this, this);

        mSavedInstanceState = savedInstanceState;

        if (mBgmDownloadController != null) {
            mBgmDownloadController.initSCloudResourceDownloader(mActivity);
        }
        setViewPager();
        initMediaSession();

        LogUtils.log_d(TAG, "--init");
        return true;
    }

    /**
     * Creates a new session named after the app package, with this controller as its callback.
     */
    public void initMediaSession() {
        mMSession = new BGMMediaSession();
        mMSession.createSession(mActivity.getPackageName(), this);
    }

    /**
     * My Music picks are never invalid. A built-in pick is invalid when its path lies under the
     * external storage root, or when AppDataManager reports no change. So isMyMusic=false with no
     * change returns true, and pressing back returns RESULT_CANCELED.
     */
    public boolean isInvalidData(final String bgmPath, final boolean isMyMusic) {
        return (!isMyMusic && bgmPath.startsWith(Environment.getExternalStorageDirectory().getPath()))
            || (!AppDataManager.isBGMChanged() && !isMyMusic);
    }

    /**
     * On success the downloader is re-initialised and marked connected. Otherwise it is marked
     * disconnected and the pager is rebuilt.
     */
    @Override
    public void onAccountRegistered(boolean isConfigured) {
        LogUtils.log_d(TAG, "onAccountRegistered: " + isConfigured);

        if (isConfigured) {
            if (mBgmDownloadController != null) {
                mBgmDownloadController.initSCloudResourceDownloader(mActivity);
                mBgmDownloadController.setConnectionSuccessFlag(true); // Connected.
            }
        } else {
            if (mBgmDownloadController != null) {
                mBgmDownloadController.setConnectionSuccessFlag(false);
            }
            setViewPager();
        }
    }

    /**
     * Back always goes through the built-in branch, so whether a result is returned depends on
     * isInvalidData.
     */
    public void onActivityBackPressed() {
        saveBgmAndFinish(false);
    }

    /**
     * A download still in progress is cancelled and the stored tab names are cleared. The
     * downloader is then detached, unregistered, reset and dropped. The player is released only
     * inside this block, so a later call with the controller already null skips it.
     */
    public void onActivityDestroy() {
        LogUtils.log_d(TAG, "onActivityDestroy");

        if (mBgmDownloadController != null) {
            if (mBgmDownloadController.isDownloadingBGM()) {
                mBgmDownloadController.cancelDownload();
                AppDataManager.setTabNames(null);
            }
            mBgmDownloadController.clearOnBGMDownloaderListener();
            mBgmDownloadController.unRegisterNetworkBroadcastReceiver(mActivity);
            mBgmDownloadController.reset();
            mBgmDownloadController = null;

            final BGMPlayer player = BGMPlayer.getInstance();
            player.setOnMediaPlayerListener(null);
            player.releasePlayer();
        }

    }

    /**
     * Handles only an OK sound-picker result that carries data. A content URI is queried for its
     * title and file path from the first row. Any other URI is used directly as a path, with the
     * file name as the title.
     */
    @SuppressLint("Range")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.log_d(TAG, "onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode);

        if (requestCode == SOUND_PICKER_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            String [] projection = {"title", MediaStore.Audio.Media.DATA};

            if (uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                // try-with-resources closes the cursor even when reading it throws.
                try (Cursor cursor = mActivity.getContentResolver().query(uri, projection, null, null, null)) {
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        final String musicPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        final String bgmName = cursor.getString(cursor.getColumnIndex("title"));

                        // An unsupported format only shows a toast; nothing is saved and the
                        // screen stays open.
                        if (BGMProviderUtils.isSupportingFormat(musicPath)) {
                            saveBGM(bgmName, musicPath);
                        } else {
                            Toast.makeText(mActivity, R.string.hq_not_support_detail, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        LogUtils.criticalLog(TAG, "getImageFilePathByUri cursor is null");
                    }
                } catch (SQLiteException | UnsupportedOperationException e) {
                    LogUtils.printStackTrace(TAG, e.getMessage(), e);
                }
            } else {
                if (uri != null) {
                    final String musicPath = uri.getPath();
                    saveBGM(BGMProviderUtils.getFileName(musicPath), musicPath);
                }
            }
        }
    }

    /**
     * The guard ensures init has run. The layout is refreshed to pick up downloads that finished
     * while paused, then the network receiver and media session are restarted.
     */
    public void onActivityResume() {
        if (mTabPagerAdapter != null && mMainViewManager != null) {
            refreshLayout();
            mBgmDownloadController.registerNetworkBroadcastReceiver(mActivity);
            activateSession();
        }
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        // Back is routed through the activity, so it reaches the back-press handling and
        // saveBgmAndFinish.
        if (viewId == R.id.button_back) {
            SALogSender.send(SALogSender.EID_NAVIGATION_UP, SALogSender.getScreenId());
            mActivity.onBackPressed();
        } else if (viewId == R.id.button_add) {
            SALogSender.send(SALogSender.EID_MY_MUSIC, SALogSender.getScreenId());
            launchSoundPicker();
        }
    }

    /**
     * Ignored while the activity is finishing. If the downloader reports playing but the adapter's
     * tab is not playing, the temporary values are accepted and only the fragment is refreshed.
     * Otherwise the pager is updated too, and a toast reports a failure or full storage.
     */
    @Override
    public void onItemDownloaded(boolean isPlaying, boolean isDownloadFailed) {
        if (mActivity.isFinishing()) {
            return;
        }

        int tabIndexSelectedTemp = AppDataManager.getTabIndexSelectedTemp();

        boolean refreshTab;

        if (isPlaying && !mTabPagerAdapter.isPlayingBGM(tabIndexSelectedTemp)) {
            AppDataManager.acceptTempValues();
            refreshTab = false;
        } else {
            refreshTab = true;
            if (isDownloadFailed) {
                Toast.makeText(mActivity, R.string.server_error, Toast.LENGTH_SHORT).show();
            } else if (BGMProviderUtils.isLowStorageSpace()) {
                // The low-storage flag is cleared here, so the storage toast appears once for each
                // time the flag is set.
                BGMProviderUtils.setLowStorageSpace(false);
                final Resources res = mActivity.getResources();
                final String string1 = res.getString(R.string.cant_download);
                final String string2 = res.getString(R.string.storage_is_full);
                Toast.makeText(mActivity, string1 + ". " + string2, Toast.LENGTH_SHORT).show();
            }
        }

        refreshFragment(tabIndexSelectedTemp, refreshTab);
    }

    @Override
    public void onItemListDownloaded(boolean isNewItemAvailable) {
        if (mActivity.isFinishing()) {
            return;
        }

        if (isNewItemAvailable) {
            setViewPager();
        } else if (isFirstTimeLaunch(mActivity)) {
            setViewPager();
        }

        refreshBGMSelected();
    }

    @Override
    public void onNetworkConnected(boolean isConnected) {
        LogUtils.log_d(TAG, "onNetworkConnected: " + isConnected);

        // Network changes are ignored once onActivityDestroy has released the downloader.
        if (mBgmDownloadController == null) {
            return;
        }

        if (isConnected) {
            mBgmDownloadController.setConnectionSuccessFlag(true);
            if (mTabPagerAdapter != null) {
                mTabPagerAdapter.notifyDataSetChanged();
            }
            handleConfigurationChanged();
        } else {
            mBgmDownloadController.setConnectionSuccessFlag(false);
        }

    }

    @Override
    public void onPageScrolled(int currentPosition, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Any change in scroll state, including starting a drag, stops playback.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        final BGMPlayer player = BGMPlayer.getInstance();
        if (player.isPlaying()) {
            player.stopBGMs();
        }
    }

    /**
     * The pager is synced every time. The stop, tab switch, fragment refresh and analytics event
     * happen only when the page differs from the stored temporary tab.
     */
    @Override
    public void onPageSelected(int currentPosition) {
        int tabIndexSelectedTemp = AppDataManager.getTabIndexSelectedTemp();
        setViewPagerCurrentItem(currentPosition);

        if (tabIndexSelectedTemp != currentPosition) {
            final BGMPlayer player = BGMPlayer.getInstance();

            if (player.isPlaying()) {
                player.stopBGMs();
            }
            AppDataManager.setTabIndexSelectedTemp(currentPosition);
            refreshFragment(currentPosition, true);

            SALogSender.send(SALogSender.getEdiForTab(currentPosition), SALogSender.getScreenId());
        }
    }

    /**
     * Redraws the current tab's fragment with a pager update whenever playback starts.
     */
    @Override
    public void onPlayStarted() {
        final int tabIndexSelectedTemp = AppDataManager.getTabIndexSelectedTemp();
        refreshFragment(tabIndexSelectedTemp, true);
    }

    /**
     * Same redraw as onPlayStarted, run when playback stops.
     */
    @Override
    public void onPlayStopped() {
        final int tabIndexSelectedTemp = AppDataManager.getTabIndexSelectedTemp();
        refreshFragment(tabIndexSelectedTemp, true);
    }

    /**
     * Goes straight to the download without checking the disclaimer again.
     */
    @Override
    public void onStartDownLoadItem(int downloadPosition) {
        startDownLoadItem(downloadPosition);
    }

    /**
     * A value of -1 in either index means no current row. Otherwise the adapter's row click
     * handling is reused for the selected row.
     */
    @Override
    public void onTogglePlayPause() {
        int tabNumber = AppDataManager.getTabIndexSelectedTemp();
        int position = AppDataManager.getListIndexSelected();

        if (tabNumber != -1 && position != -1) {
            mTabPagerAdapter.clickToDownloadItem(tabNumber, position);
        }
    }

    /**
     * Unlike getCategoryForBgmName, this tries the preload mapping before the database. The
     * resulting tab becomes the temporary tab, and its fragment is refreshed without a pager
     * update.
     */
    public void refreshBGMSelected() {
        final String bgmName = AppDataManager.getBGMNameSelected();
        if (bgmName == null || bgmName.isEmpty()) {
            LogUtils.log_d(TAG, "refreshBGMSelected: bgmName is nil");
            return;
        }

        String categoryForBgmName = AppDataManager.getPreloadCategoryForBgmName(bgmName);
        if (categoryForBgmName == null || categoryForBgmName.isEmpty()) {
            categoryForBgmName = mDatabaseHelper.getCategoryForBgmName(bgmName);
        }

        AppDataManager.setTabIndexSelectedTemp(AppDataManager.getTabIndex(categoryForBgmName));
        setViewPagerCurrentItem(AppDataManager.getTabIndex(categoryForBgmName));
        refreshFragment(AppDataManager.getTabIndex(categoryForBgmName), false);
    }

    /**
     * Besides filling outState, the same name and path are copied into the activity's intent
     * extras, so getIntent also carries them afterwards.
     */
    public void saveActivityInstanceState(final Bundle outState) {
        Intent intent = mActivity.getIntent();

        outState.putString("VEBGM_CurrentSongName", AppDataManager.getBGMNameSelected());
        outState.putString("VEBGM_CurrentSongPath", AppDataManager.getBGMPathSelected());

        intent.putExtras(outState);
    }

    /**
     * The tab names are seeded and the selection is loaded from either the intent or the saved
     * state. Next the tab is found from the track's category, falling back to the first tab name.
     * A new adapter sized to the tab count is attached, and the layout is refreshed.
     */
    public void setViewPager() {
        LogUtils.log_d(TAG, "setViewPager");
        ArrayList<String> tabNameList = new ArrayList<>(Arrays.asList(Constants.BGM_CATEGORIES));
        refreshTabNames(tabNameList);

        Intent intent = mActivity.getIntent();

        if (mSavedInstanceState == null) {
            saveSelectedBgmName(intent);
        } else {
            restoreSelectedBgm(mSavedInstanceState);
        }

        // Warns only when the downloader exists, the network is down and the database holds no
        // categories, meaning nothing beyond preloaded music can be shown.
        if (mBgmDownloadController != null &&
            !BGMProviderUtils.isNetworkAvailable(mActivity) &&
            mDatabaseHelper.getBGMCategoryListFromDB().isEmpty()) {
            Toast.makeText(mActivity, R.string.get_network_for_more_music, Toast.LENGTH_LONG).show();
        }

        final String bgmName = AppDataManager.getBGMNameSelected();
        String bgmCategory = getCategoryForBgmName(bgmName, tabNameList);
        LogUtils.log_d(TAG, "setViewPager: bgmCategory = " + bgmCategory);

        if (TextUtils.isEmpty(bgmCategory)) {
            bgmCategory = (String) AppDataManager.getTabNames().get(0);
        }
        final int tabNumber = AppDataManager.getTabIndex(bgmCategory);

        AppDataManager.setTabIndexSelectedTemp(tabNumber);
        // A stored index of -1 means none has been set yet, so this fills it once and later calls
        // leave it unchanged.
        if (AppDataManager.getTabIndexSelected() == -1) {
            AppDataManager.setTabIndexSelected(tabNumber);
        }

        mTabPagerAdapter = new TabPagerAdapter(mActivity, AppDataManager.getTabNames().size());

        mMainViewManager.setUpViewPager(mTabPagerAdapter);
        mMainViewManager.setUpSlidingTab();

        setViewPagerCurrentItem(tabNumber);
        // Writes the name read before the pager setup back as the selection, after the new adapter
        // is attached.
        AppDataManager.setBGMNameSelected(bgmName);

        LogUtils.log_d(TAG, "setViewPager: tabNumber: " + tabNumber + ", bgmCategory: " + bgmCategory);

        refreshLayout();
    }

    /**
     * Downloads on the temporary tab, which onPageSelected and setViewPager keep in sync with the
     * visible page.
     */
    public void startDownLoadItem(int downloadPosition) {
        final int tabNumber = AppDataManager.getTabIndexSelectedTemp();
        mTabPagerAdapter.clickToDownloadItem(tabNumber, downloadPosition);
    }

}
