package com.ms.masharemodule.ui.schedule.viewmodel

import com.ms.masharemodule.model.StoreScheduleResponse

/**
 * The custom store schedule screen: the week's schedule with the weeks to choose from (shown as
 * "dd/MM/yyyy - dd/MM/yyyy (Week N)"), an empty week with the server's message code, or a failure.
 */
sealed interface CustomScheduleState {
    data object Progress : CustomScheduleState
    data class Success(val response: StoreScheduleResponse?, val weekArray: List<String>) : CustomScheduleState
    data class EMPTY(val msg: String) : CustomScheduleState
    data class Failed(val msg: String?) : CustomScheduleState
}
