package com.ms.engage.model

/**
 * A company app a portal build can show: its name and its icon (a drawable resource), as kept in
 * the "Selected App" setting.
 */
class MACompanyList {

    var appIcon: Int = 0
    var appName: String = ""

    constructor()
}
