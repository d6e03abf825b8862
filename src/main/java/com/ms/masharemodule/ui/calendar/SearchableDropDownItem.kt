package com.ms.masharemodule.ui.calendar

/** An entry of a searchable dropdown of the add event form: its id and the text shown. */
data class SearchableDropDownItem(
    val id: String,
    val name: String
) {
    override fun toString(): String = name
}
