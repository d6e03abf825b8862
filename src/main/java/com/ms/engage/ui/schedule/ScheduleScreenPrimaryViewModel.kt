package com.ms.engage.ui.schedule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The schedule screen's own state: the route a launched screen hands back, and a version that
 * makes the shown tab load again.
 */
class ScheduleScreenPrimaryViewModel : ViewModel() {
    private val _route = MutableStateFlow<String?>(null)
    val route: StateFlow<String?> = _route.asStateFlow()

    private val _screenVersion = MutableStateFlow(0)
    val screenVersion: StateFlow<Int> = _screenVersion.asStateFlow()

    /** Keeps the route a launched screen returned, for the shown tab to follow. */
    fun setParamValues(route: String) {
        _route.value = route
    }

    /** Forgets any returned route and makes the shown tab load its data again. */
    fun initializeScreenWithUpdatedState() {
        _route.value = null
        _screenVersion.value = _screenVersion.value + 1
    }
}

/** Builds the schedule screen's view models, each of which takes no arguments. */
object ScheduleViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getDeclaredConstructor().newInstance()
}
