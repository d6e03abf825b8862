/*
 * Drives the add-attendance screens through two flows: one for loading the settings and one for
 * the submission. getAttendanceConfigData fetches the settings, keeps them in mAttendanceConfig
 * and emits the form state. addAttendance(activity) hands the activity and this view model to
 * ScheduleClickAction, while addAttendance(model) sends a filled record and emits the confirm
 * state.
 */
package com.ms.engage.ui.schedule.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ms.engage.communication.RepoProvider
import com.ms.engage.ui.schedule.CreateAttendanceActivity
import com.ms.engage.ui.schedule.ScheduleClickAction
import com.ms.masharemodule.AttendanceRepo
import com.ms.masharemodule.model.AddAttendanceModel
import com.ms.masharemodule.model.AttendanceConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Adding an attendance record: the settings (types, reasons, disclaimer) and the submission. */
class AddAttendanceViewModel : ViewModel() {
    /**
     * Starts in Process, so the form shows loading even before the first call to
     * getAttendanceConfigData.
     */
    private val _state = MutableStateFlow<AddAttendanceState>(AddAttendanceState.Process)
    val stateExpose: StateFlow<AddAttendanceState> = _state.asStateFlow()
    /**
     * Starts Empty: nothing has been submitted yet.
     */
    private val _confirmState = MutableStateFlow<ConfirmAddAttendanceState>(ConfirmAddAttendanceState.Empty)
    val confirmStateExpose: StateFlow<ConfirmAddAttendanceState> = _confirmState.asStateFlow()

    val repo: AttendanceRepo = RepoProvider.getAttendanceRepo()
    /**
     * Overwritten on every load with whatever ms_response held, including null, even when the
     * response also reports an error.
     */
    var mAttendanceConfig: AttendanceConfig? = null
    /** Whether the disclaimer is shown translated. */
    val showTranslatedText: MutableState<Boolean> = mutableStateOf(false)

    fun getAttendanceConfigData(activity: CreateAttendanceActivity) {
        // Reset before the request so that a reload shows loading again instead of the previous
        // result.
        _state.value = AddAttendanceState.Process
        viewModelScope.launch {
            val response = repo.getAttendanceConfiguration()
            val error = response?.ms_errors?.error
            val config = response?.ms_response
            mAttendanceConfig = config
            // The error check comes first, so a response carrying both an error and settings ends
            // in Failed. A null response leaves both error and config null and gives Empty.
            _state.value = when {
                error != null -> AddAttendanceState.Failed(error.message ?: "")
                config == null -> AddAttendanceState.Empty
                else -> AddAttendanceState.ShowData(config)
            }
        }
    }

    /** Submits the record filled in on activity's form. */
    fun addAttendance(activity: CreateAttendanceActivity) {
        // Passes tag 4, the activity and this view model to ScheduleClickAction.
        ScheduleClickAction(4, activity, this).invoke()
    }

    fun addAttendance(addAttendanceModel: AddAttendanceModel) {
        // Set before launching, so the screen shows progress for the whole request.
        _confirmState.value = ConfirmAddAttendanceState.Process
        viewModelScope.launch {
            val response = repo.addAttendance(addAttendanceModel)
            val error = response?.ms_errors?.error
            val added = response?.ms_response
            // A null response or a missing ms_response gives Failed with an empty message. On
            // success, a null id, date or canned_message each becomes "".
            _confirmState.value = when {
                error != null -> ConfirmAddAttendanceState.Failed(error.message ?: "")
                added == null -> ConfirmAddAttendanceState.Failed("")
                else -> ConfirmAddAttendanceState.ShowData(added.id ?: "", added.date ?: "", added.canned_message ?: "")
            }
        }
    }
}
