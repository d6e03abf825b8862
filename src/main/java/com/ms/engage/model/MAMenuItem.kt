package com.ms.engage.model

/**
 * A mamenu item, with the properties its callers read.
 */
class MAMenuItem {

    var code: Int = 0
    var tittle: String = ""

    constructor()

    fun showSwitch(): Unit {
        // TODO NotesDetailsView.kt:579
    }

    companion object {
        @JvmStatic
            fun setMenuItemTitleAndCode(): Unit {
            // TODO CalendarUtils.kt:71
        }
    }
}
