package com.sec.android.app.ve.vebgm;

/**
 * Int handles for style resources, as accepted by setTheme or a ContextThemeWrapper. The private
 * constructor keeps this class from being instantiated.
 */
public final class R$style {
    private R$style() {
    }

    /**
     * Entries follow name order and rise by one. Capitalized names sort here just as the lowercase
     * names do in the other classes.
     */
    public static final int BGMProvider_Theme_Main = 2131427328;
    /**
     * Names extending another name, such as Common and Common_Parent, are separate handles.
     * Whether one style inherits from another cannot be read from these fields.
     */
    public static final int BGMProvider_Theme_Main_Common = 2131427329;
    public static final int BGMProvider_Theme_Main_Common_Parent = 2131427330;
    public static final int BGMProvider_Theme_Main_Customized_ActionBar_Menu = 2131427331;
    public static final int BGMProvider_Theme_Main_Customized_ActionBar_Menu_Common = 2131427332;
    public static final int BGMProvider_Theme_Main_Customized_ActionBar_Navigator = 2131427333;
    public static final int BGMProvider_Theme_Main_Customized_ActionBar_Navigator_Common = 2131427334;
    public static final int BGMProvider_Theme_Main_Customized_ActionBar_Title = 2131427335;
    public static final int BGMProvider_Theme_Main_Customized_ActionBar_Title_Common = 2131427336;
    public static final int BGMProvider_Theme_Main_Dialog_Alert = 2131427337;
    public static final int BGMProvider_Theme_Main_List_Title = 2131427338;
    public static final int BGMProvider_Theme_Main_List_Title_Selected = 2131427339;
    public static final int BGMProvider_Theme_Main_List_Title_Unselected = 2131427340;
    public static final int BGMProvider_Theme_Main_Tab_Title_Common = 2131427341;
    public static final int BGMProvider_Theme_Main_Tab_Title_Selected = 2131427342;
    public static final int BGMProvider_Theme_Main_Tab_Title_Unselected = 2131427343;
    /**
     * The TextAppearance_ and Widget_ entries use the same id range as the BGMProvider styles. Any
     * of them can be passed wherever a style handle is expected.
     */
    public static final int TextAppearance_Compat_Notification = 2131427344;
    public static final int TextAppearance_Compat_Notification_Info = 2131427345;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131427346;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131427347;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131427348;
    public static final int TextAppearance_Compat_Notification_Media = 2131427349;
    public static final int TextAppearance_Compat_Notification_Time = 2131427350;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131427351;
    public static final int TextAppearance_Compat_Notification_Title = 2131427352;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131427353;
    public static final int Widget_Compat_NotificationActionContainer = 2131427354;
    public static final int Widget_Compat_NotificationActionText = 2131427355;
    public static final int Widget_Support_CoordinatorLayout = 2131427356;
}
