/*
 * A ViewPager that ignores swipe gestures: it never intercepts touches and reports no horizontal
 * scrolling, so pages change only through setCurrentItem calls.
 */
package com.sec.android.app.ve.vebgm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class BgmViewPager extends ViewPager {
    public BgmViewPager(Context context) {
        super(context);
    }

    public BgmViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollHorizontally(int dir) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
