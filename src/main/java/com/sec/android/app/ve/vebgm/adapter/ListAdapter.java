/*
 * Builds one list row per BGM name and works out each row's state from shared sources: the saved
 * selection and temporary selection in AppDataManager, download status from the
 * BgmDownloadController singleton, whether BGMPlayer is playing, and the package id set through
 * setPackageIdSelected. getView inflates a fresh row, binds its views through a ViewHolder, and
 * sets the title, expiry subtitle, download icon and divider. setVisibilityForItems then takes the
 * downloaded branch, where the radio button is checked or unchecked and the equalizer shown or
 * hidden, or the not-downloaded branch, where a download icon or a progress spinner is shown.
 * Names are turned into package ids through the constructor's map. One animated equalizer drawable
 * is tracked across all rows.
 */
package com.sec.android.app.ve.vebgm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sec.android.app.ve.vebgm.R;
import com.sec.android.app.ve.vebgm.downloader.BgmDownloadController;
import com.sec.android.app.ve.vebgm.player.BGMPlayer;
import com.sec.android.app.ve.vebgm.util.AppDataManager;
import com.sec.android.app.ve.vebgm.util.BGMProviderUtils;
import com.sec.android.app.ve.vebgm.util.Constants;
import com.sec.android.app.ve.vebgm.util.ItemDownloadStatus;
import com.sec.android.app.ve.vebgm.util.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * ListAdaptor class used to show BGM list.
 */
public class ListAdapter extends BaseAdapter {

    private static final String TAG = "Asset_ListAdapter";
    /**
     * Display names in row order; getCount and getView index into this list, and the last index is
     * the row drawn without a divider.
     */
    private final ArrayList mBgmNameList;
    private final BgmDownloadController mBgmDownloadController;
    private final Context mContext;
    /**
     * Maps each display name to its package id, which is used for download status, licence expiry
     * and selection matching.
     */
    private final LinkedHashMap mBgmPackageIdMap;
    /**
     * The equalizer drawable most recently started by showEqualizer; hideEqualizer stops this one,
     * whichever row it belongs to.
     */
    private AnimationDrawable mAnimatedEqualizerDrawable = null;
    /**
     * Package id chosen by a caller; a row whose package matches it is drawn selected even when
     * the saved list index points elsewhere.
     */
    private String mPackageIdSelected = "";

    public ListAdapter(Context context, ArrayList arrayList,
                       LinkedHashMap BgmPackageIdNameResolveMap) {
        mContext = context;
        mBgmNameList = arrayList;
        mBgmPackageIdMap = BgmPackageIdNameResolveMap;
        mBgmDownloadController = BgmDownloadController.getInstance();
        LogUtils.log_d(TAG, "ListAdapter: arrayList count: " + arrayList.size());
    }

    private void enableDivider(ViewHolder viewHolder, boolean enableDivider) {
        viewHolder.mDivider.setVisibility(enableDivider ? View.VISIBLE : View.GONE);
    }

    private void hideEqualizer(ImageView v) {
        LogUtils.log_d(TAG, "hideEqualizer");
        v.setVisibility(View.GONE);
        if (mAnimatedEqualizerDrawable != null) {
            mAnimatedEqualizerDrawable.stop();
        }
    }

