package com.ms.engage.model

/**
 * A team module, with the properties its callers read.
 */
class TeamModule {

    @JvmField
    var moduleName: String = ""
    @JvmField
    var title: String = ""

    constructor()
}
