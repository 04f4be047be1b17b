package com.sec.android.app.ve.vebgm;

/**
 * Int handles for integer resources. Resources.getInteger returns the actual number; the field
 * value is only its handle.
 */
public final class R$integer {
    private R$integer() {
    }

    public static final int basic_list_width_dex_by_100 = 2131165184;
    public static final int basic_list_width_large_tablet_by_100 = 2131165185;
    public static final int basic_list_width_phone_by_100 = 2131165186;
    public static final int basic_list_width_tablet_by_100 = 2131165187;
    public static final int basic_list_width_winner_by_100 = 2131165188;
    public static final int cancel_button_image_alpha = 2131165189;
    public static final int google_play_services_version = 2131165190;
    /**
     * This is an integer handle even though its name reads like a flag.
     */
    public static final int is_night_mode = 2131165191;
    public static final int status_bar_notification_info_maxnum = 2131165192;
}
