package com.ms.engage.model

/**
 * Another installed app of the product that offers its signed-in session: its content provider's
 * authority, the domain and cookies of the session and the app's name (all read decoded from the
 * provider).
 */
class LoginProviderModel {

    @JvmField
    var contentProvider: String = ""
    @JvmField
    var domain: String = ""
    @JvmField
    var cookies: String = ""
    @JvmField
    var appName: String = ""

    constructor(contentProviders: String?, domainNameb64: String?, cookiesb64: String?, appNameb64: String?) {
        contentProvider = contentProviders ?: ""
        domain = domainNameb64 ?: ""
        cookies = cookiesb64 ?: ""
        appName = appNameb64 ?: ""
    }
}
