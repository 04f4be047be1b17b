package com.sec.android.app.ve.vebgm;

/**
 * Int handles for color resources. A field holds the handle, not an ARGB color. Read the color
 * through the Resources API.
 */
public final class R$color {
    private R$color() {
    }

    /**
     * Entries are in name order and rise by one. Code must not depend on a color's position in
     * this list.
     */
    public static final int actionbar_icon_tint_color = 2130903040;
    public static final int color_black100 = 2130903041;
    public static final int color_black50 = 2130903042;
    public static final int color_gray04_100 = 2130903043;
    public static final int color_gray08_100 = 2130903044;
    public static final int color_grayD6_100 = 2130903045;
    public static final int color_grayF2_100 = 2130903046;
    public static final int color_grayFA_100 = 2130903047;
    public static final int color_primary = 2130903048;
    public static final int color_real_black8 = 2130903049;
    public static final int color_tab_title_text = 2130903050;
    public static final int color_tab_title_text_unselected = 2130903051;
    public static final int color_white100 = 2130903052;
    public static final int color_white16 = 2130903053;
    /**
     * The same name also appears in R$drawable with a different value. The enclosing class decides
     * which handle is meant, so the class must always be named explicitly.
     */
    public static final int common_google_signin_btn_text_dark = 2130903054;
    public static final int common_google_signin_btn_text_dark_default = 2130903055;
    public static final int common_google_signin_btn_text_dark_disabled = 2130903056;
    public static final int common_google_signin_btn_text_dark_focused = 2130903057;
    public static final int common_google_signin_btn_text_dark_pressed = 2130903058;
    public static final int common_google_signin_btn_text_light = 2130903059;
    public static final int common_google_signin_btn_text_light_default = 2130903060;
    public static final int common_google_signin_btn_text_light_disabled = 2130903061;
    public static final int common_google_signin_btn_text_light_focused = 2130903062;
    public static final int common_google_signin_btn_text_light_pressed = 2130903063;
    public static final int common_google_signin_btn_tint = 2130903064;
    public static final int divider_color = 2130903065;
    public static final int free_license_text_color = 2130903066;
    public static final int license_expired_color = 2130903067;
    public static final int notification_action_color_filter = 2130903068;
    public static final int notification_icon_bg_color = 2130903069;
    public static final int notification_material_background_media_default_color = 2130903070;
    public static final int primary_text_default_material_dark = 2130903071;
    public static final int radio_btn_tint_color = 2130903072;
    public static final int ripple_material_light = 2130903073;
    public static final int secondary_text_default_material_dark = 2130903074;
    public static final int secondary_text_default_material_light = 2130903075;
    public static final int text_color = 2130903076;
    /**
     * This is the last color handle. A value taken from any other class is not a color handle,
     * even if the numbers happen to sit close together.
     */
    public static final int window_background_color = 2130903077;
}
