package com.ms.engage.model

/**
 * An user's custom status: its text and emoji, whether it means do-not-disturb, and when it
 * clears (statusExpireTime in milliseconds, 0 for never). clearAfter goes into the set request
 * unquoted (JsonEncoder 581), so it is a number: 0 for never.
 */
class CustomStatusModel {

    var id: String = ""
    var name: String = ""
    var emoji: String = ""
    var clearAfter: String = "0"
    var isDND: Boolean = false
    var isValidStatus: Boolean = false
    var statusExpireTime: Long = 0L

    /** The emoji and the text, as the status line shows them. */
    val displayStatus: String
        get() = if (emoji.isEmpty()) name else "$emoji $name"

    /** The status as the status line shows it (displayStatus). */
    override fun toString(): String = displayStatus
}
