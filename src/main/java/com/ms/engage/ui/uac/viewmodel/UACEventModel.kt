package com.ms.engage.ui.uac.viewmodel

/** The event part of an action center row of the Events module; dates are epoch milliseconds. */
data class UACEventModel(
    val allDay: Boolean = false,
    val startDate: String = "",
    val endDate: String = "",
    val eventMonth: String = "",
    val eventDay: String = ""
) {
    companion object {
        fun from(map: Map<*, *>): UACEventModel = UACEventModel(
            allDay = map.flag("all_day"),
            startDate = map.text("start_date"),
            endDate = map.text("end_date"),
            eventMonth = map.text("event_month"),
            eventDay = map.text("event_day")
        )
    }
}
