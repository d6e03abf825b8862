package com.ms.engage.ui.schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ComposeView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.task.OnBoardingItemStage
import com.ms.engage.ui.task.ShowFilterUi
import com.ms.masharemodule.model.AttendanceListItem

/**
 * Bottom sheet with one attendance record: the arguments give its "id", "isTeam" (1 for a team
 * member's record, which the manager can acknowledge) and "showTranslatedText". [onUpdated] runs
 * when the sheet closes after the record was acted on, so the list behind it can reload.
 * With the argument "isOnboardFlow" it is instead the staff onboarding filter: the stage and status
 * chips ("all" first), whose choice goes to [filterValuesSelected] on Apply.
 */
class AttendanceDetailsDialog(private var onUpdated: () -> Unit = {}) : BottomSheetDialogFragment() {

    private var selectedStage = OnBoardingItemStage("all", "all", true)
    private var selectedStatus = OnBoardingItemStage("all", "all", true)
    private var filterValuesSelected: (stage: List<OnBoardingItemStage>, status: List<OnBoardingItemStage>) -> Unit = { _, _ -> }
    private var isOnboardFlow = false

    constructor(
        selectedStage: OnBoardingItemStage,
        selectedStatus: OnBoardingItemStage,
        filterValuesSelected: (stage: List<OnBoardingItemStage>, status: List<OnBoardingItemStage>) -> Unit
    ) : this() {
        this.selectedStage = selectedStage
        this.selectedStatus = selectedStatus
        this.filterValuesSelected = filterValuesSelected
    }

    /** The feed details' form: when the sheet closes after the record was acted on, [listener] is told the record's id. */
    constructor(listener: com.ms.engage.ui.IAttendanceModfiedListener) : this() {
        onUpdated = { listener.OnCancellationRequested(recordId) }
    }

    /** "all" first, then the current choice when it is another item; the current choice is shown selected. */
    private fun filterItems(selected: OnBoardingItemStage): ArrayList<OnBoardingItemStage> {
        val all = OnBoardingItemStage("all", "all", selected.id == "all" || selected.id.isEmpty())
        val items = arrayListOf(all)
        if (!all.isShow) items.add(selected.copy(isSelected = true))
        return items
    }

    private var recordId = 0
    private var isTeam = false
    var showTranslatedText = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogThemeNoFloating)
        arguments?.let {
            recordId = it.getInt("id", 0)
            isTeam = it.getInt("isTeam", 0) == 1
            showTranslatedText = it.getBoolean("showTranslatedText", false)
            isOnboardFlow = it.getBoolean("isOnboardFlow", false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                if (isOnboardFlow) {
                    ShowFilterUi(filterItems(selectedStage), filterItems(selectedStatus), { stages, statuses ->
                        filterValuesSelected(stages, statuses)
                        dismiss()
                    }) { dismiss() }
                } else if (isTeam) {
                    TeamAttendanceDetailsDialogUi(
                        id = recordId,
                        mContext = requireContext(),
                        onlyCloseDialog = { dismiss() },
                        closeDialog = {
                            dismiss()
                            onUpdated()
                        },
                        acknowledge = true
                    )
                } else {
                    AttendanceDetailsDialogUi(id = recordId, onlyCloseDialog = { dismiss() }, acknowledge = false)
                }
            }
        }
}

/** Opens the details sheet of one of the user's own attendance records. */
fun showAttendanceItemCoroutine(item: AttendanceListItem, showTranslatedText: MutableState<Boolean>, activity: BaseActivity) {
    val fragment = AttendanceDetailsDialog {}
    fragment.arguments = Bundle().apply {
        putInt("isTeam", 0)
        putInt("id", item.id)
        putBoolean("showTranslatedText", showTranslatedText.value)
    }
    fragment.show(activity.supportFragmentManager, "AttendanceDetailsDialog")
}

/**
 * Opens the details sheet of a team member's record; when it closes after an acknowledgement, the
 * team list reloads for the selected member.
 */
fun showTeamAttendanceItemCoroutine(item: AttendanceListItem, showTranslatedText: MutableState<Boolean>, activity: BaseActivity) {
    val fragment = AttendanceDetailsDialog {
        refreshing = true
        viewModelRem?.getList(true, selectedUser.value)
    }
    fragment.arguments = Bundle().apply {
        putInt("isTeam", 1)
        putInt("id", item.id)
        putBoolean("showTranslatedText", showTranslatedText.value)
    }
    fragment.show(activity.supportFragmentManager, "AttendanceDetailsDialog")
}
