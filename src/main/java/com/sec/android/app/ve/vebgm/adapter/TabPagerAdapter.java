/*
 * Supplies a fixed number of BgmTabFragment pages to a view pager. It also keeps a SparseArray of
 * the fragments currently instantiated, keyed by page position, so callers can reach a tab's
 * fragment by index. instantiateItem records each fragment and destroyItem removes it. The public
 * helpers look up a page and do nothing, or return "" or false, when that page is not currently in
 * the map. getItem creates each fragment with the network state at the moment it is made.
 */
package com.sec.android.app.ve.vebgm.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.sec.android.app.ve.vebgm.fragment.BgmTabFragment;
import com.sec.android.app.ve.vebgm.util.BGMProviderUtils;
import com.sec.android.app.ve.vebgm.util.LogUtils;

import java.util.Optional;

/**
 * Adapter class used to show supported BGM tab.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = "Asset_TabPagerAdapter";

    private final FragmentActivity mActivity;
    /**
     * Fixed at construction; getCount returns it, and getItem returns null when it is zero or
     * less.
     */
    private final int mPageCount;
    /**
     * Fragments currently alive, keyed by page position; only instantiateItem fills it and only
     * destroyItem clears entries.
     */
    private final SparseArray mFragmentList = new SparseArray();

    public TabPagerAdapter(FragmentActivity context, int pageCount) {
        super(context.getSupportFragmentManager());
        mActivity = context;
        mPageCount = pageCount;
    }

    public void clickToDownloadItem(int position, int childPosition) {
        // Only a page that is currently instantiated receives the call; otherwise the request is
        // dropped.
        Optional.ofNullable((BgmTabFragment) mFragmentList.get(position))
                .ifPresent(fragment -> fragment.engageSelectedBgm(childPosition));
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        BgmTabFragment fragment = (BgmTabFragment) mFragmentList.get(position);
        LogUtils.criticalLog(TAG, "destroyItem(" + position + ") => " + fragment);
        FragmentTransaction trans = mActivity.getSupportFragmentManager().beginTransaction();
        if (fragment != null) {
            trans.remove(fragment);
        }
        // The entry is removed before super.destroyItem, so the helper methods stop reaching this
        // page at once.
        mFragmentList.remove(position);
        super.destroyItem(viewGroup, position, object);
    }

    @Override
    public void finishUpdate(final ViewGroup viewGroup) {
        // A NullPointerException from the base class is logged and swallowed, so a failed pager
        // update does not crash the screen.
        try {
            super.finishUpdate(viewGroup);
        } catch (final NullPointerException nullPointerException) {
            LogUtils.log_e(TAG, "finishUpdate: " + nullPointerException.toString());
        }
    }

    public String getBgmNameFromPosition(int position, int childPosition) {
        return Optional.ofNullable((BgmTabFragment) mFragmentList.get(position))
                .map(fragment -> fragment.getBgmName(childPosition))
                .orElse("");
    }

    @Override
    public int getCount() {
        return mPageCount;
    }

    @Override
    public Fragment getItem(int position) {
        if (mPageCount > 0) {
            // Network availability is checked each time a page fragment is created and passed to
            // it as a network-unavailable flag.
            boolean networkUnavailable = !BGMProviderUtils.isNetworkAvailable(mActivity);
            BgmTabFragment fragment = new BgmTabFragment(position, networkUnavailable);
            LogUtils.criticalLog(TAG, "getItem(" + position + ") => " + fragment);
            return fragment;
        }
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // The base class returns either a fragment restored from saved state or one from getItem;
        // either way it is cast to BgmTabFragment and recorded, so the helpers work for restored
        // pages too.
        Fragment fragment = (Fragment) super.instantiateItem(viewGroup, position);
        LogUtils.criticalLog(TAG, "instantiateItem(" + position + ") => " + fragment);
        mFragmentList.put(position, (BgmTabFragment) fragment);
        return fragment;
    }

    public boolean isFreeLicenseBgmSong(int position, int childPosition) {
        return Optional.ofNullable((BgmTabFragment) mFragmentList.get(position))
                .map(fragment -> fragment.isFreeLicenseBgmSong(childPosition))
                .orElse(false);
    }

    public boolean isPlayingBGM(int position) {
        return Optional.ofNullable((BgmTabFragment) mFragmentList.get(position))
                .map(BgmTabFragment::isPlayingBGM)
                .orElse(false);
    }

    public void refreshCurrentFragment(int position, boolean isPlayingBGMTrack) {
        Optional.ofNullable((BgmTabFragment) mFragmentList.get(position))
                .ifPresent(fragment -> fragment.refreshFragment(isPlayingBGMTrack));
    }

    public void stopBGM(int position) {
        Optional.ofNullable((BgmTabFragment) mFragmentList.get(position))
                .ifPresent(BgmTabFragment::stopBgm);
    }
}
