/*
 * Holds int constants for string resources, grouped in the nested StringIds class so callers write
 * AppResources.StringIds.name. BaseActivity reads three of them when it asks for permissions or
 * handles a permission that was refused for good.
 */
package com.lt.plugin;

public final class AppResources {
    /**
     * Each value is used as a resource ID as it stands, so it must equal the ID of the matching
     * string in the packaged resources. Context.getString throws Resources.NotFoundException for
     * an ID it cannot find.
     */
    public static final class StringIds {
        public static final int abc_action_bar_home_description = 2131755012;
        public static final int abc_action_bar_up_description = 2131755013;
        public static final int abc_action_menu_overflow_description = 2131755014;
        public static final int abc_action_mode_done = 2131755015;
        public static final int abc_activity_chooser_view_see_all = 2131755016;
        public static final int abc_activitychooserview_choose_application = 2131755017;
        public static final int abc_capital_off = 2131755018;
        public static final int abc_capital_on = 2131755019;
        public static final int abc_font_family_body_1_material = 2131755020;
        public static final int abc_font_family_body_2_material = 2131755021;
        public static final int abc_font_family_button_material = 2131755022;
        public static final int abc_font_family_caption_material = 2131755023;
        public static final int abc_font_family_display_1_material = 2131755024;
        public static final int abc_font_family_display_2_material = 2131755025;
        public static final int abc_font_family_display_3_material = 2131755026;
        public static final int abc_font_family_display_4_material = 2131755027;
        public static final int abc_font_family_headline_material = 2131755028;
        public static final int abc_font_family_menu_material = 2131755029;
        public static final int abc_font_family_subhead_material = 2131755030;
        public static final int abc_font_family_title_material = 2131755031;
        public static final int abc_search_hint = 2131755032;
        public static final int abc_searchview_description_clear = 2131755033;
        public static final int abc_searchview_description_query = 2131755034;
        public static final int abc_searchview_description_search = 2131755035;
        public static final int abc_searchview_description_submit = 2131755036;
        public static final int abc_searchview_description_voice = 2131755037;
        public static final int abc_shareactionprovider_share_with = 2131755038;
        public static final int abc_shareactionprovider_share_with_application = 2131755039;
        public static final int abc_toolbar_collapse_description = 2131755040;
        public static final int app_name = 2131755063;
        /**
         * plugin_cancel and plugin_go_setting are passed by BaseActivity to
         * EasyPermissions.checkDeniedPermissionsNeverAskAgain as the button labels of its settings
         * dialog.
         */
        public static final int plugin_cancel = 2131755159;
        public static final int plugin_go_setting = 2131755160;
        public static final int plugin_m_n = 2131755161;
        public static final int plugin_not_packaged = 2131755162;
        /**
         * This is the default rationale text. BaseActivity uses it whenever the caller's
         * rationaleResId is 0 or negative, both when requesting permissions and in the settings
         * dialog after a denial.
         */
        public static final int plugin_request_perm_setting = 2131755167;
        public static final int search_menu_title = 2131755186;
        public static final int status_bar_notification_info_overflow = 2131755205;
    }

}
