/*
 * Runs one of 28 screen actions (opcodes 0–27), picked by an integer opcode, using three untyped
 * argument slots. result() switches on the opcode and casts each slot to the type that branch
 * expects. Depending on the branch, it then calls view models, flips Compose state, starts
 * activities or launchers, or shows toasts. Only opcode 18 returns a value, a MutableState holding
 * a route string; every other branch returns Unit. The three constructors differ only in parameter
 * order, so a caller must place each value in the slot its branch reads.
 */
package com.ms.assistantcore.ui.recent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.navigation.NavHostController
import com.ms.assistantcore.nw.model.Assistant
import com.ms.assistantcore.nw.model.Session
import com.ms.assistantcore.ui.compose.MaGPTViewModel
import com.ms.engage.Cache.AdvancedTask
import com.ms.engage.Cache.Cache
import com.ms.engage.R
import com.ms.engage.model.TrackerEntryField
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.BaseWebView
import com.ms.engage.ui.CourseReminderSettingFragment
import com.ms.engage.ui.assistant.AssistantActivity
import com.ms.engage.ui.assistant.AssistantList
import com.ms.engage.ui.enterpriseapp.EnterpriseAppModel
import com.ms.engage.ui.feed.recentpost.HighlightState
import com.ms.engage.ui.feed.recentpost.PostHighLight
import com.ms.engage.ui.hashtag.ChooseHashTagsActivity
import com.ms.engage.ui.learns.StaffCourseListViewModel
import com.ms.engage.ui.learns.StaffCourseModel
import com.ms.engage.ui.oktaAuth.THForgotPassConnectingURLVM
import com.ms.engage.ui.oktaAuth.THForgotPasswordResetVM
import com.ms.engage.ui.oktaAuth.THSetup2FAViaApiViewModel
import com.ms.engage.ui.picker.viewmodel.SelectDropDownViewModel
import com.ms.engage.ui.picker.viewmodel.SelectMilestoneCallBack
import com.ms.engage.ui.picker.viewmodel.SelectedDropDownCallBack
import com.ms.engage.ui.picker.viewmodel.SelectedMilestoneViewModel
import com.ms.engage.ui.recognition.viewmodel.RecognitionGivenViewModel
import com.ms.engage.ui.recognition.viewmodel.RecognitionReceivedViewModel
import com.ms.engage.ui.task.NewAdvancedTaskDetails
import com.ms.engage.ui.task.OnBoardingItemStage
import com.ms.engage.ui.task.TaskListActivity
import com.ms.engage.ui.task.siterollupsummary.SiteRollUpSummaryUiItems
import com.ms.engage.ui.task.siterollupsummary.SiteRollupAreaViewModel
import com.ms.engage.ui.task.viewmodel.MyStaffJourneyViewModel
import com.ms.engage.ui.uac.UACRepoProvider
import com.ms.engage.ui.uac.composeui.onTaskActionClicked
import com.ms.engage.ui.uac.viewmodel.UACModuleModel
import com.ms.engage.ui.uac.viewmodel.UACTaskModel
import com.ms.engage.ui.uac.viewmodel.UACTeamJoinModel
import com.ms.engage.ui.uac.viewmodel.UacApprovalsViewModel
import com.ms.engage.utils.Constants
import com.ms.engage.utils.Utility
import com.ms.engage.utils.showAnimation
import com.ms.engage.widget.LinkifyWithMangoApps
import com.ms.masharemodule.CustomScheduleRepo
import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.model.MSEventDetails
import com.ms.masharemodule.model.UserModel
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.schedule.viewmodel.CustomActualHoursViewModel
import com.ms.masharemodule.ui.schedule.viewmodel.CustomEntitlementViewModel
import kotlin.jvm.internal.Ref

/**
 * Callbacks shared by several screens; [opcode] selects which one runs.
 */
class RecentListLambda : () -> Unit {

    /**
     * Values 0 to 27 each select a branch in result(); any other value, negatives included, runs
     * the final else branch.
     */
    @JvmField
    val opcode: Int

    /**
     * The argument slots are untyped and cast with `as` only inside result(). A value of the wrong
     * type therefore throws ClassCastException when the callback runs, not when it is built.
     */
    @JvmField
    val firstArg: Any?

    @JvmField
    val secondArg: Any?

    @JvmField
    val thirdArg: Any?

