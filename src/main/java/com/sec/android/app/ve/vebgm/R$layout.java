package com.sec.android.app.ve.vebgm;

/**
 * Int handles for layout resources, as taken by LayoutInflater.inflate or Activity.setContentView.
 */
public final class R$layout {
    private R$layout() {
    }

    /**
     * The four bgm_ layouts sort first and rise by one. Their order reflects names only, not how
     * the screens nest.
     */
    public static final int bgm_custom_action_bar = 2131230720;
    public static final int bgm_list_fragment = 2131230721;
    public static final int bgm_list_item = 2131230722;
    public static final int bgm_main_activity = 2131230723;
    public static final int notification_action = 2131230724;
    public static final int notification_action_tombstone = 2131230725;
    public static final int notification_media_action = 2131230726;
    public static final int notification_media_cancel_action = 2131230727;
    public static final int notification_template_big_media = 2131230728;
    public static final int notification_template_big_media_custom = 2131230729;
    public static final int notification_template_big_media_narrow = 2131230730;
    public static final int notification_template_big_media_narrow_custom = 2131230731;
    public static final int notification_template_custom_big = 2131230732;
    public static final int notification_template_icon_group = 2131230733;
    public static final int notification_template_lines_media = 2131230734;
    public static final int notification_template_media = 2131230735;
    public static final int notification_template_media_custom = 2131230736;
    public static final int notification_template_part_chronometer = 2131230737;
    public static final int notification_template_part_time = 2131230738;
    /**
     * This handle sits among library-style names only because of sort order. It belongs to the
     * same id range as every other entry here.
     */
    public static final int runtime_permission_rationale = 2131230739;
    public static final int tab_title = 2131230740;
}
