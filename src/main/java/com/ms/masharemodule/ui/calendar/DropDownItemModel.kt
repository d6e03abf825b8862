package com.ms.masharemodule.ui.calendar

/** An option of the RSVP dropdown: the code sent for it and the text shown. */
data class DropDownItemModel(
    val id: String,
    val name: String
) {
    override fun toString(): String = name
}
