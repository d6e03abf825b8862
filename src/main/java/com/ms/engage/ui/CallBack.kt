package com.ms.engage.ui

/** Told the text to search for, as the user types it (null when there is none). */
interface CallBack {
    fun search(query: String?)
}
