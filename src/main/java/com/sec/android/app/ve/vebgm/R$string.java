package com.sec.android.app.ve.vebgm;

/**
 * Int handles for string resources. Pass one to Context.getString to get the text; the field
 * itself is not text.
 */
public final class R$string {
    private R$string() {
    }

    public static final int accessibility_selected = 2131361792;
    public static final int app_name = 2131361793;
    /**
     * The bgm_tab_ entries are in name order. Their order here need not match the order in which
     * tabs are shown.
     */
    public static final int bgm_tab_comics = 2131361794;
    public static final int bgm_tab_dynamic = 2131361795;
    public static final int bgm_tab_happy = 2131361796;
    public static final int bgm_tab_intense = 2131361797;
    public static final int bgm_tab_lounge = 2131361798;
    public static final int bgm_tab_lovely = 2131361799;
    public static final int bgm_tab_mystery = 2131361800;
    public static final int bgm_tab_relaxing = 2131361801;
    public static final int bgm_tab_sentimental = 2131361802;
    public static final int bgm_tab_upbeat = 2131361803;
    public static final int button_confirm = 2131361804;
    public static final int cancel = 2131361805;
    public static final int cant_download = 2131361806;
    public static final int common_google_play_services_enable_button = 2131361807;
    public static final int common_google_play_services_enable_text = 2131361808;
    public static final int common_google_play_services_enable_title = 2131361809;
    public static final int common_google_play_services_install_button = 2131361810;
    public static final int common_google_play_services_install_text = 2131361811;
    public static final int common_google_play_services_install_title = 2131361812;
    public static final int common_google_play_services_notification_ticker = 2131361813;
    public static final int common_google_play_services_unknown_issue = 2131361814;
    public static final int common_google_play_services_unsupported_text = 2131361815;
    public static final int common_google_play_services_update_button = 2131361816;
    public static final int common_google_play_services_update_text = 2131361817;
    public static final int common_google_play_services_update_title = 2131361818;
    public static final int common_google_play_services_updating_text = 2131361819;
    public static final int common_google_play_services_wear_update_text = 2131361820;
    public static final int common_open_on_phone = 2131361821;
    public static final int common_signin_button_text = 2131361822;
    public static final int common_signin_button_text_long = 2131361823;
    /**
     * The value after this one is skipped: get_network_for_more_music is two above download.
     * Entries in this class are therefore not all consecutive, and no handle may be derived by
     * adding an offset.
     */
    public static final int download = 2131361824;
    public static final int get_network_for_more_music = 2131361826;
    public static final int highlight_bgm = 2131361827;
    public static final int highlight_edit_done = 2131361828;
    public static final int hq_not_support_detail = 2131361829;
    public static final int internal_server_error = 2131361830;
    public static final int legal_notice = 2131361831;
    public static final int license_expired = 2131361832;
    public static final int max_daily_request_exceed = 2131361833;
    public static final int my_music = 2131361834;
    public static final int navigate_up = 2131361835;
    public static final int permission_name_storage = 2131361836;
    public static final int permission_title = 2131361837;
    public static final int provider_permission_description = 2131361838;
    public static final int provider_permission_label = 2131361839;
    public static final int request_permission_rationale = 2131361840;
    public static final int server_error = 2131361841;
    public static final int settings = 2131361842;
    /**
     * This is a string handle, distinct from the integer resource of a similar name in R$integer.
     */
    public static final int status_bar_notification_info_overflow = 2131361843;
    public static final int storage_full_popup = 2131361844;
    public static final int storage_is_full = 2131361845;
    /**
     * Despite its name, this handle refers to a string and not to a number of tabs. Read it with
     * getString or getQuantityString according to how the resource is defined.
     */
    public static final int tab_count = 2131361846;
    /**
     * R$id.title has the same name but a different value, so string lookups must name this class.
     */
    public static final int title = 2131361847;
    public static final int title_disclaimer = 2131361848;
    public static final int toast_unable_play = 2131361849;
    public static final int tts_button_itself = 2131361850;
}
