package com.ms.engage.ui

/** Told the user name and password typed into a sign-in dialog. */
interface OnSignIn {
    fun signIn(username: String, password: String)
}
