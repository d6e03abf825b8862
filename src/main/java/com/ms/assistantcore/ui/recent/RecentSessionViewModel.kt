/*
 * Loads the user's sessions on the IO dispatcher through SessionRepository, filtered by the ids of
 * the assistants in selectedList, and publishes the outcome as a RecentListState on stateExpo. It
 * keeps its own list of the loaded sessions, so rename and delete can patch that list and regroup
 * it by day without fetching the sessions again. Its Compose state fields drive the
 * pull-to-refresh spinner, the progress bar, the toast and the filter chips.
 */
package com.ms.assistantcore.ui.recent

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ms.assistantcore.R
import com.ms.assistantcore.nw.model.Assistant
import com.ms.assistantcore.nw.model.Session
import com.ms.assistantcore.nw.repository.SessionRepository
import com.ms.assistantcore.nw.repository.UserRepo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.Date

/** What the recent sessions screen shows; sessions are grouped by the day they were last used. */
sealed class RecentListState {
    data object Process : RecentListState()
    data object Empty : RecentListState()
    data object UnAuthorised : RecentListState()
    data class Success(val sessions: Map<Date, List<Session>>) : RecentListState()

    /** The list after a session was renamed or deleted here. */
    data class Update(val sessions: Map<Date, List<Session>>) : RecentListState()
    data class Error(val error: String) : RecentListState()
}

/**
 * The user's recent chat sessions, filtered by the assistants in selectedList (all when it is
 * empty), with rename and delete.
 */
class RecentSessionViewModel : ViewModel() {
    private val state = MutableStateFlow<RecentListState>(RecentListState.Process)
    val stateExpo: StateFlow<RecentListState> = state
    val isRefreshing = mutableStateOf(false)
    val isShowProgressBar = mutableStateOf(false)

    /** A string resource id to show as a toast; 0 when none is pending. */
    val toastMessage = mutableIntStateOf(0)
    val selectedList = mutableStateListOf<Assistant>()
    private val sessions = ArrayList<Session>()
    /**
     * The load still running, kept so that a newer load can cancel it.
     */
    private var loadJob: Job? = null

    fun init() {
        state.value = RecentListState.Process
    }

    fun getRecentSession(showProgress: Boolean) {
        // Pull-to-refresh passes false, keeping the current list on screen while it loads.
        if (showProgress)
            state.value = RecentListState.Process
        // Cancelling first means an older, slower load cannot overwrite the result of a newer
        // filter.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                val list = withContext(Dispatchers.IO) { SessionRepository.getSessions(selectedList.map { it.id }) }
                sessions.clear()
                sessions.addAll(list)
                state.value = if (sessions.isEmpty()) RecentListState.Empty else RecentListState.Success(grouped())
            } catch (ex: CancellationException) {
                // A cancelled load rethrows, so it neither shows an error nor clears isRefreshing;
                // the newer load clears it.
                throw ex
            } catch (ex: Exception) {
                failed(ex)
            }
            // Reached after success or after a reported failure, so the spinner stops either way.
            isRefreshing.value = false
        }
    }

    fun refresh() {
        isRefreshing.value = true
        getRecentSession(false)
    }

    /** Adds the assistant to the filter, or takes it out when it is in; sendUpdateReq applies it. */
    fun updateAssistant(assistant: Assistant) {
        // remove returns false when the assistant was not in the list: with [A], toggling A gives
        // [], and then toggling B gives [B].
        if (!selectedList.remove(assistant))
            selectedList.add(assistant)
    }

    fun sendUpdateReq() {
        getRecentSession(true)
    }

    fun deleteSession(session: Session) {
        isShowProgressBar.value = true
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { SessionRepository.deleteSession(session) }
                // Matched by id, so a copy of the session that differs in other fields still
                // removes it.
                sessions.removeAll { it.id == session.id }
                // Deleting the last session gives Empty instead of an empty Update.
                state.value = if (sessions.isEmpty()) RecentListState.Empty else RecentListState.Update(grouped())
                toastMessage.intValue = R.string.conversation_delete_success
            } catch (ex: Exception) {
                // A failed delete replaces the screen with Error or UnAuthorised, while a failed
                // rename only shows a toast.
                failed(ex)
            }
            isShowProgressBar.value = false
        }
    }

    fun updateSessionName(session: Session, name: String) {
        isShowProgressBar.value = true
        viewModelScope.launch {
            try {
                val renamed = withContext(Dispatchers.IO) { SessionRepository.renameSession(session, name) }
                // The returned session takes the place of the one with the same id; if no id
                // matches, the list stays as it was.
                sessions.replaceAll { if (it.id == renamed.id) renamed else it }
                state.value = RecentListState.Update(grouped())
                toastMessage.intValue = R.string.conversation_rename_success
            } catch (ex: UserRepo.UnauthorisedException) {
                state.value = RecentListState.UnAuthorised
            } catch (ex: Exception) {
                toastMessage.intValue = R.string.conversation_rename_failed
            }
            isShowProgressBar.value = false
        }
    }

    private fun failed(ex: Exception) {
        // An exception without a message falls back to its toString.
        state.value = if (ex is UserRepo.UnauthorisedException) RecentListState.UnAuthorised
        else RecentListState.Error(ex.message ?: ex.toString())
    }

    /** Newest day first, and newest session first within a day. */
    private fun grouped(): Map<Date, List<Session>> =
        sessions.sortedByDescending { it.updatedAt }.groupBy { startOfDay(it.updatedAt) }

    /**
     * Cuts a time down to local midnight: a session at 15:40 on some day maps to 00:00:00.000 that
     * day, which RecentDayHeader compares against today and yesterday.
     */
    private fun startOfDay(time: Long): Date = Calendar.getInstance().run {
        timeInMillis = time
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        this.time
    }
}