    constructor(opcode: Int, secondArg: MutableState<*>, firstArg: Any?, thirdArg: Any?) {
        // The parameter order is (opcode, second, first, third), which differs from the field
        // order. Only secondArg is typed here, and it must be a MutableState.
        this.opcode = opcode
        this.secondArg = secondArg
        this.firstArg = firstArg
        this.thirdArg = thirdArg
    }

    /**
     * The view model goes first and the opcode last, with two MutableState slots between them.
     * This suits branches such as 1 and 16.
     */
    constructor(firstArg: ViewModel, secondArg: MutableState<*>, thirdArg: MutableState<*>, opcode: Int) {
        this.opcode = opcode
        this.firstArg = firstArg
        this.secondArg = secondArg
        this.thirdArg = thirdArg
    }

    /**
     * Every slot is Any? and the opcode comes second. thirdArg is passed before secondArg, so
     * positional callers must follow that order.
     */
    constructor(firstArg: Any?, opcode: Int, thirdArg: Any?, secondArg: Any?) {
        this.opcode = opcode
        this.firstArg = firstArg
        this.thirdArg = thirdArg
        this.secondArg = secondArg
    }

    /** Runs the callback of [opcode] (as the () -> Unit the screens hand on). */
    override fun invoke() {
        // The return value of result() is dropped here. Opcode 18's state is only reachable by
        // calling result() directly.
        result()
    }

