package filters

import io.ktor.http.HttpHeaders

/**
 * Kind 1: the headers copied onto re-encoded content. Content-Length goes (the length changes
 * with the encoding); every other header stays.
 */
class HeaderFilter(@JvmField val kind: Int) : (String, String) -> Boolean {
    override fun invoke(name: String, value: String): Boolean =
        !name.equals(HttpHeaders.ContentLength, ignoreCase = true)
}
