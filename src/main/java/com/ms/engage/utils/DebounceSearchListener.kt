package com.ms.engage.utils

// Told the search text once it has stopped changing (KUtility.setDebounce).
interface DebounceSearchListener {
    fun onSearch(query: String)

    /** The text as the field gives it. */
    fun onSearch(query: CharSequence) = onSearch(query.toString())
}
