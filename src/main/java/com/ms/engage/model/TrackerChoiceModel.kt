package com.ms.engage.model

/**
 * A tracker choice model, with the properties its callers read.
 */
class TrackerChoiceModel {

    @JvmField
    var id: String = ""
    var name: String = ""
    @JvmField
    var selected: Boolean = false

    constructor()

    fun getId(): String = id

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }
}
