/*
 * Renders one of several unrelated pieces of Compose content from a single class. The integer
 * `index` picks a branch, and each branch casts `captured` and `extra` to the types it expects and
 * passes them or their fields to a screen, dialog or button composable. The branches share no
 * state. What is kept across recompositions is only what `remember` holds inside a branch: click
 * handlers, the filtered app menu list and the nav controller. Callers must pair each index with
 * the matching argument types, because a mismatch fails at the cast when the content is composed.
 */
package com.ms.assistantcore.ui.recent

import com.ms.engage.Cache.EngageUser
import com.ms.engage.model.TrackerEntryField
import androidx.compose.material.Text
import androidx.compose.material3.Tab
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.compose.rememberNavController
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.GridData
import com.ms.engage.Engage
import com.ms.engage.EngageApp
import com.ms.engage.ui.feed.holder.TrackerEntryUI
import com.ms.engage.ui.feed.recognition.ExcludedUserList
import com.ms.engage.ui.learns.CourseRetakeHistoryListUI
import com.ms.engage.ui.learns.CourseRetakeHistoryViewModel
import com.ms.engage.ui.learns.TabSelectAction
import com.ms.engage.ui.picker.DropDownDialogUI
import com.ms.engage.ui.picker.MilestoneDialogUI
import com.ms.engage.ui.picker.PeopleDialogUI
import com.ms.engage.ui.picker.ProjectDialogUI
import com.ms.engage.ui.picker.SelectDropDownDialog
import com.ms.engage.ui.picker.SelectMilestoneDialog
import com.ms.engage.ui.picker.SelectPeopleDialog
import com.ms.engage.ui.picker.SelectProjectDialog
import com.ms.engage.ui.picker.SelectTrackerDialog
import com.ms.engage.ui.picker.TrackerDialogUI
import com.ms.engage.ui.post.AssistantListCallback
import com.ms.engage.ui.post.AssistantListContent
import com.ms.engage.ui.post.AssistantListDialog
import com.ms.engage.ui.reward.RewardTabContent
import com.ms.engage.ui.schedule.CoworkerDialogUI
import com.ms.engage.ui.schedule.DisplayTeamShiftSummaryUI
import com.ms.engage.ui.schedule.ScheduleActionFunction
import com.ms.engage.ui.schedule.SelectCoworkerDialog
import com.ms.engage.ui.schedule.TeamSummaryDialog
import com.ms.engage.ui.trackers.ShowTrackerUI
import com.ms.engage.widget.MenuBottomSheet
import com.ms.engage.widget.MenuBottomSheetContent
import com.ms.engage.widget.NavigationBrandingColors
import com.ms.engage.widget.LocalNavigationBranding
import com.ms.masharemodule.ui.calendar.CancelButtonLabel
import com.ms.masharemodule.ui.calendar.DismissAction
import com.ms.masharemodule.ui.calendar.EventOnlineModel
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.toComposeColor
import ms.imfusion.model.BaseGridModel
import picker.PickerListener
import androidx.fragment.app.FragmentActivity
import java.util.ArrayList

