/*
 * Loads one attendance record into a state flow and sends the manager's acknowledgement of it.
 * getData emits Process and then the result. sendAcknowledge posts the acknowledgement and, on
 * failure, calls getData again, so the dialog returns to the spinner and then shows the record as
 * the server now holds it.
 */
package com.ms.engage.ui.schedule.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ms.engage.communication.RepoProvider
import com.ms.engage.widget.MAToast
import com.ms.masharemodule.AttendanceRepo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** One attendance record in full, and the manager's acknowledgement of it. */
class AttendanceDetailsViewModel : ViewModel() {
    /**
     * Starts in Process, so the dialog shows a spinner until getData finishes.
     */
    private val _state = MutableStateFlow<AttendanceDetailsState>(AttendanceDetailsState.Process)
    val stateExpose: StateFlow<AttendanceDetailsState> = _state.asStateFlow()
    val repo: AttendanceRepo = RepoProvider.getAttendanceRepo()

    fun getData(id: String) {
        // Set before the launch, so every call, including the reload after a failed
        // acknowledgement, shows the spinner first.
        _state.value = AttendanceDetailsState.Process
        viewModelScope.launch {
            val response = repo.getAttendanceDetailsList(id)
            val error = response?.ms_errors?.error
            val model = response?.ms_response
            // An error wins over a record that came with it; a null response leaves both null and
            // gives Empty.
            _state.value = when {
                error != null -> AttendanceDetailsState.Failed(error.message ?: "")
                model == null -> AttendanceDetailsState.Empty
                else -> AttendanceDetailsState.ShowData(model)
            }
        }
    }

    /**
     * Acknowledges the record id with the manager's optional message; onAcknowledged runs (the
     * dialog closes) once the server took it, else the error is shown and the record reloaded.
     */
    fun sendAcknowledge(context: Context, id: String?, message: String, onAcknowledged: () -> Unit) {
        // Without an id nothing is sent, and onAcknowledged never runs.
        if (id == null) {
            return
        }
        viewModelScope.launch {
            val response = repo.sendAck(id, message)
            val error = response?.ms_errors?.error
            // Success needs a response with no error. The state flow is not touched on success;
            // only the callback runs.
            if (response != null && error == null) {
                onAcknowledged()
            } else {
                // A null response or an error with no message reloads without a toast.
                if (!error?.message.isNullOrEmpty()) {
                    MAToast.makeText(context, error!!.message, 0)
                }
                // Reloading resets the state to Process and fetches the record again.
                getData(id)
            }
        }
    }
}
