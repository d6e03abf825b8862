package com.ms.engage.ui.uac.viewmodel

/**
 * Reads the values of one decoded JSON object (the maps HttpResponseHandler makes) the way the
 * action center's models keep them: absent or null values as "" / false / 0.
 */
internal fun Map<*, *>.text(key: String): String = this[key]?.toString() ?: ""

internal fun Map<*, *>.flag(key: String): Boolean = when (val value = this[key]) {
    is Boolean -> value
    is Number -> value.toInt() != 0
    is String -> value.equals("true", true) || value == "1"
    else -> false
}

internal fun Map<*, *>.number(key: String): Int = when (val value = this[key]) {
    is Number -> value.toInt()
    is String -> value.toIntOrNull() ?: 0
    else -> 0
}

internal fun Map<*, *>.child(key: String): Map<*, *>? = this[key] as? Map<*, *>

internal fun Map<*, *>.children(key: String): List<Map<*, *>> =
    (this[key] as? List<*>)?.filterIsInstance<Map<*, *>>() ?: emptyList()