// Shared composable content; `index` selects which content is shown for the captured values.
class RecentComposeLambda(val index: Int, val captured: Any?, val extra: Any?) {
    /**
     * Declared as an operator, so an instance is called like a composable function, e.g.
     * `content()`.
     */
    @Composable
    operator fun invoke() {
        // Any index outside 0 to 15, negative values included, falls through to the else branch.
        when (index) {
            0 -> {
                val callback = captured as (Boolean) -> Unit
                // Keyed only on the callback. The click object is rebuilt when the callback
                // changes, but it keeps the first MutableState if only `extra` is swapped.
                val onClick = remember(callback) {
                    SetStateOnClick(0, extra as MutableState<Boolean>, callback)
                }
                TextButton(
                    onClick = onClick,
                    content = RecentListSingletons.lambda_9,
                )
            }

            1 -> {
                // The feed is passed twice: once as its extra properties map and once as the feed
                // object itself.
                val currentHashMap = (captured as Feed).extraPropertiesMap
                val str = extra as String

                TrackerEntryUI(currentHashMap, str, true, captured, false)
            }

            2 -> {
                // Read from Engage on every composition of this branch, not fixed when the
                // instance is built.
                val felixId = Engage.felixId
                val courseId = extra as String

                CourseRetakeHistoryListUI(
                    captured as CourseRetakeHistoryViewModel,
                    felixId,
                    courseId
                )
            }

            3 -> {
                val callback = captured as PickerListener
                val action = (extra as SelectDropDownDialog).action
                DropDownDialogUI(callback, action)
            }

            4 -> {
                val projectId = (extra as SelectMilestoneDialog).projectId
                MilestoneDialogUI(captured as PickerListener, projectId)
            }

            5 -> {
                val peopleModel = captured as PickerListener
                val peopleDialog = extra as SelectPeopleDialog
                PeopleDialogUI(
                    peopleModel,
                    peopleDialog.projectID,
                    peopleDialog.isSingleChoice,
                    peopleDialog.includeSelf,
                    peopleDialog.showTeams,
                    peopleDialog.tagValue,
                    peopleDialog.isMention,
                    peopleDialog.showGuests,
                    peopleDialog.defaultValue
                )
            }

            6 -> {
                val from = captured as PickerListener
                val projectId = (extra as SelectProjectDialog).projectID
                // After the cast on the line above, `extra` is smart-cast to SelectProjectDialog.
                // The remaining fields are therefore read without further casts, which works
                // because `extra` is a read-only property of this class.
                ProjectDialogUI(
                    from,
                    extra.defaultValue,
                    extra.action,
                    extra.singleChoice,
                    projectId,
                    extra.createAllowed,
                    extra.showAll,
                    extra.includeArchived,
                    extra.projectType,
                    extra.categoryId,
                    extra.showNone
                )
            }

            7 -> {
                val siteFeedTrackerEventListener = captured as PickerListener
                var action = (extra as SelectTrackerDialog).action
                val defaultValue = extra.defaultValue
                TrackerDialogUI(
                    siteFeedTrackerEventListener,
                    action,
                    extra.url,
                    extra.trackerId,
                    extra.columnId,
                    extra.isSingleChoice,
                    defaultValue
                )
            }

            8 -> {
                val listAssistant = (captured as AssistantListDialog).assistantList
                AssistantListContent(listAssistant, extra as AssistantListCallback)
            }

            9 -> {
                // One MutableIntState drives every tab. Tapping writes the tab's position, and
                // reading intValue makes each Tab recompose when it changes. For titles [A, B, C]
                // with intValue 1, only B is selected. Inside the loop, `index` is the tab
                // position and shadows the class's `index`. Each remembered action is keyed only
                // by that position.
                val selectedTabIndex = extra as MutableIntState
                (captured as List<String>).forEachIndexed { index, title ->
                    val onClick = remember(index) { TabSelectAction(selectedTabIndex, index) }
                    Tab(
                        selected = selectedTabIndex.intValue == index,
                        onClick = onClick,
                        text = { RewardTabContent(title, index, selectedTabIndex) }
                    )
                }
            }

            10 -> {
                val userId = (extra as SelectCoworkerDialog).userId
                val action = captured as ScheduleActionFunction<Unit>
                CoworkerDialogUI(
                    action,
                    userId,
                    extra.isSingleChoice,
                    extra.defaultValue,
                    extra.listener
                )
            }

            11 -> {
                val date = (captured as TeamSummaryDialog).date
                DisplayTeamShiftSummaryUI(date, extra as ScheduleActionFunction<Unit>)
            }

            12 -> {
                // The entry fields of the tracker shown.
                ShowTrackerUI(captured as ArrayList<TrackerEntryField>, extra as FragmentActivity)
            }

            13 -> {
                val appSection = captured as String
                val list = extra as List<EngageUser>
                ExcludedUserList.ExcludedList(appSection, list)
            }

            14 -> {
                // Only top-level apps (parent id "-1") are shown
                val menuItems = remember {
                    // Computed once when this branch first composes, because `remember` has no key
                    // here. Later changes in GridData are therefore not picked up.
                    GridData.getApps(EngageApp.getAppType(), 0).filterTo(ArrayList<BaseGridModel>()) { model ->
                        model.modelParentID == "-1"
                    }
                }
                // The nav controller is created and kept by this composition and handed to the
                // sheet content.
                val navController = rememberNavController()
                val colors = captured as NavigationBrandingColors
                // Supplies the branding colors through LocalNavigationBranding, so the sheet
                // content and its children can read them without a parameter.
                CompositionLocalProvider(LocalNavigationBranding provides colors) {
                    MenuBottomSheetContent(extra as MenuBottomSheet, navController, menuItems)
                }
            }
            15 -> {
                val label = captured as EventOnlineModel
                val colorType = extra as ColorModel
                // The label text is drawn in the color model's black_dark value, converted to a
                // Compose Color.
                Text(label.label, color = colorType.black_dark.toComposeColor())
            }

            else -> {
                // The remembered action is keyed on the dismiss callback. The CalenderViewModel in
                // `extra` is read by the label lambda on each composition.
                val dismiss = captured as () -> Unit
                val onClick = remember(dismiss) { DismissAction(dismiss, 6) }
                TextButton(
                    onClick = onClick,
                    content = { CancelButtonLabel(extra as CalenderViewModel) },
                )
            }
        }
    }
}