    /**
     * Looks up every row view once and stores the holder as the view's tag; the download icon gets
     * its accessibility text and hover label here.
     */
    private ViewHolder initViewHolder(View v, Resources resources) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mRadioButton = v.findViewById(R.id.radio_button);
        viewHolder.mBgmTitle = v.findViewById(R.id.bgm_song_title);
        viewHolder.mBgmSubtitle = v.findViewById(R.id.song_subtitle);
        viewHolder.mDownloadIcon = v.findViewById(R.id.download_button);
        viewHolder.mDownloadIcon.setContentDescription(resources.getString(R.string.bgm_download));
        BGMProviderUtils.setHovering(viewHolder.mDownloadIcon, resources.getString(R.string.bgm_download));
        viewHolder.mPlayingIcon = v.findViewById(R.id.playing_icon);
        viewHolder.mLoadingProgress = v.findViewById(R.id.downloading_progress_circle);
        viewHolder.mDivider = v.findViewById(R.id.horizontal_divider);
        v.setTag(viewHolder);
        return viewHolder;
    }

    /**
     * Both checks read the same status from the download controller, so a package counts as
     * downloaded or processing but not both.
     */
    private boolean isBGMDownloaded(String packageId) {
        return mBgmDownloadController.getFlagBGMDownloaded(packageId)
                == ItemDownloadStatus.DOWNLOADED;
    }

    private boolean isBGMProcessing(String packageId) {
        return mBgmDownloadController.getFlagBGMDownloaded(packageId)
                == ItemDownloadStatus.PROCESSING;
    }

    private void setVisibilityForItems(ViewHolder viewHolder, Resources res, int position,
                                       String packageId,
                                       String bgmName,
                                       int listIndexSelected,
                                       String bgmNameSelected,
                                       boolean isPlayingBGM) {
        // Preloaded songs are treated as downloaded by name alone, even when the controller has no
        // download record for them.
        if (isBGMDownloaded(packageId) || Constants.PRELOADED_BGM_SONGS.contains(bgmName)) {
            setVisibilityWhenBGMDownloaded(viewHolder, res, position, packageId, bgmName,
                    listIndexSelected, bgmNameSelected, isPlayingBGM);
        } else {
            String downloadInProgressSongName = AppDataManager.getBGMNameSelectedTemp();
            int downloadInProgressPosition = AppDataManager.getListIndexSelectedTemp();
            LogUtils.log_d(TAG, "getView: isDownloading = " + mBgmDownloadController.isDownloadingBGM());
            // The spinner shows when this row is the one whose download was started and a download
            // is running, or when its package is still processing. For example, if the temporary
            // index is 3 and the temporary name is "rain", row 3 named "Rain" shows the spinner
            // while downloading, because the name match ignores case.
            if (((downloadInProgressPosition == position)
                    && (downloadInProgressSongName.equalsIgnoreCase(bgmName)
                    && mBgmDownloadController.isDownloadingBGM()))
                    || isBGMProcessing(packageId)) {
                viewHolder.mDownloadIcon.setVisibility(View.GONE);
                viewHolder.mLoadingProgress.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mDownloadIcon.setVisibility(View.VISIBLE);
                viewHolder.mLoadingProgress.setVisibility(View.GONE);
            }
            // Rows that are not downloaded are always drawn unchecked with the unselected style,
            // so they cannot appear selected.
            viewHolder.mBgmTitle.setTextAppearance(R.style.bgm_unselected_song_name_text);
            viewHolder.mRadioButton.setChecked(false);
            viewHolder.mRadioButton.setButtonTintList(ColorStateList.valueOf(
                    res.getColor(R.color.bgm_unselected_song_name_color, null)));
        }
    }

    private void setVisibilityWhenBGMDownloaded(ViewHolder viewHolder, Resources res, int position,
                                                String packageId,
                                                String bgmName,
                                                int listIndexSelected,
                                                String bgmNameSelected,
                                                boolean isPlayingBGM) {
        // If any item is processing, selection by index and name is suppressed; a match on the
        // package id still selects the row.
        boolean isItemProcessing = mBgmDownloadController.anyItemProcessing();
        viewHolder.mDownloadIcon.setVisibility(View.GONE);
        viewHolder.mLoadingProgress.setVisibility(View.GONE);
        // A row is selected only when the temporary tab equals the committed tab, and either its
        // position and name match the saved selection while nothing is processing, or its package
        // id matches mPackageIdSelected. For example, with tab 1 in both places, a saved index of
        // 2 and the same name at position 2, row 2 is checked.
        if ((AppDataManager.getTabIndexSelectedTemp() == AppDataManager.getTabIndexSelected())
                && (((listIndexSelected == position)
                && BGMProviderUtils.compareBgmSong(bgmNameSelected, bgmName)
                && !isItemProcessing)
                || getPackageIdSelected().equalsIgnoreCase(packageId))) {
            viewHolder.mBgmTitle.setTextAppearance(R.style.bgm_selected_song_name_text);
            // Screen readers announce the selected state before the song name.
            viewHolder.mBgmTitle.setContentDescription(res.getString(R.string.bgm_selected)
                    + ", " + bgmName);
            viewHolder.mRadioButton.setChecked(true);
            viewHolder.mRadioButton.setButtonTintList(ColorStateList.valueOf(
                    res.getColor(R.color.bgm_selected_song_name_color, null)));
            if (isPlayingBGM) {
                showEqualizer(viewHolder.mPlayingIcon);
            } else {
                hideEqualizer(viewHolder.mPlayingIcon);
            }
        } else {
            viewHolder.mBgmTitle.setTextAppearance(R.style.bgm_unselected_song_name_text);
            viewHolder.mRadioButton.setChecked(false);
            viewHolder.mRadioButton.setButtonTintList(ColorStateList.valueOf(
                    res.getColor(R.color.bgm_unselected_song_name_color, null)));
            // When nothing is playing, the shared animation is also stopped. While music plays,
            // this row's icon stays hidden by setupPlayingIcon, and the animation another row
            // started keeps running.
            if (!isPlayingBGM) {
                hideEqualizer(viewHolder.mPlayingIcon);
            }
        }
    }

    private void setupBGMTitle(ViewHolder viewHolder, Resources res, String bgmName) {
        viewHolder.mBgmTitle.setText(bgmName);
        BGMProviderUtils.adjustOriginalTextSize(viewHolder.mBgmTitle,
                res.getDimensionPixelSize(R.dimen.text_view_default_font_size));
        // An expired licence shows the "expired" subtitle in the expired colour; otherwise the
        // subtitle is left as the layout defines it.
        if (mBgmDownloadController.isLicenseExpired((String) mBgmPackageIdMap.get(bgmName))) {
            viewHolder.mBgmSubtitle.setTextColor(res.getColor(R.color.download_icon_color_expired, null));
            viewHolder.mBgmSubtitle.setText(res.getString(R.string.expired));
            viewHolder.mBgmSubtitle.setVisibility(View.VISIBLE);
        }
    }

    private void setupDownloadIcon(ViewHolder viewHolder, Resources res, int position) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.mDownloadIcon.getLayoutParams();
        // The icon is made square, using the same dimension for width and height.
        params.width
                = params.height
                = res.getDimensionPixelSize(R.dimen.bgm_download_button_size);
        viewHolder.mDownloadIcon.setLayoutParams(params);
        viewHolder.mDownloadIcon.setImageDrawable(res.getDrawable(R.drawable.download_icon, null));
        viewHolder.mDownloadIcon.setColorFilter(res.getColor(R.color.download_icon_color, null), PorterDuff.Mode.SRC_ATOP);
        // The listener captures this row's position and passes it to the download controller's
        // clickToDownLoadItem.
        viewHolder.mDownloadIcon.setOnClickListener(view -> {
            if (mBgmDownloadController != null) {
                mBgmDownloadController.clickToDownLoadItem(position);
            }
        });
    }

    private void setupPlayingIcon(ViewHolder viewHolder, Resources res) {
        viewHolder.mPlayingIcon.setVisibility(View.GONE);
        viewHolder.mPlayingIcon.setColorFilter(res.getColor(R.color.bgm_selected_song_name_color, null), PorterDuff.Mode.SRC_ATOP);
    }

    private void showEqualizer(ImageView v) {
        v.setVisibility(View.VISIBLE);
        // The icon's drawable must be an AnimationDrawable, because the cast fails for any other
        // type; it becomes the shared drawable that hideEqualizer stops.
        mAnimatedEqualizerDrawable = (AnimationDrawable) v.getDrawable();
        LogUtils.log_d(TAG, "showEqualizer: " + mAnimatedEqualizerDrawable);
        // Starting the animation is posted to the view's queue, so it runs after the current
        // getView pass rather than inside it.
        v.post(() -> mAnimatedEqualizerDrawable.start());
    }

    @Override
    public int getCount() {
        return mBgmNameList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the name at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getPackageIdSelected() {
        return mPackageIdSelected;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtils.log_d(TAG, "getView: arrayList: " + mBgmNameList.get(position) + ", position = " + position);
        LayoutInflater layoutInflater = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View v;
        if (layoutInflater == null) {
            return null;
        }
        Resources res = mContext.getResources();
        // A new row is inflated on every call and convertView is ignored, which is why the
        // ViewHolder lint check is suppressed; each row therefore starts from the layout's
        // defaults.
        v = layoutInflater.inflate(R.layout.list_divider, parent, false);
        ViewHolder viewHolder = initViewHolder(v, res);
        int listIndexSelected = AppDataManager.getListIndexSelected();
        String bgmName = (String) mBgmNameList.get(position);
        String packageId = (String) mBgmPackageIdMap.get(bgmName);
        String bgmNameSelected = AppDataManager.getBGMNameSelected();
        // Playback state is read once per row and decides whether a selected row shows the
        // equalizer.
        boolean isPlayingBGM = BGMPlayer.getInstance().isPlaying();
        LogUtils.log_d(TAG, "getView: selectedBgmName = " + bgmNameSelected + ", bgmName = " + bgmName);
        setupBGMTitle(viewHolder, res, bgmName);
        setupDownloadIcon(viewHolder, res, position);
        setupPlayingIcon(viewHolder, res);
        // With 5 names, positions 0 to 3 get a divider and position 4 does not.
        enableDivider(viewHolder, position != mBgmNameList.size() - 1);
        setVisibilityForItems(viewHolder, res, position, packageId, bgmName,
                listIndexSelected, bgmNameSelected, isPlayingBGM);
        return v;
    }

    public void setPackageIdSelected(String packageIdSelected) {
        mPackageIdSelected = packageIdSelected;
    }

    /**
     * Holds the looked-up child views of one row so the setup helpers can reach them without more
     * findViewById calls.
     */
    static class ViewHolder {

        RadioButton mRadioButton;
        ImageView mPlayingIcon;
        ImageView mDownloadIcon;
        TextView mBgmTitle;
        TextView mBgmSubtitle;
        ProgressBar mLoadingProgress;
        View mDivider;

        ViewHolder() {
        }
    }
}
