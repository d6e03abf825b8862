package com.ms.engage.ui

import java.util.Date

/**
 * The choice of the auto-expire dialog (KUtility.showAutoExpireDialog): the option ("N" never,
 * "C" on a date, "D" after days), the expiry date, the day count, and the date in milliseconds.
 */
class AutoExpireCallback(
    val onChosen: (expireOption: String, expireOn: Date, expireDays: String?, expireDateMs: Long) -> Unit
) : (String, Date, String?) -> Unit {

    override fun invoke(expireOption: String, expireOn: Date, expireDays: String?) {
        onChosen(expireOption, expireOn, expireDays, expireOn.time)
    }
}
