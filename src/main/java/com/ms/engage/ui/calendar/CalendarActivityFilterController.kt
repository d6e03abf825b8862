package com.ms.engage.ui.calendar

import com.ms.masharemodule.model.CustomEventSettingItemModel

/** The calendar's filter choices: the custom event kinds the domain set up ("custom_event_list" preference). */
object CalendarActivityFilterController {
    /** One custom event kind, as the calendar's colour model reads it. */
    typealias CustomEventOption = CustomEventSettingItemModel
}
