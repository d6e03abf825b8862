package com.microsoft.intune.mam;

public final class R {
    public static final class color {
        public static int intune_default_background = 2131100071;
        public static int intune_default_button_color = 2131100072;
    }

    public static final class dimen {
        public static int offline_startup_app_icon_container_inset = 2131166144;
    }

    public static final class drawable {
        public static int offline_startup_app_icon_container = 2131231953;
    }

    public static final class id {
        public static int offline_logo_textView = 2131364969;
    }

    public static final class layout {
        public static int wg_offline_startup_blocked = 2131559562;
    }

    public static final class raw {
        public static int intune_mam_manifest = 2131886090;
    }

    public static final class string {
        public static int intune_account_disallowed = 2131971970;
        public static int intune_account_disallowed_fmt = 2131971971;
        public static int intune_account_removed_fmt = 2131971972;
        public static int intune_allowed_account_explanation = 2131971973;
        public static int intune_allowed_accounts_description = 2131971974;
        public static int intune_allowed_accounts_explanation_all_added = 2131971975;
        public static int intune_allowed_accounts_title = 2131971976;
        public static int wg_offline_branding_managed_by = 2131975249;
        public static int wg_offline_cancel = 2131975250;
        public static int wg_offline_close = 2131975251;
        public static int wg_offline_get_the_app = 2131975252;
        public static int wg_offline_go_back = 2131975253;
        public static int wg_offline_initialization_failure = 2131975254;
        public static int wg_offline_learn_more = 2131975255;
        public static int wg_offline_mamca_failed_message = 2131975256;
        public static int wg_offline_mamca_failed_title = 2131975257;
        public static int wg_offline_must_restart = 2131975258;
        public static int wg_offline_ok = 2131975259;
        public static int wg_offline_policy_required_message = 2131975260;
        public static int wg_offline_sharing_blocked_dialog_text = 2131975261;
        public static int wg_offline_sharing_blocked_dialog_title = 2131975262;
        public static int wg_offline_show_diagnostics_message = 2131975263;
        public static int wg_offline_ssp_install_required_message = 2131975264;
        public static int wg_offline_ssp_install_required_message_ngms = 2131975265;
        public static int wg_offline_ssp_removed_notify_system_wipe = 2131975266;
        public static int wg_offline_ssp_removed_notify_wipe = 2131975267;
    }

    public static final class style {
        public static int MAMActivityBaseTheme = 2132017517;
        public static int MAMAlertDialogTheme = 2132017518;
        public static int MAMButton = 2132017519;
        public static int MAMDialogTheme = 2132017520;
        public static int MAMDialogWithTrasparentBackground = 2132017521;
    }
}
