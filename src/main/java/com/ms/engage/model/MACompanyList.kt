package com.ms.engage.model

/**
 * A macompany list, with the properties its callers read.
 */
class MACompanyList {

    var appIcon: String = ""

    constructor()
}
