/*
 * Builds and maintains the main screen of an Activity. It sets the content view, replaces the
 * platform action bar with a custom bar that holds back and add buttons and a title, and wires a
 * pager to a sliding tab strip. The constructor runs init, which inflates the layout and sets up
 * the action bar. The owner must then call setUpViewPager before setUpSlidingTab, because the tab
 * strip is bound to the pager that setUpViewPager stores. handleConfigurationChanged reapplies
 * colors, sizes and the selected tab from resources and needs both setup calls to have run.
 */
package com.sec.android.app.ve.vebgm.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sec.android.app.ve.vebgm.R;
import com.sec.android.app.ve.vebgm.adapter.TabPagerAdapter;
import com.sec.android.app.ve.vebgm.util.AppDataManager;
import com.sec.android.app.ve.vebgm.util.BGMProviderUtils;
import com.sec.android.app.ve.vebgm.util.DisplayManager;
import com.sec.android.app.ve.vebgm.util.LogUtils;

import java.util.Optional;

public class BgmMainViewManager {
    private static final String TAG = "Asset_BgmMainViewManager";

    /**
     * Must be an Activity: init, hideBasicActionBar and updateLayout cast it, and any other
     * Context type throws ClassCastException.
     */
    private final Context mContext;

    private RelativeLayout mRootView;
    private RelativeLayout mActionBarLayout;
    private TextView mActionbarTitle;
    private ImageView mActionbarBackIcon;
    private ImageView mActionbarAddIcon;
    private RelativeLayout mActionbarAddButton;
    private RelativeLayout mActionBarBackButton;
    private final View.OnClickListener mClickListener;
    private BgmViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    private final ViewPager.OnPageChangeListener mPageChangeListener;

    public BgmMainViewManager(Context context, View.OnClickListener clickListener, ViewPager.OnPageChangeListener pageChangeListener) {
        mContext = context;
        mClickListener = clickListener;
        mPageChangeListener = pageChangeListener;
        init();
    }

    /**
     * Hides the platform action bar so only the custom bar from the layout shows; does nothing
     * when the Activity has no action bar.
     */
    private void hideBasicActionBar() {
        Activity activity = (Activity) mContext;
        ActionBar actionBar = activity.getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.hide();
    }

    private void init() {
        LogUtils.log_d(TAG, "init");
        Activity activity = (Activity) mContext;
        activity.setContentView(R.layout.activity_bgm);
        mRootView = activity.findViewById(R.id.root);
        setUpActionBar();
    }

    /**
     * The spoken description is the label, a comma and the resource button word, while the tooltip
     * and hover text use the label alone. A missing button is skipped.
     */
    private void initActionbarButton(RelativeLayout actionbarButton, String stringId) {
        if (actionbarButton == null) {
            return;
        }
        actionbarButton.setOnClickListener(mClickListener);
        actionbarButton.setContentDescription(stringId + ", " + mContext.getResources().getString(R.string.button));
        actionbarButton.setTooltipText(stringId);
        BGMProviderUtils.setHovering(actionbarButton, stringId);
    }

    /**
     * Finds every custom bar view inside the bar layout, so that layout must be in the content
     * view set by init. updateLayout then applies sizes and icons.
     */
    private void setUpActionBar() {
        LogUtils.log_d(TAG, "setUpActionBar");
        hideBasicActionBar();
        mActionBarLayout = mRootView.findViewById(R.id.bgm_layout_actionbar);
        mActionBarBackButton = mActionBarLayout.findViewById(R.id.button_back);
        mActionbarAddButton = mActionBarLayout.findViewById(R.id.button_add);
        mActionbarBackIcon = mActionBarLayout.findViewById(R.id.button_back_icon);
        mActionbarAddIcon = mActionBarLayout.findViewById(R.id.button_add_icon);
        mActionbarTitle = mActionBarLayout.findViewById(R.id.actionbar_title);
        initActionbarButton(mActionBarBackButton, mContext.getResources().getString(R.string.back));
        initActionbarButton(mActionbarAddButton, mContext.getResources().getString(R.string.add));
        updateLayout();
    }

    private void updateActionBarTitle() {
        if (mActionbarTitle == null) {
            return;
        }
        mActionbarTitle.setTextAppearance(R.style.ve_actionbar_title);
        BGMProviderUtils.adjustOriginalTextSize(mActionbarTitle, mContext.getResources().getDimensionPixelSize(
                R.dimen.ve_bgm_actionbar_title_text_font_size));
        mActionbarTitle.setSelected(true);
    }

