package com.sec.android.app.ve.vebgm;

/**
 * Int handles for view and tag ids. They are passed to findViewById or matched in switch cases,
 * which compile-time constants allow.
 */
public final class R$id {
    private R$id() {
    }

    /**
     * Entries are in name order and rise by one. A view id is only meaningful as a whole value and
     * must never be built by arithmetic.
     */
    public static final int action0 = 2131099648;
    public static final int action_container = 2131099649;
    public static final int action_divider = 2131099650;
    public static final int action_image = 2131099651;
    public static final int action_text = 2131099652;
    public static final int actionbar_add_button = 2131099653;
    public static final int actionbar_add_icon = 2131099654;
    public static final int actionbar_back_button = 2131099655;
    public static final int actionbar_back_icon = 2131099656;
    public static final int actionbar_layout = 2131099657;
    public static final int actionbar_title = 2131099658;
    public static final int actionbar_title_layout = 2131099659;
    public static final int actions = 2131099660;
    public static final int adjust_height = 2131099661;
    public static final int adjust_width = 2131099662;
    /**
     * Short generic names such as all, auto and none are ids in their own right. Their values do
     * not match same-named entries in other classes.
     */
    public static final int all = 2131099663;
    public static final int async = 2131099664;
    public static final int auto = 2131099665;
    public static final int bgm_item_check_button = 2131099666;
    public static final int bgm_list_fragment_layout = 2131099667;
    public static final int bgm_list_view = 2131099668;
    public static final int bgm_root_layout = 2131099669;
    public static final int bgmusic_subtext = 2131099670;
    public static final int bgmusic_title = 2131099671;
    public static final int blocking = 2131099672;
    public static final int bottom = 2131099673;
    public static final int cancel_action = 2131099674;
    public static final int center = 2131099675;
    public static final int center_horizontal = 2131099676;
    public static final int center_vertical = 2131099677;
    public static final int chronometer = 2131099678;
    public static final int clip_horizontal = 2131099679;
    public static final int clip_vertical = 2131099680;
    public static final int custom_action_bar_layout = 2131099681;
    public static final int dark = 2131099682;
    public static final int divider = 2131099683;
    public static final int download_icon = 2131099684;
    public static final int end = 2131099685;
    public static final int end_padder = 2131099686;
    public static final int fill = 2131099687;
    public static final int fill_horizontal = 2131099688;
    public static final int fill_vertical = 2131099689;
    public static final int forever = 2131099690;
    /**
     * icon, icon_group, icon_only and icon_parent are four unrelated ids. Sharing a prefix does
     * not group them.
     */
    public static final int icon = 2131099691;
    public static final int icon_group = 2131099692;
    public static final int icon_only = 2131099693;
    public static final int icon_parent = 2131099694;
    public static final int indicatorView = 2131099695;
    public static final int info = 2131099696;
    public static final int italic = 2131099697;
    public static final int left = 2131099698;
    public static final int light = 2131099699;
    public static final int line1 = 2131099700;
    public static final int line3 = 2131099701;
    public static final int list_layout = 2131099702;
    public static final int loading_progress = 2131099703;
    public static final int media_actions = 2131099704;
    public static final int none = 2131099705;
    public static final int normal = 2131099706;
    public static final int notification_background = 2131099707;
    public static final int notification_main_column = 2131099708;
    public static final int notification_main_column_container = 2131099709;
    public static final int permission_icon = 2131099710;
    public static final int permission_msg = 2131099711;
    public static final int permission_name = 2131099712;
    public static final int playing_icon = 2131099713;
    public static final int right = 2131099714;
    public static final int right_icon = 2131099715;
    public static final int right_side = 2131099716;
    public static final int sliding_tabs = 2131099717;
    public static final int standard = 2131099718;
    public static final int start = 2131099719;
    public static final int status_bar_latest_event_content = 2131099720;
    /**
     * tabTitle and tabTitleText are distinct ids with different values. Passing one where the
     * other is expected finds a different view or none.
     */
    public static final int tabTitle = 2131099721;
    public static final int tabTitleText = 2131099722;
    /**
     * The tag_ entries share this id space with view ids. Every value in this class is unique, so
     * none of them can collide with a view id from this class.
     */
    public static final int tag_transition_group = 2131099723;
    public static final int tag_unhandled_key_event_manager = 2131099724;
    public static final int tag_unhandled_key_listeners = 2131099725;
    public static final int text = 2131099726;
    public static final int text2 = 2131099727;
    public static final int time = 2131099728;
    /**
     * R$string.title has the same name but a different value. Passing this id where a string is
     * expected resolves to the wrong resource.
     */
    public static final int title = 2131099729;
    public static final int top = 2131099730;
    public static final int view_pager = 2131099731;
    public static final int wide = 2131099732;
}
