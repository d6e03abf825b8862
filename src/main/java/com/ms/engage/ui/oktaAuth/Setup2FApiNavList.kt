/*
 * Each object is one step of second-factor setup, and its route string names that step as a
 * navigation destination: options, mobile number, mobile code, verify app, and the verify-app
 * mail.
 */
package com.ms.engage.ui.oktaAuth

/** The screens of setting up a second sign-in factor. */
sealed class Setup2FApiNavList(val route: String) {
    object MultipleSetupUI : Setup2FApiNavList("setup_2fa_options")
    object EnterMobileNoUI : Setup2FApiNavList("setup_2fa_mobile_number")
    object EnterMobileOTPUI : Setup2FApiNavList("setup_2fa_mobile_otp")
    object OktaVerifyUI : Setup2FApiNavList("setup_2fa_okta_verify")
    object EnterOktaVerifyMailUI : Setup2FApiNavList("setup_2fa_okta_verify_mail")
}
