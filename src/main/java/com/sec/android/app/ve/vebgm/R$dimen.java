package com.sec.android.app.ve.vebgm;

/**
 * Int handles for dimension resources. A field is an id, not a size in pixels or dp.
 * Resources.getDimension or getDimensionPixelSize turns it into an actual size.
 */
public final class R$dimen {
    private R$dimen() {
    }

    /**
     * Entries follow name order and rise by one per entry. Adding or renaming an entry can shift
     * every later value, so no value should be stored or compared across builds.
     */
    public static final int basic_actionbar_button_size = 2130968576;
    public static final int basic_actionbar_height = 2130968577;
    public static final int basic_actionbar_icon_margin = 2130968578;
    public static final int basic_actionbar_icon_size = 2130968579;
    public static final int basic_actionbar_menu_padding_end = 2130968580;
    public static final int basic_actionbar_menu_padding_start = 2130968581;
    public static final int basic_actionbar_menu_text_size = 2130968582;
    public static final int basic_actionbar_title_text_size = 2130968583;
    public static final int basic_background_corner_radius = 2130968584;
    /**
     * These five related handles are separate resources. Choosing one of them is left to the
     * calling code, not to anything in this class.
     */
    public static final int basic_list_criteria_phone_layout = 2130968585;
    public static final int basic_list_criteria_phone_layout_height = 2130968586;
    public static final int basic_list_criteria_phone_layout_large_tablet = 2130968587;
    public static final int basic_list_criteria_phone_layout_tablet = 2130968588;
    public static final int basic_list_criteria_phone_layout_winner = 2130968589;
    public static final int bgm_list_item_icon_margin_end = 2130968590;
    public static final int bgm_list_item_icon_size = 2130968591;
    public static final int bgm_list_item_margin_horizontal = 2130968592;
    public static final int bgm_list_item_radio_padding_start = 2130968593;
    public static final int bgm_list_item_radio_size = 2130968594;
    public static final int bgm_list_item_subtitle_text_size = 2130968595;
    public static final int bgm_list_item_title_margin_start = 2130968596;
    public static final int bgm_list_item_title_margin_top = 2130968597;
    public static final int bgm_list_item_title_text_size = 2130968598;
    public static final int bgm_tab_padding_start_end = 2130968599;
    public static final int bgm_tab_parent_height = 2130968600;
    public static final int bgm_tab_parent_margin_side = 2130968601;
    public static final int bgm_tab_parent_padding_side = 2130968602;
    public static final int bgm_tab_ripple_height = 2130968603;
    public static final int bgm_tab_selector_height = 2130968604;
    public static final int bgm_tab_selector_interval = 2130968605;
    public static final int bgm_tab_selector_padding = 2130968606;
    public static final int bgm_tab_selector_size = 2130968607;
    public static final int bgm_tab_title_margin_start = 2130968608;
    public static final int bgm_tab_title_min_width = 2130968609;
    public static final int bgm_tab_title_text_padding_vertical = 2130968610;
    public static final int bgm_tab_title_text_size = 2130968611;
    /**
     * The spelling bmg differs from the bgm entries above and places this entry after them. Code
     * must use this exact name.
     */
    public static final int bmg_list_item_height_padding = 2130968612;
    public static final int compat_button_inset_horizontal_material = 2130968613;
    public static final int compat_button_inset_vertical_material = 2130968614;
    public static final int compat_button_padding_horizontal_material = 2130968615;
    public static final int compat_button_padding_vertical_material = 2130968616;
    public static final int compat_control_corner_material = 2130968617;
    public static final int compat_notification_large_icon_max_height = 2130968618;
    public static final int compat_notification_large_icon_max_width = 2130968619;
    public static final int notification_action_icon_size = 2130968620;
    public static final int notification_action_text_size = 2130968621;
    public static final int notification_big_circle_margin = 2130968622;
    public static final int notification_content_margin_start = 2130968623;
    public static final int notification_large_icon_height = 2130968624;
    public static final int notification_large_icon_width = 2130968625;
    public static final int notification_main_column_padding_top = 2130968626;
    public static final int notification_media_narrow_margin = 2130968627;
    public static final int notification_right_icon_size = 2130968628;
    public static final int notification_right_side_padding_top = 2130968629;
    public static final int notification_small_icon_background_padding = 2130968630;
    public static final int notification_small_icon_size_as_large = 2130968631;
    public static final int notification_subtext_size = 2130968632;
    public static final int notification_top_pad = 2130968633;
    public static final int notification_top_pad_large_text = 2130968634;
    /**
     * These runtime entries are ordinary dimension handles. Their int values say nothing about the
     * sizes they stand for.
     */
    public static final int runtime_item_height = 2130968635;
    public static final int runtime_item_left_padding_text = 2130968636;
    public static final int runtime_item_top_padding = 2130968637;
    public static final int runtime_message_font_size = 2130968638;
    public static final int runtime_message_padding = 2130968639;
    public static final int subtitle_corner_radius = 2130968640;
    public static final int subtitle_outline_width = 2130968641;
    public static final int subtitle_shadow_offset = 2130968642;
    public static final int subtitle_shadow_radius = 2130968643;
    /**
     * Despite its name, the field's int value is a handle and not 1 or any pixel count. Only a
     * lookup through Resources yields the size.
     */
    public static final int unit_value_1dp = 2130968644;
}
