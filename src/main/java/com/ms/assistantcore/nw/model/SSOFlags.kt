/*
 * Five immutable boolean flags for single sign-on login screens, compared by value.
 */
package com.ms.assistantcore.nw.model

data class SSOFlags(
    val showSSOProviderInLogin: Boolean,
    val directSSOlaunch: Boolean,
    val hideBackBtnSSOLogin: Boolean,
    val showPreLoginUI: Boolean,
    val hideSSObtnInLogin: Boolean
)