    private void updateActionbarButton(RelativeLayout button) {
        if (button == null) {
            return;
        }
        // Makes the button square by setting both height and width to one dimension value, then
        // resets the background drawable.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
        params.height = params.width = mContext.getResources().getDimensionPixelSize(
                R.dimen.ve_bgm_actionbar_button_size);
        button.setLayoutParams(params);
        button.setBackground(mContext.getDrawable(R.drawable.ve_list_effect_hoveroff));
    }

    private void updateActionbarButtons() {
        updateActionbarIcon(mActionbarBackIcon, R.drawable.ic_back);
        updateActionbarIcon(mActionbarAddIcon, R.drawable.ic_add);
        updateActionbarButton(mActionBarBackButton);
        updateActionbarButton(mActionbarAddButton);
    }

    private void updateActionbarIcon(ImageView icon, int iconId) {
        if (icon == null) {
            return;
        }
        Resources resources = mContext.getResources();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        params.height = params.width = resources.getDimensionPixelSize(R.dimen.ve_bgm_actionbar_icon_size);
        // Reloads the drawable and tint from resources on each call, so theme or size changes
        // reach the icon.
        icon.setImageDrawable(resources.getDrawable(iconId, null));
        icon.setColorFilter(mContext.getColor(R.color.ve_bgm_navigation_icon_color));
        icon.setLayoutParams(params);
        // Only the back arrow is mirrored: rotationY 180 flips it in right-to-left layouts and 0
        // restores it otherwise, so switching back to left-to-right also undoes the flip.
        if (iconId == R.drawable.ic_back) {
            icon.setRotationY(resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? 180.0f
                    : 0.0f);
        }
    }

    private void updateActionbarLayout() {
        if (mActionBarLayout == null) {
            return;
        }
        int actionBarHeight = mContext.getResources().getDimensionPixelSize(R.dimen.ve_bgm_actionbar_height);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mActionBarLayout.getLayoutParams();
        params.height = actionBarHeight;
        mActionBarLayout.setLayoutParams(params);
    }

    /**
     * Called from setUpActionBar and again from handleConfigurationChanged, so each step re-reads
     * resources rather than caching them.
     */
    private void updateLayout() {
        DisplayManager.setSystemUiVisible((Activity) mContext);
        updateActionbarLayout();
        updateActionbarButtons();
        updateActionBarTitle();
    }

    private void updateSlidingTabLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSlidingTabLayout.getLayoutParams();
        params.height = mContext.getResources().getDimensionPixelSize(R.dimen.ve_bgm_tab_height);
        mSlidingTabLayout.setLayoutParams(params);
        mSlidingTabLayout.refreshTabStrips();
        mSlidingTabLayout.invalidate();
    }

    private void updateViewPager() {
        // Restores the tab index that AppDataManager holds, jumping without scroll animation so
        // the restored page shows at once.
        int selectedTabIndex = AppDataManager.getTabIndexSelectedTemp();
        mViewPager.setCurrentItem(selectedTabIndex, false);
        mViewPager.invalidate();
    }

    public void handleConfigurationChanged() {
        // Requires setUpViewPager and setUpSlidingTab to have run, since the tab strip and the
        // pager are both used directly here.
        mRootView.setBackgroundColor(mContext.getColor(R.color.ve_activity_background));
        updateSlidingTabLayout();
        updateViewPager();
        updateLayout();
    }

    public void refreshSlidingTab() {
        // Does nothing before setUpSlidingTab has run, because the tab strip field is still null
        // then.
        Optional.ofNullable(mSlidingTabLayout).ifPresent(View::invalidate);
    }

    public void setUpSlidingTab() {
        LogUtils.log_d(TAG, "setUpSlidingTab");
        mSlidingTabLayout = mRootView.findViewById(R.id.sliding_tabs);
        // Binds the strip to the pager stored by setUpViewPager; calling this first would pass a
        // null pager.
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    public void setUpViewPager(TabPagerAdapter listPagerAdapter) {
        mViewPager = mRootView.findViewById(R.id.viewpager);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        mViewPager.setAdapter(listPagerAdapter);
    }

    public void setViewPagerCurrentItem(int index) {
        mViewPager.setCurrentItem(index, false);
    }
}
