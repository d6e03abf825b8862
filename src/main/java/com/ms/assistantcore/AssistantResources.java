/*
 * Holds the integer resource ids of the assistant core module, grouped by resource type in nested
 * classes, so callers write AssistantResources.color.textColor and pass the id to a resource
 * lookup such as colorResource. None of the values is computed; each is a fixed literal. The
 * fields are static but not final, so they are not compile-time constants. Each read returns the
 * field's current value instead of a number copied into the caller, and assigning to a field
 * changes what every later lookup receives.
 */
package com.ms.assistantcore;

/**
 * Resource ids of the assistant core module.
 */

public final class AssistantResources {
    /**
     * Drawable ids: the two launcher icon layers plus the placeholder images, with separate land
     * and potrai entries beside the base placeholder_image.
     */
    public final static class drawable {
        /**
         * Background and foreground layers have adjacent ids, 2131231584 and 2131231585.
         */
        public static int ic_launcher_background = 2131231584;
        public static int ic_launcher_foreground = 2131231585;
        /**
         * The plain placeholder and the three placeholder_image entries are distinct ids. Code
         * that picks one for orientation must name the entry it wants.
         */
        public static int placeholder = 2131232000;
        public static int placeholder_image = 2131232006;
        public static int placeholder_image_land = 2131232008;
        public static int placeholder_image_potrai = 2131232009;
    }
    /**
     * Font ids. The six values form one consecutive run, from 2131296262 to 2131296267, in the
     * order the fields are declared.
     */
    public final static class font {
        public static int fa_brands_400 = 2131296262;
        public static int fa_duotone_900 = 2131296263;
        public static int fa_light_300 = 2131296264;
        public static int fa_regular_400 = 2131296265;
        public static int fa_solid_900 = 2131296266;
        public static int fa_thin_100 = 2131296267;
    }

    /**
     * Launcher icon ids, square and round, as two adjacent values.
     */
    public final static class mipmap {
        public static int ic_launcher = 2131755011;
        public static int ic_launcher_round = 2131755012;
    }
    /**
     * A single theme id for the module.
     */
    public final static class style {
        public static int Theme_Assistant = 2132017841;
    }

