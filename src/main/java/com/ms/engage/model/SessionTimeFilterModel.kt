package com.ms.engage.model

/**
 * A session time filter model, with the properties its callers read.
 */
class SessionTimeFilterModel {

    constructor(formattedDate: String?, upcoming: String?) {

    }
}
