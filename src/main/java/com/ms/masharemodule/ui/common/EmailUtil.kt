package com.ms.masharemodule.ui.common

private val emailPattern = Regex("^[A-Za-z0-9._%+'-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

/** Whether the text (trimmed) is an e-mail address, as the invitee tags accept them. */
fun String.isValidEmail(): Boolean = emailPattern.matches(trim())
