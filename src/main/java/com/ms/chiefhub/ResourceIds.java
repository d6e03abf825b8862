/*
 * Groups named int constants into nested classes by kind: bool, color, drawable, mipmap, string
 * and style. There are no methods; each field is a public static int set from a literal when the
 * class loads. The fields are not final, so any code can reassign one, and because Java only
 * inlines final constants, callers read the current value at run time. Across the whole file the
 * values strictly ascend in the listed order, from the first bool to the last style, so no two
 * fields hold the same number.
 */
package com.ms.chiefhub;

/**
 * Final and with no instance members, so it only serves as a holder for the nested classes.
 */
public final class ResourceIds {

    /**
     * Four flags named for feature switches; each is an int, so a condition cannot test one
     * directly as true or false.
     */
    public static final class bool {
        public static int isBottomNavigation = 2131034146;
        public static int isChiefHubApp = 2131034155;
        public static int isDarkModeOn = 2131034167;
        public static int useDomainLevelBranding = 2131034287;
    }

    /**
     * Forty-six color names for headers, tabs, menus, mentions, file actions and the theme; within
     * the class the values rise in the listed order.
     */
    public static final class color {
        public static int app_icon_background = 2131099707;
        public static int bottom_menu_bg_color = 2131099766;
        public static int bottombar_color = 2131099769;
        public static int chat_bottom_compose_color = 2131099821;
        public static int chat_header_text_color = 2131099826;
        public static int compose_cross = 2131099881;
        public static int compose_final_action_color = 2131099884;
        public static int compose_tab_selected = 2131099890;
        public static int compose_tab_unselected = 2131099891;
        public static int default_tab_text_color = 2131099911;
        public static int file_action_copy_color = 2131100001;
        public static int file_action_more_color = 2131100002;
        public static int file_action_remove_color = 2131100003;
        public static int file_action_save_color = 2131100004;
        public static int header_bar_icon_txt_color = 2131100044;
        public static int header_bar_title_txt_color = 2131100045;
        public static int headerbar_icon_tint_color = 2131100050;
        public static int holo_blue_dark = 2131100055;
        public static int home_text_color = 2131100056;
        public static int lhs_profile_bg_color = 2131100075;
        public static int login_bg_disable_color = 2131100094;
        public static int mention_other = 2131100717;
        public static int mention_selected = 2131100718;
        public static int mention_self = 2131100719;
        public static int mention_unselected = 2131100720;
        public static int menu_icon_text_color = 2131100723;
        public static int menu_label_text_color = 2131100726;
        public static int pop_toaster_color = 2131100832;
        public static int pull_to_refresh = 2131100864;
        public static int quiz_color_disable = 2131100871;
        public static int quiz_color_light = 2131100872;
        public static int rhs_team_list_default_color = 2131100879;
        public static int right_bubble_bg_color = 2131100881;
        public static int root_folder_color = 2131100886;
        public static int selected_tab_text_color = 2131100911;
        public static int share_bottom_icon_color = 2131100915;
        public static int slide_unread_count_bg_color = 2131100924;
        public static int sliding_drop_icon_color = 2131100925;
        public static int sliding_menu_list_item_bg_default = 2131100926;
        public static int sliding_menu_list_item_bg_selected = 2131100927;
        public static int tab_indicator_color = 2131100945;
        public static int team_detail_text_item_color = 2131100956;
        public static int theme_color = 2131100966;
        public static int theme_color_dark = 2131100968;
        public static int unreadCountColor = 2131101004;
        public static int wiki_details_menu = 2131101028;
    }

    /**
     * Ten drawable names for notification icons, the app icon, splash images and selected-state
     * backgrounds.
     */
    public static final class drawable {
        public static int app_notif = 2131230911;
        public static int app_notif_o = 2131230912;
        public static int appicon = 2131230913;
        public static int backgroud_splash = 2131230963;
        public static int headerbar_btn_selector_selected = 2131231542;
        public static int logo_about_screen = 2131231762;
        public static int main_menu_item_clicked = 2131231780;
        public static int menu_list_selected_item_color = 2131231841;
        public static int more_option_selected = 2131231860;
        public static int splash_logo = 2131232284;
    }

    /**
     * Three names for the app icon, its foreground layer and a round form.
     */
    public static final class mipmap {
        public static int app_icon = 2131755008;
        public static int app_icon_foreground = 2131755009;
        public static int app_icon_round = 2131755010;
    }

    /**
     * Twenty-six string names, covering links, the app name, Firebase and Google settings, storage
     * folder paths and the file provider name; each field holds an int, not the text its name
     * suggests.
     */
    public static final class string {
        public static int about_sitelink_label = 2131951656;
        public static int about_supportlink_label = 2131951657;
        public static int app_link_domain_url = 2131951721;
        public static int app_name = 2131951723;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131951869;
        public static int custom_notification = 2131951941;
        public static int default_web_client_id = 2131951960;
        public static int firebase_database_url = 2131971838;
        public static int gcm_defaultSenderId = 2131971859;
        public static int google_api_key = 2131971875;
        public static int google_app_id = 2131971876;
        public static int google_crash_reporting_api_key = 2131971878;
        public static int google_storage_bucket = 2131971879;
        public static int import_doc_in_app_temp_path = 2131971943;
        public static int menu_settings = 2131972179;
        public static int project_id = 2131972515;
        public static int sample_url_txt = 2131972598;
        public static int sdcard_app_folder_path = 2131972607;
        public static int sdcard_docs_downloaded_path = 2131972608;
        public static int sdcard_docs_path = 2131972609;
        public static int sdcard_docs_temp_path = 2131972610;
        public static int sdcard_path = 2131972612;
        public static int sdcard_profile_images_path = 2131972613;
        public static int sdcard_temp_folder_path = 2131972614;
        public static int str_default_domain_url = 2131973253;
        public static int str_file_provider_name = 2131973482;
    }

    /**
     * Three style names, one theme without a title, one button text appearance and one progress
     * bar style.
     */
    public static final class style {
        public static int AppThemeNoTitle = 2132017172;
        public static int TextAppearance_MyApp_Button = 2132017814;
        public static int progressBar = 2132018454;
    }
}
