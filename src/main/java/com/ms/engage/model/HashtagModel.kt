package com.ms.engage.model

/**
 * A hashtag model, with the properties its callers read.
 */
class HashtagModel {

    @JvmField
    var id: String = ""
    @JvmField
    var name: String = ""
    /** The text a picked hashtag is sent as (UiUtility.getTextFromSpan): "#" and its name. */
    val primaryText: String get() = "#$name"
    /** A super hashtag (one that groups others). */
    var isSuper: Boolean = false
    /** Its colour, as hex digits without the "#". */
    var color: String = ""

    constructor()
}
