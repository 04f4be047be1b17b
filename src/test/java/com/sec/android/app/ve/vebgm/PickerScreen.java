/*
 * Drives the picker activity from a test through its views alone. start builds the activity with
 * the caller's extras and runs it to resumed. tabs and tapTab read and click the tab strip, and
 * list finds the list of the page the pager shows. rows renders each adapter row afresh into a
 * line of text, and tapRow by title searches those same lines.
 */
package com.sec.android.app.ve.vebgm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sec.android.app.ve.vebgm.activity.VEBGMPickerActivity;
import com.sec.android.app.ve.vebgm.fragment.BgmTabFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker as a calling app starts it, read and tapped the way a user sees it.
 */
public final class PickerScreen {
    public final ActivityController<VEBGMPickerActivity> controller;
    public final VEBGMPickerActivity activity;

    private PickerScreen(ActivityController<VEBGMPickerActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    public static PickerScreen start(String requestApp, String selectedBgm) {
        Intent intent = new Intent(Device.app(), VEBGMPickerActivity.class);
        intent.putExtra("RequestAPP", requestApp);
        intent.putExtra("SelectedBGM", selectedBgm);
        // setup runs create, start, resume and visible, so the views exist once the constructor
        // reads the activity.
        return new PickerScreen(Robolectric.buildActivity(VEBGMPickerActivity.class, intent).setup());
    }

    public ViewPager pager() {
        return activity.findViewById(R.id.viewpager);
    }

    /** Tab titles in order; the one the strip marks is starred. */
    public List<String> tabs() {
        // The strip is the first child of the sliding tabs view and holds one child per tab, in
        // tab order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView title = strip.getChildAt(i).findViewById(R.id.tab_name);
            // A selected Sentimental tab, for example, reads "*Sentimental".
            tabs.add((title.isSelected() ? "*" : "") + title.getText());
        }
        return tabs;
    }

    public void tapTab(int index) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        // An index past the last tab gives a null child and throws.
        strip.getChildAt(index).performClick();
    }

    public ListView list() {
        // Only the fragment for the pager's current page that already has a view is returned; null
        // means none is attached yet.
        int current = pager().getCurrentItem();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BgmTabFragment && fragment.getView() != null
                    && fragment.getArguments().getInt("BGMTabFragment_Args_Tab_Index") == current) {
                return fragment.getView().findViewById(R.id.bgm_list_view);
            }
        }
        return null;
    }

    /** Each row of the shown tab as the adapter draws it now: title, then its state. */
    public List<String> rows() {
        List<String> rows = new ArrayList<>();
        ListView list = list();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convert view makes the adapter build a new row, so the state is read as it is
            // now rather than from a recycled view.
            View row = adapter.getView(i, null, list);
            StringBuilder text = new StringBuilder(((TextView) row.findViewById(R.id.bgm_song_title)).getText());
            if (((RadioButton) row.findViewById(R.id.radio_button)).isChecked()) {
                text.append(" [selected]");
            }
            if (row.findViewById(R.id.playing_icon).getVisibility() == View.VISIBLE) {
                text.append(" [playing]");
            }
            // The download states are checked in this order, so a row showing neither the icon nor
            // the progress circle counts as downloaded.
            if (row.findViewById(R.id.download_button).getVisibility() == View.VISIBLE) {
                text.append(" [download icon]");
            } else if (row.findViewById(R.id.downloading_progress_circle).getVisibility() == View.VISIBLE) {
                text.append(" [downloading]");
            } else {
                text.append(" [downloaded]");
            }
            TextView subtitle = row.findViewById(R.id.song_subtitle);
            if (subtitle.getVisibility() == View.VISIBLE) {
                text.append(" (").append(subtitle.getText()).append(')');
            }
            rows.add(text.toString());
        }
        return rows;
    }

    public void tapRow(int position) {
        ListView list = list();
        // The position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    public void tapRow(String title) {
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            // Matching the title plus a space keeps "Breeze" from matching a longer title that
            // starts with it; the rows are rendered again on each pass.
            if (rows().get(i).startsWith(title + " ")) {
                tapRow(i);
                return;
            }
        }
        throw new AssertionError("no row " + title + " in " + rows());
    }

    public void saveScreen(String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since its width and height size the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value has no effect; an existing file at the path is
            // overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
