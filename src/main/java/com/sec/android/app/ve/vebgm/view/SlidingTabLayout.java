/*
 * Builds a horizontally scrolling row of tab titles for a ViewPager and keeps it in step with
 * paging in both directions. The tab names and the initially highlighted index come from
 * AppDataManager; setViewPager registers this view as the pager's page listener and builds the
 * row. Tapping a tab moves the pager, and pager scroll callbacks move the drawn indicator and
 * auto-scroll the row so the current title stays visible. Selection changes restyle every title
 * and write the index back to AppDataManager, so a later rebuild highlights the same tab.
 */
package com.sec.android.app.ve.vebgm.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sec.android.app.ve.vebgm.R;
import com.sec.android.app.ve.vebgm.util.AppDataManager;
import com.sec.android.app.ve.vebgm.util.Constants;
import com.sec.android.app.ve.vebgm.util.LogUtils;

import java.util.ArrayList;

public class SlidingTabLayout extends HorizontalScrollView implements
        View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "Asset_SlidingTabLayout";
    /**
     * Extra pixels added to each measured title width; SlidingTabStrip subtracts the same amount
     * when sizing its indicator, so the two classes must agree on it.
     */
    public static final int TAB_NAME_EXTENDED_WIDTH = 25;
    private ViewPager mViewPager;
    private SlidingTabStrip mTabStrip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        setUpLayout(context);
    }

    /**
     * Scrolls just enough to reveal the whole title plus its padding. Example: left 400, width
     * 100, scrollX 0, view width 480 gives 400+100+25-0-480 = 45, so the row scrolls right by 45.
     * A title whose left edge is hidden (left 50, scrollX 120) gives -70 and scrolls left by 70.
     */
    private void checkToSmoothScroll(View selectedTitle) {
        int offset =
                selectedTitle.getLeft() + selectedTitle.getWidth() + TAB_NAME_EXTENDED_WIDTH
                        - getScrollX() - this.getMeasuredWidth();
        if (offset > 0) {
            smoothScrollBy(offset, 0);
        }

        offset = selectedTitle.getLeft() - getScrollX();
        if (offset < 0) {
            smoothScrollBy(offset, 0);
        }
    }

    /**
     * The index must be valid for the AppDataManager list, which matches the strip's children only
     * while that list is unchanged since the last rebuild.
     */
    private String getTabName(int index) {
        ArrayList<String> tabNames = AppDataManager.getTabNames();
        return Constants.getTabName(getContext(), tabNames.get(index));
    }

    /**
     * Inflates one tab per name, in list order, so child index equals page index. onClick and
     * onPageScrolled rely on this.
     */
    private void populateTabStrip() {
        LogUtils.log_d(TAG, "populateTabStrip");

        Context context = getContext();
        ArrayList<String> tabNames = AppDataManager.getTabNames();
        int tabIndexSelected = AppDataManager.getTabIndexSelectedTemp();

        final int count = tabNames.size();
        LogUtils.log_d(TAG, "populateTabStrip: " + count);
        for (int i = 0; i < count; i++) {
            View tabView =
                    LayoutInflater.from(getContext()).inflate(R.layout.layout_top_button_bgm, mTabStrip, false);

            TextView tabTitleView = (TextView) tabView.findViewById(R.id.tab_name);
            String tabName = Constants.getTabName(context, tabNames.get(i));
            tabTitleView.setText(tabName);

            LogUtils.log_d(TAG, "populateTabStrip: i = " + i + ", tabIndexSelected = " + tabIndexSelected);

            if (i == tabIndexSelected) {
                LogUtils.log_d(TAG, "populateTabStrip: tabIndexSelected = " + tabIndexSelected);
                tabTitleView.setTextAppearance(R.style.SELECTED_TAB_TEXT_APPEARANCE);
                tabTitleView.setSelected(true);
            } else {
                tabTitleView.setTextAppearance(R.style.UN_SELECTED_TAB_TEXT_APPEARANCE);
                tabTitleView.setSelected(false);
            }

			/*it will make sure it will not ellipsize the text*/
            ViewGroup.LayoutParams params = tabTitleView.getLayoutParams();
            // Measuring with an unspecified spec yields the text's natural width. The width is
            // then fixed to that value plus the padding.
            tabTitleView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            params.width = tabTitleView.getMeasuredWidth() + TAB_NAME_EXTENDED_WIDTH;
            tabTitleView.setLayoutParams(params);

            // Positions are 1-based for accessibility, e.g. the third of five tabs is announced
            // with 3 and 5.
            setTitleDescription(tabTitleView, tabName, i + 1, count);

            // The same padded width is passed on so the outer tab view can add its side margins.
            updateTabViewLayout(tabView, tabTitleView.getMeasuredWidth() + TAB_NAME_EXTENDED_WIDTH);
            tabView.setOnClickListener(this);
            mTabStrip.addView(tabView);
        }
    }

    /**
     * The tab name is joined to a resource string, and index and count are supplied as format
     * arguments to the combined string.
     */
    private void setTitleDescription(TextView tabTitleView,
                                     String tabName, int index, int count) {
        String description = String.format(tabName + ", " +
                getResources().getString(R.string.asset_accessibility_tab_name), index, count);
        tabTitleView.setContentDescription(description);
    }

    private void setUpLayout(Context context) {
        LogUtils.log_d(TAG, "setUpLayout");
        setHorizontalScrollBarEnabled(false);
        // Together with the MATCH_PARENT strip, this lets tabs stretch across the full width when
        // they fit without scrolling.
        setFillViewport(true);
        mTabStrip = new SlidingTabStrip(context);
        this.addView(mTabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void updateTabViewLayout(View tabView, int tabNameWidth) {
        Resources resources = getResources();
        // Tab width is the padded title width plus twice the margin dimension. Example: title 80 +
        // 25 = 105, with margin 12, gives 129.
        int tabWidth =
                tabNameWidth + resources.getDimensionPixelSize(R.dimen.tab_layout_margin_top_bgm)
                        * 2;

        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) tabView.getLayoutParams();
        // Weight 1 shares any leftover strip width equally among tabs. The minimum width below
        // keeps short titles from producing tiny tabs.
        params.weight = 1;
        params.width = tabWidth;
        tabView.setLayoutParams(params);
        tabView.setMinimumWidth(resources
                .getDimensionPixelSize(R.dimen.minimum_tab_width_bgm));
    }

    /**
     * Finds the tapped child by identity to get its page index. The jump is not animated, and the
     * pager's own callbacks then do the restyling.
     */
    @Override
    public void onClick(View v) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            if (v == mTabStrip.getChildAt(i)) {
                if (mViewPager != null) {
                    LogUtils.log_i(TAG, "onClick: tab: " + getTabName(i));
                    mViewPager.setCurrentItem(i, false);
                }

                return;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        final int tabCount = mTabStrip.getChildCount();
        // The pager may report a position beyond the current tabs, for example while the strip is
        // being rebuilt, so out-of-range positions are ignored.
        if (position < 0 || position >= tabCount) {
            return;
        }

        mTabStrip.onViewPagerPageChanged(position, positionOffset);

        View selectedTitle = mTabStrip.getChildAt(position);

        checkToSmoothScroll(selectedTitle);
    }

    /**
     * Restyles every tab, not only the old and new one. This requires each tab root to be a
     * RelativeLayout.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            RelativeLayout tabView = (RelativeLayout) mTabStrip.getChildAt(i);
            TextView tabTitleView = (TextView) tabView.findViewById(R.id.tab_name);

            tabTitleView.setSingleLine(true);

            if (i == position) {
                tabTitleView.setTextAppearance(R.style.SELECTED_TAB_TEXT_APPEARANCE);
                tabTitleView.setSelected(true);
            } else {
                tabTitleView.setTextAppearance(R.style.UN_SELECTED_TAB_TEXT_APPEARANCE);
                tabTitleView.setSelected(false);
            }
        }

        // Persisting the index lets refreshTabStrips restore the highlight.
        AppDataManager.setTabIndexSelectedTemp(position);
    }

    /**
     * Clearing first prevents duplicate tabs when this is called again after the tab list changes.
     */
    public void refreshTabStrips() {
        LogUtils.log_d(TAG, "refreshTabStrips");
        mTabStrip.removeAllViews();
        populateTabStrip();
    }

    /**
     * Passing null only clears the stored pager. The row is not rebuilt, and tab taps then do
     * nothing.
     */
    public void setViewPager(ViewPager viewPager) {
        LogUtils.log_d(TAG, "setViewPager: " + viewPager);
        mViewPager = viewPager;

        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(this);
            refreshTabStrips();
        }
    }
}
