package com.ms.engage.ui.calendar

/** Joins texts into a builder the caller goes on appending to. */
object StringJoinUtils {
    @JvmStatic
    fun concatStrings(first: String?, second: String?): StringBuilder = StringBuilder(first ?: "").append(second ?: "")
}
