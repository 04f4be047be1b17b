/*
 * Lays out tab views in a row and draws the selection indicator beneath them. The indicator is a
 * horizontal run of overlapping circles. SlidingTabLayout feeds it the pager position and
 * fractional offset through onViewPagerPageChanged, and each redraw places the indicator between
 * the current tab's title and the next one's in proportion to that offset. The circle size and
 * colour are loaded from resources at construction and again on every configuration change.
 */
package com.sec.android.app.ve.vebgm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sec.android.app.ve.vebgm.R;

class SlidingTabStrip extends LinearLayout {
    private final Paint mPaint = new Paint();
    private int mSelectedPosition;
    private float mSelectionOffset;
    private int mSize;

    @SuppressLint("WrongConstant")
    public SlidingTabStrip(Context context) {
        super(context, null);
        // LinearLayout skips onDraw by default. Without this line the indicator would never
        // appear.
        setWillNotDraw(false);
        handleOrientationChange();
    }

    /**
     * One circle is drawn per pixel of the title width minus the padding. Example: mSize 8 gives a
     * starting offset of (8+25)/2 = 16, and a title 125 wide gives 100 circles of radius 4. These
     * run from start+16 to start+115 at the top of the indicator image.
     */
    private void drawSelectedIndicator(Canvas canvas, int position) {
        RelativeLayout tabLayout = (RelativeLayout) this.getChildAt(position);
        TextView tabName = (TextView) tabLayout.findViewById(R.id.tab_name);
        View indicatorImg = tabLayout.findViewById(R.id.tab_selected_indication_img);

        int startOfIndicator = getLeftPositionOfSelectedIndicator(tabLayout, tabName, position);
        int width = tabName.getWidth() - SlidingTabLayout.TAB_NAME_EXTENDED_WIDTH;

        int offset = (mSize + SlidingTabLayout.TAB_NAME_EXTENDED_WIDTH) / 2;
        int top = indicatorImg.getTop();
        for (int i = 0; i < width; i++) {
            canvas.drawCircle(startOfIndicator + offset, top, mSize / 2.0f, mPaint);
            offset++;
        }
    }

    /**
     * Interpolates linearly toward the next title's left edge. Example: current 100, next 300,
     * offset 0.25 gives 0.25*300 + 0.75*100 = 150. The last tab has no neighbour and keeps its own
     * position.
     */
    private int getLeftPositionOfSelectedIndicator(View tabLayout, TextView tabName, int position) {
        int startOfIndicator = tabLayout.getLeft() + tabName.getLeft();

        if (mSelectionOffset > 0 && position < (getChildCount() - 1)) {
            RelativeLayout nextTabLayout = (RelativeLayout) this.getChildAt(position + 1);
            TextView tabTitleView = (TextView) nextTabLayout.findViewById(R.id.tab_name);

            startOfIndicator =
                    (int) (mSelectionOffset * nextTabLayout.getLeft() + mSelectionOffset * tabTitleView.getLeft()
                            + (1.0f - mSelectionOffset) * startOfIndicator);
        }

        return startOfIndicator;
    }

    @SuppressLint("WrongConstant")
    private void handleOrientationChange() {
        Resources resources = getResources();

        mSize = resources
                .getDimensionPixelSize(R.dimen.bgm_indication_img_size);
        mPaint.setColor(resources
                .getColor(R.color.selection_img_color_bgm, null));
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handleOrientationChange();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int childCount = getChildCount();
        if (childCount > 0) {
            drawSelectedIndicator(canvas, mSelectedPosition);
        }
    }

    /**
     * Invalidating forces onDraw to run with the new position and offset.
     */
    void onViewPagerPageChanged(int position, float positionOffset) {
        mSelectedPosition = position;
        mSelectionOffset = positionOffset;
        invalidate();
    }
}
