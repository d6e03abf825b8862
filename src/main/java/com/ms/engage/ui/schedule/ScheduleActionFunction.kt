/*
 * Packs a set of small screen and view-model actions into a single () -> R object, so one class
 * can be handed wherever a callback is needed, with the action picked by an integer kind. invoke
 * casts target to the type that kind expects and runs that action; a target of any other type
 * throws ClassCastException. Kinds 3 and 4 read selectedUser, so the picker's default and the team
 * list reload use the same chosen user. Results range from Unit to a float, a view model, an open
 * file or an iterator, all cast to R unchecked.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package com.ms.engage.ui.schedule

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.picker.SelectProjectDialog
import com.ms.engage.ui.schedule.viewmodel.AddAttendanceViewModel
import com.ms.engage.ui.schedule.viewmodel.MyAttendanceViewModel
import com.ms.engage.ui.schedule.viewmodel.MyTeamAttendanceViewModel
import com.ms.engage.ui.survey.SurveyResponseFragment
import com.ms.engage.ui.task.OnBoardingStage
import com.ms.engage.ui.task.TaskFilterActivity
import com.ms.engage.ui.trackers.CommentListView
import com.ms.engage.ui.trackers.CommentViewModel
import com.ms.engage.ui.trackers.TrackerEntryFragment
import com.ms.engage.ui.trackers.TrackerEntryViewModel
import com.ms.engage.ui.trackers.TrackerFormActivity
import com.ms.engage.ui.trackers.TrackerFormUtility
import com.ms.engage.ui.uac.composeui.FooterAction
import com.ms.engage.ui.uac.viewmodel.UnifiedActionCenterViewModel
import com.ms.engage.utils.KUtility
import com.ms.masharemodule.model.CoWorker
import filters.HeaderFilter
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.cio.CIOHeaders
import io.ktor.network.sockets.NIOSocketImpl
import io.ktor.util.appendFiltered
import java.io.File
import java.io.RandomAccessFile
import java.util.LinkedHashSet
import kotlin.Lazy
import kotlin.time.AbstractLongTimeSource

// Runs one of several small actions on target, chosen by kind.
class ScheduleActionFunction<R>(val target: Any, val kind: Int) : () -> R {

    /**
     * Each branch's value is whatever its last expression yields, given back as the R the caller
     * takes it as; branches ending in an assignment or a Unit call return Unit.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): R {
        return when (kind) {
            // requireContext throws if the dialog is no longer attached, so this kind must run
            // while the dialog is still shown; the keyboard is hidden before dismissing.
            0 -> ((target as SelectCoworkerDialog).requireContext().let { ctx ->
                KUtility.hideKeyBoard(ctx)
                target.dismiss()
            })
            1 -> ((target as AddAttendanceViewModel).let { vm ->
                val curValue = vm.showTranslatedText.value
                // The value is read first and then negated, so false becomes true and true becomes
                // false.
                vm.showTranslatedText.value = !curValue
            })
            2 -> ((target as MyAttendanceViewModel).getList(false, true))
            3 -> (SelectCoworkerDialog().let { dialog ->
                val b = Bundle().apply { putBoolean("SINGLE_CHOICE", true) }
                // Preselects the current user by id and also passes the same user as an id:name
                // pair, for example 12:name.
                b.putInt("USER_ID", selectedUser.value.id)
                b.putString(
                    "DEFAULT_VALUE",
                    "${selectedUser.value.id}:${selectedUser.value.name}"
                )
                dialog.arguments = b

                dialog.show((target as BaseActivity).supportFragmentManager, "SelectPeopleDialog")
                // show only commits the fragment transaction, so setting the listener right after
                // still puts it in place before the dialog is created.
                dialog.listener = ShowUserFilterListener()
            })
            // Reloads the team list for whichever user selectedUser currently holds.
            4 -> ((target as MyTeamAttendanceViewModel).getList(
                false,
                selectedUser.value, true
            ))
            // Same keyboard-then-dismiss sequence as kind 0, applied to the team summary dialog.
            5 -> ((target as TeamSummaryDialog).requireContext().let { ctx ->
                KUtility.hideKeyBoard(ctx)
                target.dismiss()
            })
            6 -> ((target as SurveyResponseFragment).parentActivity.finish())
            // Turns a whole percent into a fraction: 45 gives 0.45f. The value is converted with
            // toFloat before dividing, so the division is not truncated.
            7 -> (target as OnBoardingStage).percent.toFloat() / 100
            8 -> (target as TaskFilterActivity).let { activity ->
                SelectProjectDialog().let { dialog ->
                    val b = Bundle()
                    // These arguments configure the project picker; nothing from the dialog is
                    // returned, so this kind yields Unit.
                    b.putInt("action", 10)
                    b.putString("whichTeam", "LST")
                    b.putBoolean("isServerSearchOn", true)
                    dialog.arguments = b
                    dialog.show(activity.supportFragmentManager, "SelectPeopleDialog")
                }
            }
            // Returns the CommentViewModel scoped to this view; repeated calls with the same owner
            // give back the same instance.
            9 -> ViewModelProvider(target as CommentListView)[CommentViewModel::class.java]
            // Same scoped lookup, with the fragment as owner.
            10 -> ViewModelProvider(target as TrackerEntryFragment)[TrackerEntryViewModel::class.java]
            // trackerFormModel must be non-null here or the !! throws before any outline is
            // cleared.
            11 -> (target as TrackerFormActivity).let { activity ->
                TrackerFormUtility.removeAllErrorOutlines(
                    activity.trackerFormModel!!,
                    activity.binding.formLinearLayout
                )
                // After the error outlines are cleared, submit is re-enabled at full opacity.
                activity.binding.submitButton.run {
                    alpha = 1f
                    isEnabled = true
                }
            }
            12 -> (target as UnifiedActionCenterViewModel).let { vm ->
                vm.isHardRefresh.value = true
                vm.makeHardRefresh()
            }
            // Nine kinds share one path: target is itself a function and is simply invoked, with
            // its result passed through.
            13, 14, 15, 16, 17, 18, 19, 20, 21 -> (target as FooterAction)()
            // Opens the file read-only and hands back the open handle, which the caller must
            // close; kind 28 closes a lazily opened one.
            27 -> RandomAccessFile(target as File, "r")
            // Closes the file only if the lazy value has already been opened.
            28 -> (target as Lazy<RandomAccessFile>).let { if (it.isInitialized()) it.value.close() }
            else -> (target as CharArray).iterator()

        } as R
    }
}
