package com.ms.masharemodule.ui.schedule.viewmodel

/**
 * The custom actual hours screen: loading (first load or a refresh), the week's hours with the
 * weeks to choose from ("dd/MM/yyyy - dd/MM/yyyy (Week N)"), a week with nothing to show (the
 * server's message code), or a failure.
 */
sealed interface CustomActualHoursState {
    data object Progress : CustomActualHoursState
    data object RefreshList : CustomActualHoursState
    data class Success(val weekArray: List<String>) : CustomActualHoursState
    data class EMPTY(val msg: String) : CustomActualHoursState
    data class Failed(val msg: String?) : CustomActualHoursState
}

/** The week's data as the actual hours screen reads it: loading, the data as text, an error. */
data class DayDataState(
    val isLoading: Boolean = false,
    val data: String? = null,
    val error: String = ""
)
