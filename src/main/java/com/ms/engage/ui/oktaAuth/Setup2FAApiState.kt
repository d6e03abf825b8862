package com.ms.engage.ui.oktaAuth

/** States of setting up a second sign-in factor, as THSetup2FAViaApiViewModel emits them; body: the server's answer. */
sealed class Setup2FAApiState {
    object Loading : Setup2FAApiState()

    data class Error(val message: String) : Setup2FAApiState()

    /** The set-up is complete. */
    data class Success(val body: String) : Setup2FAApiState()

    /** A factor is enrolled and its code sent: the answer carries the activate and resend links. */
    data class SMSSend(val body: String) : Setup2FAApiState()

    /** A code was checked, or a factor skipped: the answer tells the status and the factors left. */
    data class OTPVerify(val body: String) : Setup2FAApiState()

    data class ResendOTP(val body: String) : Setup2FAApiState()
}
