/*
 * Defers one of fourteen two-argument composables behind a single `Function2<Composer, Int,
 * Unit>`. The constructor captures two untyped arguments, a flags value and a case index. `invoke`
 * later casts the arguments to the types the chosen composable needs and calls it with the given
 * Composer. Every branch passes the stored flags, with the lowest bit set, through
 * `RecomposeScopeImplKt.updateChangedFlags`. The argument types must match the index, or the cast
 * fails at run time.
 */
package com.ms.engage.ui.task

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RecomposeScopeImplKt
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavHostController

import com.ms.engage.Cache.AdvancedTask
import com.ms.engage.model.StoreTaskSummary
import com.ms.engage.ui.trackers.TrackerEntryFragmentKt
import com.ms.engage.ui.uac.composeui.ApprovalsCommonUIKt
import com.ms.engage.ui.uac.viewmodel.UACModuleModel
import com.ms.engage.ui.uac.viewmodel.UACTeamJoinModel
import com.ms.engage.widget.MenuBottomSheet
import com.ms.engage.widget.MenuBottomSheetKt
import com.ms.masharemodule.model.ActualHoursResponse
import com.ms.masharemodule.model.EventAttachmentModel
import com.ms.masharemodule.model.EventAttendingUser
import com.ms.masharemodule.model.OfficeLocation
import com.ms.masharemodule.ui.calendar.ShowAddEditEventScreenKt
import com.ms.masharemodule.ui.calendar.ShowEventDetailsScreenKt
import com.ms.masharemodule.ui.calendar.ShowLoactionCalenderListUIKt
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.schedule.ShowCustomActualHoursScreenKt
import com.ms.masharemodule.ui.schedule.ShowCustomMyScheduleScreenKt

class TaskScreenLambda(
    firstArg: Any?,
    secondArg: Any?,
    changedFlags: Int,
    localValue: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Case index read by `invoke`; each value from 0 to 12 picks a fixed composable.
     */
    val value: Int = localValue
    /**
     * Cast in `invoke` to the first parameter type of the chosen composable; only case 12 accepts
     * null here.
     */
    val firstArg: Any? = firstArg
    /**
     * Cast to the second parameter type; only case 3 accepts null here.
     */
    val secondArg: Any? = secondArg
    /**
     * Stored as given; each branch ORs in 1 before passing it on, so 4 becomes 5 and 7 stays 7.
     */
    val changedFlags: Int = changedFlags

    /**
     * Runs exactly one branch per call and reuses the same captured arguments, so repeated calls
     * render the same composable with the same inputs.
     */
    override fun invoke(composer: Composer, int: Int) {
        // value selects which composable is recomposed with the captured arguments
        when (value) {
            0 -> {
                // Expects a `StoreTaskSummary` and a `NavHostController`.
                StoreUiKt.StoreTaskItem(
                    firstArg as StoreTaskSummary,
                    secondArg as NavHostController,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(
                        changedFlags or 1
                    )
                )
            }

            1 -> {
                // The `MutableState` cast is unchecked on its type argument, so a state holding
                // any value type passes.
                TaskListItemUiComponentsKt.FilterBy(
                    firstArg as MutableState<*>,
                    secondArg as () -> Unit,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(
                        changedFlags or 1
                    )
                )
            }

            2 -> {
                // Only the `AdvancedTask` type and the launcher interface are checked; the
                // launcher's type arguments are erased.
                TaskListItesmsUIKt.TaskItemsUI(
                    firstArg as AdvancedTask,
                    secondArg as ManagedActivityResultLauncher<*, *>,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(
                        changedFlags or 1
                    )
                )
            }

            3 -> {
                // The activity may be null; the cast does not check the list's element type.
                TrackerEntryFragmentKt.ShowTrackerUI(
                    firstArg as ArrayList<*>,
                    secondArg as FragmentActivity?,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(
                        changedFlags or 1
                    )
                )
            }

            4 -> {
                // The second argument must be a non-null String.
                ApprovalsCommonUIKt.TeamJoinRequestApprovals(
                    firstArg as UACModuleModel,
                    secondArg as String,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(
                        changedFlags or 1
                    )
                )
            }

            5 -> {
                // Only the `Function2` interface is checked; its parameter types are erased.
                ApprovalsCommonUIKt.TeamJoinRequestCard(
                    firstArg as UACTeamJoinModel,
                    secondArg as Function2<*, *, Unit>,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(
                        changedFlags or 1
                    )
                )
            }

            6 -> {
                // Takes the `MenuBottomSheet` itself plus a no-argument callback.
                MenuBottomSheetKt.ProfileHeader(
                    firstArg as MenuBottomSheet,
                    secondArg as () -> Unit,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(
                        changedFlags or 1
                    )
                )
            }

            7 -> {
                // Cases 7 to 10, 12 and the fallback all take a `ColorModel` second; case 11 takes
                // a `CalenderViewModel` instead.
                ShowAddEditEventScreenKt.ShowHTMLLabel(
                    firstArg as AnnotatedString,
                    secondArg as ColorModel,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(
                        changedFlags or 1
                    )
                )
            }

            8 -> {
                // Here the first argument is a plain String, where case 7 needs an
                // `AnnotatedString`.
                ShowAddEditEventScreenKt.InfoItem(
                    firstArg as String,
                    secondArg as ColorModel,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(
                        changedFlags or 1
                    )
                )
            }

            9 -> {
                ShowEventDetailsScreenKt.showAttachmentRow(
                    firstArg as EventAttachmentModel,
                    secondArg as ColorModel,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(
                        changedFlags or 1
                    )
                )
            }

            10 -> {
                ShowEventDetailsScreenKt.UserAttendingRow(
                    firstArg as EventAttendingUser,
                    secondArg as ColorModel,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(
                        changedFlags or 1
                    )
                )
            }

            11 -> {
                // Pairs an `OfficeLocation` with its `CalenderViewModel`.
                ShowLoactionCalenderListUIKt.HolidayItem(
                    firstArg as OfficeLocation,
                    secondArg as CalenderViewModel,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(
                        changedFlags or 1
                    )
                )
            }

            12 -> {
                // A null `ActualHoursResponse` is passed on to `TableActualHoursScreen` unchanged.
                ShowCustomActualHoursScreenKt.TableActualHoursScreen(
                    firstArg as ActualHoursResponse?,
                    secondArg as ColorModel,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(
                        changedFlags or 1
                    )
                )
            }

            else -> {
                // Runs for 13 and for any other value outside 0 to 12, negative values included.
                // It then needs an ArrayList and a `ColorModel`.
                ShowCustomMyScheduleScreenKt.TableMyScheduleScreen(
                    firstArg as ArrayList<*>,
                    secondArg as ColorModel,
                    composer,
                    RecomposeScopeImplKt.updateChangedFlags(
                        changedFlags or 1
                    )
                )
            }
        }
    }
}