    /**
     * Color ids. TextLabelContent reads textColor for its label text, and WhiteCardContent reads
     * whiteCard for its card color, both on each run that is not skipped.
     */
    public final static class color {
        /**
         * The bg_color entries follow name order as text, so bg_color10 (2131099740) sits between
         * bg_color1 (2131099739) and bg_color2 (2131099741). Code that counts bg_color1 to
         * bg_color10 by id arithmetic would not walk them in numeric order.
         */
        public static int bg_color1 = 2131099739;
        public static int bg_color10 = 2131099740;
        public static int bg_color2 = 2131099741;
        public static int bg_color3 = 2131099742;
        public static int bg_color4 = 2131099743;
        public static int bg_color5 = 2131099744;
        public static int bg_color6 = 2131099745;
        public static int bg_color7 = 2131099746;
        public static int bg_color8 = 2131099747;
        public static int bg_color9 = 2131099748;
        public static int black = 2131099751;
        public static int bottomSheetBg = 2131099763;
        public static int dividerColor = 2131099961;
        public static int feedbackCard = 2131099998;
        public static int hintColor = 2131100053;
        public static int imageFilter = 2131100064;
        public static int logBtnColor = 2131100092;
        public static int overLayBg = 2131100811;
        /**
         * The purple and teal shades are separate ids with no computed link between them; each is
         * looked up by its own field.
         */
        public static int purple_200 = 2131100865;
        public static int purple_500 = 2131100866;
        public static int purple_700 = 2131100867;
        public static int screenBg = 2131100900;
        public static int teal_200 = 2131100954;
        public static int teal_700 = 2131100955;
        public static int textColor = 2131100961;
        public static int textColorSecondary = 2131100962;
        public static int white = 2131101020;
        public static int whiteCard = 2131101021;
    }
    /**
     * String ids for labels, prompts and messages. Callers must use each field as it is named,
     * because any lookup goes by the field and not by text.
     */
    public final static class string{
        public static int about_copyright_label = 2131951650;
        public static int about_rights_label = 2131951654;
        public static int admin_login = 2131951698;
        public static int ai_assistant_is_disabled = 2131951701;
        public static int ai_assistant_is_disabled_desc = 2131951702;
        public static int app_name = 2131951723;
        public static int art_style = 2131951747;
        public static int art_style_desc = 2131951748;
        public static int ask_me_anything = 2131951750;
        public static int aspect_ration = 2131951754;
        public static int aspect_ration_desc = 2131951755;
        public static int bad_response = 2131951782;
        public static int before_uploading_any_files = 2131951784;
        public static int close_app = 2131951848;
        public static int conversation_delete_success = 2131951908;
        public static int conversation_rename_failed = 2131951910;
        public static int conversation_rename_success = 2131951911;
        public static int copy_to_clipboard = 2131951917;
        public static int details = 2131951984;
        public static int enter_login_id = 2131952096;
        public static int file_upload_ack_msg = 2131971822;
        public static int forgot_pwd_message = 2131971851;
        public static int good_response = 2131971874;
        public static int hint_image_generation = 2131971913;
        public static int how_can_i_help = 2131971918;
        public static int image_generation_empty_view = 2131971938;
        /**
         * intro_1 to intro_4 are four consecutive ids, 2131971966 to 2131971969, in the same order
         * as the names.
         */
        public static int intro_1 = 2131971966;
        public static int intro_2 = 2131971967;
        public static int intro_3 = 2131971968;
        public static int intro_4 = 2131971969;
        /**
         * The two date-range labels are adjacent ids, last_30_days 2131972000 and last_7_days
         * 2131972001, so name order, not day count, decides which comes first.
         */
        public static int last_30_days = 2131972000;
        public static int last_7_days = 2131972001;
        public static int no_sso_provider_found_for_this_domain = 2131972344;
        public static int options = 2131972397;
        public static int share = 2131972689;
        public static int str_about = 2131972796;
        public static int str_advanced = 2131972860;
        public static int str_ai_assistant_by_mangoapps = 2131972865;
        public static int str_app = 2131972927;
        public static int str_assistant = 2131972956;
        public static int str_cancel = 2131973043;
        public static int str_change_company = 2131973060;
        public static int str_clear_all = 2131973094;
        public static int str_color_scheme = 2131973119;
        public static int str_continue = 2131973173;
        public static int str_continue_without_company = 2131973177;
        public static int str_copied = 2131973180;
        public static int str_dark = 2131973233;
        public static int str_delete = 2131973259;
        public static int str_delete_session = 2131973272;
        public static int str_delete_session_title = 2131973273;
        public static int str_domain_url = 2131973331;
        public static int str_done = 2131973332;
        public static int str_empty = 2131973382;
        public static int str_enter_login_id = 2131973411;
        public static int str_feedback_msg = 2131973464;
        public static int str_feedback_text_hint = 2131973465;
        public static int str_file_size_limit_msg = 2131973483;
        public static int str_filter_by_assistants = 2131973490;
        public static int str_forgot_password = 2131973517;
        public static int str_guest_login = 2131973587;
        public static int str_guest_user = 2131973588;
        public static int str_hide_password = 2131973612;
        public static int str_light = 2131973747;
        public static int str_login = 2131973771;
        public static int str_login_assistant = 2131973772;
        public static int str_login_msg = 2131973775;
        public static int str_login_msg_short = 2131973776;
        public static int str_manager = 2131973787;
        public static int str_next = 2131973937;
        public static int str_no = 2131973941;
        public static int str_no_assistant = 2131973945;
        public static int str_no_data_found = 2131973954;
        public static int str_no_recent_prompts = 2131973968;
        public static int str_no_recent_session = 2131973969;
        public static int str_office_location = 2131974023;
        public static int str_okay = 2131974029;
        public static int str_password = 2131974085;
        public static int str_privacy_policy = 2131974194;
        public static int str_recent = 2131974259;
        public static int str_rename = 2131974313;
        public static int str_report_a_problem = 2131974324;
        public static int str_reset_password = 2131974360;
        public static int str_retry = 2131974379;
        public static int str_save = 2131974408;
        public static int str_search_cpmpany_empty = 2131974437;
        public static int str_search_icon = 2131974439;
        public static int str_search_your_company = 2131974448;
        public static int str_select_company_hint = 2131974488;
        public static int str_session_name = 2131974550;
        public static int str_settings = 2131974577;
        public static int str_show_password = 2131974607;
        public static int str_sign_in = 2131974616;
        public static int str_sign_in_using_app = 2131974618;
        public static int str_sign_in_using_other_methods = 2131974619;
        public static int str_sign_in_using_sso = 2131974620;
        public static int str_sign_out = 2131974621;
        public static int str_skip = 2131974634;
        public static int str_submit_feedback = 2131974693;
        public static int str_sui_only_login = 2131974709;
        public static int str_system = 2131974721;
        public static int str_take_a_tour = 2131974723;
        public static int str_tell_us_about_your_experience = 2131974769;
        public static int str_terms_of_use = 2131974771;
        public static int str_thank_u = 2131974776;
        public static int str_trouble_logging_in_i_am_here_to_help_you = 2131974832;
        public static int str_url_placeholder = 2131974908;
        public static int str_yes = 2131975043;
        public static int str_you = 2131975046;
        public static int th_associate_login = 2131975131;
        public static int title_activity_intro = 2131975139;
        public static int title_activity_login_screen = 2131975140;
        /**
         * today and yesterday are separate ids far apart, 2131975150 and 2131975294; neither can
         * be derived from the other.
         */
        public static int today = 2131975150;
        public static int version = 2131975218;
        public static int wait_for_file_upload = 2131975244;
        public static int yesterday = 2131975294;
    }
}
