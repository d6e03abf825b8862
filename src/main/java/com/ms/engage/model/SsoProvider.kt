/*
 * Immutable value holder for one provider entry; isAutoLogin is false unless passed.
 */
package com.ms.engage.model

data class SsoProvider(
    val ssoKey: String,
    val url: String,
    val name: String,
    val icon: String,
    val isAutoLogin: Boolean = false
)
