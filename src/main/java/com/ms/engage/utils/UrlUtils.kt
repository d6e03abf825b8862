package com.ms.engage.utils

import java.net.URLDecoder
import java.net.URLEncoder

// Percent-encoding of URL parts (UTF-8); text that is not valid encoding comes back unchanged.
object UrlUtils {

    @JvmStatic
    fun urlDecode(text: String?): String = try {
        URLDecoder.decode(text ?: "", "UTF-8")
    } catch (e: IllegalArgumentException) {
        text ?: ""
    }

    @JvmStatic
    fun urlEncode(text: String?): String = URLEncoder.encode(text ?: "", "UTF-8")
}
