package com.sec.android.app.ve.vebgm;

/**
 * Int handles for drawable resources. Pass one to Context.getDrawable or
 * ImageView.setImageResource; the field itself holds no image data.
 */
public final class R$drawable {
    private R$drawable() {
    }

    /**
     * Entries follow name order and rise by one. A drawable's place in this list carries no
     * meaning.
     */
    public static final int actionbar_ripple_background = 2131034112;
    public static final int common_full_open_on_phone = 2131034113;
    public static final int common_google_signin_btn_icon_dark = 2131034114;
    public static final int common_google_signin_btn_icon_dark_focused = 2131034115;
    public static final int common_google_signin_btn_icon_dark_normal = 2131034116;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131034117;
    public static final int common_google_signin_btn_icon_disabled = 2131034118;
    public static final int common_google_signin_btn_icon_light = 2131034119;
    public static final int common_google_signin_btn_icon_light_focused = 2131034120;
    public static final int common_google_signin_btn_icon_light_normal = 2131034121;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131034122;
    /**
     * R$color holds a field with this same name and a different value. Mixing up the two classes
     * passes the wrong kind of handle.
     */
    public static final int common_google_signin_btn_text_dark = 2131034123;
    public static final int common_google_signin_btn_text_dark_focused = 2131034124;
    public static final int common_google_signin_btn_text_dark_normal = 2131034125;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131034126;
    public static final int common_google_signin_btn_text_disabled = 2131034127;
    public static final int common_google_signin_btn_text_light = 2131034128;
    public static final int common_google_signin_btn_text_light_focused = 2131034129;
    public static final int common_google_signin_btn_text_light_normal = 2131034130;
    public static final int common_google_signin_btn_text_light_normal_background = 2131034131;
    public static final int equalizer_icon = 2131034132;
    public static final int fastscroll_thumb = 2131034133;
    public static final int fastscroll_thumb_mtrl_alpha = 2131034134;
    public static final int googleg_disabled_color_18 = 2131034135;
    public static final int googleg_standard_color_18 = 2131034136;
    public static final int ic_add = 2131034137;
    public static final int ic_back = 2131034138;
    public static final int ic_launcher = 2131034139;
    public static final int list_rounded_background = 2131034140;
    public static final int notification_action_background = 2131034141;
    public static final int notification_bg = 2131034142;
    public static final int notification_bg_low = 2131034143;
    public static final int notification_bg_low_normal = 2131034144;
    public static final int notification_bg_low_pressed = 2131034145;
    public static final int notification_bg_normal = 2131034146;
    public static final int notification_bg_normal_pressed = 2131034147;
    public static final int notification_icon_background = 2131034148;
    public static final int notification_template_icon_bg = 2131034149;
    public static final int notification_template_icon_low_bg = 2131034150;
    public static final int notification_tile_bg = 2131034151;
    public static final int notify_panel_notification_icon_bg = 2131034152;
    public static final int story_video_editor_ic_download = 2131034153;
    /**
     * The three now_playing frames hold consecutive values. Code that steps from one frame to the
     * next by adding one depends on their names staying adjacent in sort order, so referencing
     * each by name is safer.
     */
    public static final int story_video_editor_ic_now_playing_01 = 2131034154;
    public static final int story_video_editor_ic_now_playing_02 = 2131034155;
    public static final int story_video_editor_ic_now_playing_03 = 2131034156;
    public static final int theme_ripple = 2131034157;
}
