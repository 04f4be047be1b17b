/*
 * Holds the static tables the picker reads: the ten category names, their tab-title resources, the
 * preloaded and licence-free song names, and which preloaded song sits in which category.
 * getTabName maps a category to its title by index.
 */
package com.sec.android.app.ve.vebgm.util;

import android.content.Context;

import com.sec.android.app.ve.vebgm.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Fixed data of the picker: the categories in tab order, the preloaded songs shipped under
 * assets/bgm/ and the songs free of licence.
 */
public class Constants {

    /**
     * Tab order, as SALogSender.getEdiForTab numbers the tabs. The server lists each one as
     * "BGM_" + category.
     */
    public static final String[] BGM_CATEGORIES = {"Relaxing", "Sentimental", "Lounge", "Mystery", "Lovely",
            "Happy", "Intense", "Comics", "Dynamic", "Upbeat"};

    /**
     * Category of each tab for the preloaded songs, index-aligned with BGM_CATEGORIES.
     */
    public static final String[] PRELOADED_BGM_CATEGORIES = BGM_CATEGORIES;

    /**
     * Songs shipped in assets/bgm/<lower-case name>/, index-aligned with PRELOADED_FILE_NAMES.
     */
    public static final List<String> PRELOADED_BGM_SONGS = Arrays.asList("Breeze", "Memories", "Sunshine");

    /**
     * Folder of each preloaded song under .story/preloads/: its name with spaces as underscores,
     * in lower case.
     */
    public static final String[] PRELOADED_FILE_NAMES = {"breeze", "memories", "sunshine"};

    public static final List<String> FREE_LICENSE_BGM_SONGS = Arrays.asList("Breeze", "Memories", "Sunshine",
            "Daydream");

    /**
     * Keeps insertion order, so iteration gives Relaxing, Sentimental, Happy. Categories not put
     * here have no entry, and get returns null for them.
     */
    public static final LinkedHashMap<String, ArrayList<String>> BGM_CATEGORY_SONGS_HASH_MAP = new LinkedHashMap<>();

    /**
     * Must stay index-aligned with BGM_CATEGORIES, because getTabName takes the title at the index
     * where the category was found.
     */
    private static final int[] TAB_TITLES = {R.string.bgm_tab_relaxing, R.string.bgm_tab_sentimental,
            R.string.bgm_tab_lounge, R.string.bgm_tab_mystery, R.string.bgm_tab_lovely, R.string.bgm_tab_happy,
            R.string.bgm_tab_intense, R.string.bgm_tab_comics, R.string.bgm_tab_dynamic, R.string.bgm_tab_upbeat};

    static {
        // Each list is copied into an ArrayList because the list from Arrays.asList is fixed-size,
        // and add on it would throw.
        BGM_CATEGORY_SONGS_HASH_MAP.put("Relaxing", new ArrayList<>(Arrays.asList("Breeze")));
        BGM_CATEGORY_SONGS_HASH_MAP.put("Sentimental", new ArrayList<>(Arrays.asList("Memories")));
        BGM_CATEGORY_SONGS_HASH_MAP.put("Happy", new ArrayList<>(Arrays.asList("Sunshine")));
    }

    /**
     * Apps that start the picker, told apart by the RequestAPP extra.
     */
    public enum LauncherApp {
        VideoEditor,
        CreateMovie,
        StoryVideoEditor,
        VideoTrimmer,
        SlowMotion
    }

    /**
     * Title shown on the tab of the category; an unknown category is shown as it is.
     */
    public static String getTabName(Context context, String category) {
        int index = Arrays.asList(BGM_CATEGORIES).indexOf(category);
        // The lookup is case-sensitive: "Happy" finds index 5 and the bgm_tab_happy title, while
        // "happy", "Jazz" or null give -1 and come back unchanged.
        return index < 0 ? category : context.getString(TAB_TITLES[index]);
    }
}
