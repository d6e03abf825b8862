/*
 * Asks for a widget's onboarding stages and turns the answer into an OnBoardingTaskListState that
 * the screen collects from stateExpose. getOnBoardingTaskList records whether the call is a
 * refresh and sends the request with this model as the listener. When the answer arrives,
 * cacheModified reads that flag to choose between SuccessRefresh and Success, so the flag always
 * belongs to the last call made.
 */
package com.ms.engage.ui.task.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.ms.engage.EngageApp
import com.ms.engage.ui.task.OnBoarding
import com.ms.engage.utils.RequestUtility
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/** The onboarding journey of a widget (RequestUtility.fetchOnBoardingStages): its stages and their tasks. */
class OnBoardingJourneyViewModel : ViewModel(), ICacheModifiedListener {
    private val _state = MutableStateFlow<OnBoardingTaskListState>(OnBoardingTaskListState.Progress)
    val stateExpose: StateFlow<OnBoardingTaskListState> = _state.asStateFlow()

    /** Whether a quick filter of the task list is on, so that "clear all" is offered. */
    private val quickFilteredTasks: MutableState<Any?> = mutableStateOf(null)
    /**
     * Set by each getOnBoardingTaskList call and read only when the answer arrives in
     * cacheModified.
     */
    private var isRefresh = false

    @Suppress("UNCHECKED_CAST")
    fun <T> selectQuickFilteredTasks(): MutableState<T?> = quickFilteredTasks as MutableState<T?>

    fun getOnBoardingTaskList(widgetId: String, isRefresh: Boolean = false) {
        this.isRefresh = isRefresh
        // A refresh leaves the shown journey in place instead of switching to Progress.
        if (!isRefresh) {
            _state.value = OnBoardingTaskListState.Progress
        }
        RequestUtility.fetchOnBoardingStages(this, EngageApp.baseAppIntsance.get(), widgetId, true)
    }

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        // Answers of other request types are returned unchanged and leave the state as it is.
        if (transaction.requestType != ONBOARDING_STAGES) return response
        _state.value = if (response.isError) {
            OnBoardingTaskListState.Error(response.errorString ?: "")
        } else {
            val journey = OnBoarding.from(response.response["data"])
            when {
                // A journey with no stages is Empty, even on a refresh.
                journey.allStages.isEmpty() -> OnBoardingTaskListState.Empty
                isRefresh -> OnBoardingTaskListState.SuccessRefresh(journey)
                else -> OnBoardingTaskListState.Success(journey)
            }
        }
        return response
    }

    companion object {
        const val ONBOARDING_STAGES = 746
    }
}
