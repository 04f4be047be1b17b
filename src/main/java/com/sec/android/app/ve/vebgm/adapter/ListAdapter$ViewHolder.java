package com.sec.android.app.ve.vebgm.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Row view references, filled by initViewHolder and stored as the row's tag.
 */
class ListAdapter$ViewHolder {

    RadioButton mRadioButton;
    ImageView mPlayingIcon;
    ImageView mDownloadIcon;
    TextView mBgmTitle;
    TextView mBgmSubtitle;
    ProgressBar mLoadingProgress;
    View mDivider;

    ListAdapter$ViewHolder() {
    }
}
