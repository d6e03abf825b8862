package com.ms.engage.ui.oktaAuth

import kotlinx.serialization.Serializable

/** Forgot password: the step where the user gives their mail id. */
@Serializable
object MailIDUI

/** Forgot password: the step where the user enters the code sent by SMS. */
@Serializable
object SmsOtpUI

/** Forgot password: the step where the user sets the new password. */
@Serializable
object ResetPasswordUI
