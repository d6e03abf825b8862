package com.ms.engage.ui.vault

/** When a vault entry was uploaded, as the server gave it (UTC). */
class Date {
    var utcTime: Any? = null
}