    fun result(): Any? {
        when (opcode) {
            // Deletes the session first, then toggles the dialog flag. Toggling closes the dialog
            // when it was open, which is the case when its confirm action fires.
            0 -> {
                val sessionViewModel = firstArg as RecentSessionViewModel
                val session = thirdArg as Session
                val showDeleteSessionDialog = secondArg as MutableState<Boolean>
                sessionViewModel.deleteSession(session)
                showDeleteSessionDialog.value = !showDeleteSessionDialog.value
            }
            // Sends an update only when isDirty is true, and opcode 2 sets that flag. Picking an
            // assistant and then closing the sheet sends one request. The sheet closes either way,
            // and isDirty is not cleared here.
            1 -> {
                val viewModel = firstArg as RecentSessionViewModel
                val showBottomSheet = secondArg as MutableState<Boolean>
                val isDirty = thirdArg as MutableState<Boolean>
                if (isDirty.value) {
                    viewModel.sendUpdateReq()
                }
                showBottomSheet.value = false
            }
            2 -> {
                val viewModel = firstArg as RecentSessionViewModel
                val assistant = thirdArg as Assistant
                val isDirty = secondArg as MutableState<Boolean>
                viewModel.updateAssistant(assistant)
                isDirty.value = true
            }
            // A non-empty landID finishes the activity, after setting its isActivityPerformed
            // flag. An empty one navigates to the assistant list instead.
            3 -> {
                val landID = secondArg as MutableState<String>
                val activity = firstArg as AssistantActivity
                val navController = thirdArg as NavHostController
                if (landID.value.isNotEmpty()) {
                    activity.isActivityPerformed = true
                    activity.finish()
                } else {
                    navController.navigate(AssistantList)
                }
            }
            // Nothing happens while the view model is processing. Otherwise the reset sheet flag
            // is set even when no assistant is selected; the null check only skips resetSession.
            4 -> {
                val maGPTViewModel = firstArg as MaGPTViewModel
                val showBottomSheetResetSession = secondArg as MutableState<Boolean>
                val selectedAssistant = thirdArg as MutableState<Assistant?>
                if (!maGPTViewModel.isProcessing.value) {
                    showBottomSheetResetSession.value = true
                    selectedAssistant.value?.let {
                        maGPTViewModel.resetSession(it)
                    }
                }
            }
            // The isActivityPerformed flag is set only when the context is a BaseActivity. The web
            // view intent carries the url plus the forceOpenURL and fromEPA flags, and handleClick
            // runs after the activity is started.
            5 -> {
                val context = firstArg as Context
                val handleClick = thirdArg as () -> Unit
                val model = secondArg as EnterpriseAppModel
                if (context is BaseActivity) { context.isActivityPerformed = true }

                context.startActivity(Intent(context, BaseWebView::class.java).apply {
                    putExtra("url", model.url)
                    putExtra("forceOpenURL", true)
                    putExtra("fromEPA", true)
                })
                handleClick()
            }
            // Expects the highlight list to have at least one item. The stored id defaults to ""
            // when nothing is saved. Example: stored "A" and first post "B" means the highlight
            // expands, the cache flag is set and "B" is stored; a later call with "B" changes
            // nothing. The highlight thus auto-expands once per new post.
            6 -> {
                val sharedPrefs = firstArg as SharedPreferences
                val highlightState = thirdArg as HighlightState.SuccessPage
                val isHighlightExpanded = secondArg as MutableState<Boolean>
                val latestPostID =
                    sharedPrefs.getString("LAST_HIGHLIGHT_POST_ID", "")
                if ((highlightState.list[0] as PostHighLight).postID != latestPostID) {
                    isHighlightExpanded.value = true
                    Cache.isPostHighLightExpanded = isHighlightExpanded.value
                    sharedPrefs.edit()
                        .putString(
                            "LAST_HIGHLIGHT_POST_ID",
                            (highlightState.list[0] as PostHighLight).postID
                        )
                        .apply()
                    sharedPrefs.edit()
                        .putBoolean("is_highlight_expanded", isHighlightExpanded.value)
                        .apply()
                }
            }
            // The context is cast to BaseActivity without a check, so this opcode needs a
            // BaseActivity. isOverridePendingTransition is set after startActivity, and then the
            // slide-in-up animation is applied.
            7 -> {
                val context = firstArg as Context
                val model = thirdArg as StaffCourseModel
                val userId = secondArg as String
                val intent = Intent(context, ChooseHashTagsActivity::class.java).apply {
                    putExtra("action", 200)
                    putExtra("class", CourseReminderSettingFragment.TAG)
                    putExtra("courseId", model.courseId)
                    putExtra("userId", userId)
                }
                (context as BaseActivity).apply {
                    isActivityPerformed = true
                    startActivity(intent)
                    isOverridePendingTransition = true
                }
                (context as Activity).showAnimation(
                    R.anim.slide_in_up,
                    R.anim.stay
                )
            }
            // Reloads the course list for the given state and user. The third argument, true, is
            // passed on unchanged.
            8 -> {
                val viewModel = firstArg as StaffCourseListViewModel
                val courseState = thirdArg as String
                val felixId = secondArg as String
                viewModel.getUserCourseList(
                    courseState,
                    felixId,
                    true
                )
            }
            // When the two password fields are equal, including when both are empty, it shows
            // progress and resets against the connected URL. Otherwise it shows the mismatch toast
            // and sends no request.
            9 -> {
                val resetVM = firstArg as THForgotPasswordResetVM
                val connectorVM = thirdArg as THForgotPassConnectingURLVM
                val context = secondArg as Context
                when {
                    resetVM.newPassword.value == resetVM.reEnterPassword.value -> {
                        resetVM.showProgressBar.value = true
                        resetVM.resetPassword(
                            connectorVM.connectedURL.value,
                            resetVM.newPassword.value
                        )
                    }
                    else -> {
                        Toast.makeText(
                            context,
                            context.getString(R.string.pwd_match_error_str),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            // The selection callback runs before the toast, which echoes the chosen text.
            10 -> {
                val onOptionSelected = firstArg as (String) -> Unit
                val text = thirdArg as String
                val context = secondArg as Context
                onOptionSelected(text)
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
            }
            // A valid, non-empty email only sets the view model's progress flag. An empty or
            // invalid one shows a toast.
            11 -> {
                val userEmail = secondArg as MutableState<String>
                val viewModel = firstArg as THSetup2FAViaApiViewModel
                val context = thirdArg as Context
                if (userEmail.value.isNotEmpty() && Utility.isValidEmail(userEmail.value)) {
                    viewModel.showProgressBar.value = true
                } else {
                    Toast.makeText(
                        context,
                        context.getString(R.string.str_enter_valid_email),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // The selection reaches the host only if the context implements
            // SelectedDropDownCallBack. The dialog closes in either case.
            12 -> {
                val context = firstArg as Context
                val viewModel = thirdArg as SelectDropDownViewModel
                val closeDialog = secondArg as () -> Unit
                if (context is SelectedDropDownCallBack) {
                    context.setSelectedDropDownList(viewModel.selectedDropdown)
                }
                closeDialog()
            }
            // Same pattern as opcode 12, but delivers the selected milestone through
            // SelectMilestoneCallBack.
            13 -> {
                val context = firstArg as Context
                val viewModel = thirdArg as SelectedMilestoneViewModel
                val closeDialog = secondArg as () -> Unit
                if (context is SelectMilestoneCallBack) {
                    context.setSelectedMilestone(viewModel.selectedMilestone)
                }
                closeDialog()
            }
            // The refreshing flag is set on the firstArg view model, while the list request goes
            // to the thirdArg view model with false as its first argument.
            14 -> {
                val yourRecognitionViewModel = firstArg as RecognitionGivenViewModel
                val allRecognitionViewModel = thirdArg as RecognitionGivenViewModel
                val userId = secondArg as String
                yourRecognitionViewModel.refreshing.value = true
                allRecognitionViewModel.getRecognitionGivenList(
                    false,
                    userId
                )
            }
            // Mirrors opcode 14 for received recognitions: firstArg gets the refreshing flag and
            // thirdArg fetches the list.
            15 -> {
                val yourRecognitionViewModel = firstArg as RecognitionReceivedViewModel
                val allRecognitionViewModel = thirdArg as RecognitionReceivedViewModel
                val userId = secondArg as String
                yourRecognitionViewModel.refreshing.value = true
                allRecognitionViewModel.getRecognitionReceivedList(
                    false,
                    userId
                )
            }
            // The stage and status are read from their states when the callback runs, so the fetch
            // uses the current filters. The two true flags are passed as given.
            16 -> {
                val viewModel = firstArg as MyStaffJourneyViewModel
                val stageState = secondArg as MutableState<OnBoardingItemStage>
                val statusState = thirdArg as MutableState<OnBoardingItemStage>
                viewModel.fetchMyStaffList(
                    true,
                    stageState.value,
                    statusState.value,
                    true
                )
            }
            // Launching through the ActivityResultLauncher sends the details screen's result back
            // to the screen that registered it. The `as?` cast sets the flag only when the context
            // is a TaskListActivity.
            17 -> {
                val context = firstArg as Context
                val task = thirdArg as AdvancedTask
                val advancedTaskDetailsLauncher = secondArg as ActivityResultLauncher<Intent>
                advancedTaskDetailsLauncher.launch(Intent(context, NewAdvancedTaskDetails::class.java).apply {
                    putExtra("task_id", task.id)
                    putExtra("feed_id", task.feedId)
                })
                (context as? TaskListActivity)?.apply { isActivityPerformed = true }
            }
            // Builds "<route>/<filter>/<userSiteId>". The route comes from the uppercased
            // siteType, and unmatched types fall back to the Country route. Example: a siteType
            // that uppercases to LEVEL_REGION, filter "week" and id "42" give the Region route +
            // "/week/42".
            18 -> {
                val siteType = firstArg as String
                val filter = thirdArg as String
                val userSiteId = secondArg as String

                return mutableStateOf(
                    (when (siteType.uppercase()) {
                        Constants.LEVEL_COUNTRY -> {
                            SiteRollUpSummaryUiItems.PersonaNavList.Country.route
                        }
                        Constants.LEVEL_DIVISION -> {
                            SiteRollUpSummaryUiItems.PersonaNavList.Division.route
                        }
                        Constants.LEVEL_REGION -> {
                            SiteRollUpSummaryUiItems.PersonaNavList.Region.route
                        }
                        Constants.LEVEL_AREA -> {
                            SiteRollUpSummaryUiItems.PersonaNavList.Area.route
                        }
                        else -> {
                            SiteRollUpSummaryUiItems.PersonaNavList.Country.route
                        }
                    } + "/" + filter + "/" + userSiteId)
                )
            }

            // Reloads area details with false as the first argument, the current filter, and the
            // view model's own start and end dates.
            19 -> {
                val selectedFilter = secondArg as MutableState<String>
                val areaVM = firstArg as SiteRollupAreaViewModel
                val userSiteId = thirdArg as String
                areaVM.getSiteRollupAreaDetails(
                    false, selectedFilter.value,
                    areaVM.startDate.value,
                    areaVM.endDate.value, userSiteId
                )
            }
            // Sets the hint text before toggling the dialog, so an opening dialog shows this
            // field's description.
            20 -> {
                val selectedHintText = secondArg as MutableState<String?>
                val hintItem = firstArg as TrackerEntryField
                val showAlertDialog = thirdArg as MutableState<Boolean>
                selectedHintText.value = hintItem.description
                showAlertDialog.value =
                    !showAlertDialog.value
            }
            // Toggles the dialog, marks it as an approve action, and selects a new empty
            // UACTeamJoinModel rather than an existing entry.
            21 -> {
                val isDialogShow = secondArg as MutableState<Boolean>
                val isApproveDialogShow = firstArg as MutableState<String>
                val viewModel = thirdArg as UacApprovalsViewModel
                isDialogShow.value = !isDialogShow.value
                isApproveDialogShow.value = "isApprove"
                viewModel.setModelSelected(UACTeamJoinModel())
            }
            // Stores the module id in UACRepoProvider, then opens the task's CTA URL with a
            // fromTask extra. For a "Not Yet Started" status (case-insensitive), it also triggers
            // the "Start" action.
            22 -> {
                val context = secondArg as Context
                val uacModuleModel = firstArg as UACModuleModel
                val taskModel = thirdArg as UACTaskModel
                UACRepoProvider.uacModelID = uacModuleModel.id
                LinkifyWithMangoApps(
                    context,
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(taskModel.ctaActionUrl)
                    ).apply {
                        this.putExtra("fromTask", true)
                    }
                ).handleLinkifyText()
                if (taskModel.status.equals("Not Yet Started", true)) {
                    onTaskActionClicked(
                        "Start",
                        uacModuleModel.id,
                        true,
                        context,
                        taskModel.isCompletionProofReq,
                        taskModel.whenToStartTheTask,
                        taskModel.startedDate
                    )
                }
            }
            // `minus` returns a new list without the first element equal to the tag, and assigning
            // it lets Compose observe the change. The view model gets its own mutable copy.
            23 -> {
                val viewModel = thirdArg as CalenderViewModel
                val tag = firstArg as UserModel
                val selectedTags = secondArg as MutableState<List<UserModel>>

                selectedTags.value = selectedTags.value - tag
                viewModel.selectedTags =
                    selectedTags.value.toMutableList()
            }
            // The BooleanRef's element is read when the callback runs, so a later change by the
            // holder of the ref is seen. The carrier feed and conversation ids are passed as
            // strings.
            24 -> {
                val customEventDetails = thirdArg as MSEventDetails
                val isOrganizer = secondArg as Ref.BooleanRef
                (firstArg as ColorModel).openMultipleTeamScreen.invoke(
                    customEventDetails.carrier_feed_id.toString(), customEventDetails.conversation_id.toString(), isOrganizer.element
                )
            }
            // Collapses the menu before reporting the chosen label.
            25 -> {
                val onAlignmentSelected = firstArg as (String) -> Unit
                val label = thirdArg as String
                val isExpanded = secondArg as MutableState<Boolean>
                isExpanded.value = false
                onAlignmentSelected(label)
            }
            // `minus` leaves the given list untouched and passes a new list without the first
            // matching tag. Example: ["a","b","a"] minus "a" gives ["b","a"].
            26 -> {
                val onTagsChange = firstArg as (List<String>) -> Unit
                val tags =
                    thirdArg as List<String>
                val tag = secondArg as String
                onTagsChange(tags.minus(tag))
            }
            // The refreshing flag is set to true just before its value is read, so the fetch
            // always receives true. The week number comes from ShareCache at call time.
            27 -> {
                val customScheduleRepo = thirdArg as CustomScheduleRepo
                val isPullToRefreshing = secondArg as MutableState<Boolean>

                isPullToRefreshing.value = true
                (firstArg as CustomActualHoursViewModel).getCustomActualHoursList(
                    customScheduleRepo,
                    ShareCache.selectedActualHoursWeekNumber,
                    isPullToRefreshing.value
                )
            }
            else -> {
                // Every opcode not matched above lands here and is treated as a pull-to-refresh of
                // the custom entitlement list.
                val viewModel = firstArg as CustomEntitlementViewModel
                val customScheduleRepo = thirdArg as CustomScheduleRepo
                val isPullToRefreshing = secondArg as MutableState<Boolean>

                // As in opcode 27, the flag is set first, so getCustomEntitlementList always
                // receives true.
                isPullToRefreshing.value = true
                viewModel.getCustomEntitlementList(
                    customScheduleRepo,
                    isPullToRefreshing.value
                )
            }
        }
        // Every branch except 18 reaches this line, so result() yields Unit for them.
        return Unit
    }
}
