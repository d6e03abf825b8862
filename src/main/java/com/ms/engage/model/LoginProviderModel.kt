package com.ms.engage.model

/**
 * A login provider model, with the properties its callers read.
 */
class LoginProviderModel {

    constructor(contentProviders: String?, domainNameb64: String?, cookiesb64: String?, appNameb64: String?) {

    }
}
