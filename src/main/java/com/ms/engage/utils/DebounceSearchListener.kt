package com.ms.engage.utils

// Told the search text once it has stopped changing (KUtility.setDebounce).
interface DebounceSearchListener {
    fun onSearch(query: String)
}
