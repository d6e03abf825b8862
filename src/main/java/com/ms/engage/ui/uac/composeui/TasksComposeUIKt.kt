/*
 * Renders the task list of the unified action center in Compose and carries out the task actions a
 * user chooses. TaskComposeUI collects the view model's state and shows one of four views: a
 * shimmer placeholder while loading, an empty view, a toast on failure, or a pull-to-refresh list
 * of task cards. Each card, built by UACTaskItemsUI and SetActionBtn, shows a priority colour bar,
 * the title, the due date, and either a call-to-action button or a button for the first available
 * action. performTaskAction chooses, per action, whether to open the attachment dialog, ask for a
 * comment, check the start date, or call sendTaskAction directly. sendTaskAction stores the model
 * ID in UACRepoProvider and fires the network request. The non-Compose helpers cast their Context
 * to BaseActivity or UnifiedActionCenterActivity, so they must be given that activity.
 */
package com.ms.engage.ui.uac.composeui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.android.material.textview.MaterialTextView
import com.ms.engage.Cache.AdvancedTask
import com.ms.engage.Cache.TaskCache
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.reward.ShowEmptyView
import com.ms.engage.ui.task.TaskAttachmentDialog
import com.ms.engage.ui.uac.UACRepoProvider
import com.ms.engage.ui.uac.UnifiedActionCenterActivity
import com.ms.engage.ui.uac.viewmodel.UACModuleModel
import com.ms.engage.ui.uac.viewmodel.UACModuleState
import com.ms.engage.ui.uac.viewmodel.UACModuleViewModel
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.toHtml
import com.ms.engage.widget.MAToast
import com.valentinilk.shimmer.shimmer
import java.util.Calendar
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Assigned only by the comment branch of performTaskAction, and each such call replaces it.
 * Reading it before the first assignment throws UninitializedPropertyAccessException.
 */
lateinit var actionCommentDialog: AppCompatDialog
/**
 * Rounds only the top two corners by 10dp; bottomRound mirrors it for the bottom corners.
 */
val topRound = RoundedCornerShape(
    topStart = 10.dp,
    topEnd = 10.dp,
    bottomEnd = 0.dp,
    bottomStart = 0.dp
)
val bottomRound = RoundedCornerShape(
    topStart = 0.dp,
    topEnd = 0.dp,
    bottomEnd = 10.dp,
    bottomStart = 10.dp
)
val noRound = RoundedCornerShape(0.dp)
/**
 * The shape passed to every card in TaskComposeUI, so each card has all four corners rounded.
 */
val allRound = RoundedCornerShape(10.dp)
/**
 * A grey placeholder shaped like a task card: a colour bar, a title line, a second line, a short
 * due line and a button-sized block. All parts use the divider colour so the parent's shimmer
 * modifier can animate them together.
 */
@Composable
fun ShimmerItem() {
    // IntrinsicSize.Min bounds the row's height to its content. Without it, the bar's
    // fillMaxHeight would have no measured height to fill.
    Row(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        val placeholderColor = colorResource(R.color.divider_color)
        // Vertical color bar
        Box(
            modifier = Modifier
                .padding(start = 10.dp, top = 10.dp, bottom = 10.dp)
                .width(5.dp)
                .fillMaxHeight()
                .background(placeholderColor, RoundedCornerShape(8.dp))
        )
        // The four boxes stand in for the card's title, second line, due text (80dp wide) and
        // action button (120dp wide, 35dp high).
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 15.dp)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                    .height(20.dp)
                    .background(placeholderColor, RoundedCornerShape(8.dp))
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 0.dp)
                    .height(15.dp)
                    .background(placeholderColor, RoundedCornerShape(8.dp))
            )
            Box(
                modifier = Modifier
                    .width(80.dp)
                    .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 0.dp)
                    .height(12.dp)
                    .background(placeholderColor, RoundedCornerShape(8.dp))
            )
            Box(
                modifier = Modifier
                    .width(120.dp)
                    .padding(start = 0.dp, top = 10.dp, end = 0.dp, bottom = 0.dp)
                    .height(35.dp)
                    .background(placeholderColor, RoundedCornerShape(4.dp))
            )
        }
    }
}

/**
 * Top-level screen for one actionType. It loads the module list once on entry, reloads it on
 * pull-to-refresh, and switches its content on each state the view model emits.
 */
@OptIn(ExperimentalMaterialApi::class)
@SuppressLint("SuspiciousIndentation")
@Composable
fun TaskComposeUI(actionType: String, closeActivity: () -> Unit) {
    val viewModel = viewModel<UACModuleViewModel>()
    // Held in remember so the refresh lambda and the when branches all refer to the same instance
    // across recompositions.
    val viewModelRem = remember { viewModel }
    // Shared by the pull-refresh state and the indicator. The refresh coroutine, stopRefreshing
    // and the Empty and Failed branches all write to it.
    val isRefreshing = remember { mutableStateOf(false) }

    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // Hides the pull-to-refresh indicator
    val stopRefreshing = {
        scope.launch {
            isRefreshing.value = false
        }
    }

    // Handed to every card so that cards can start activities for a result through one registered
    // launcher.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->

    }
    // Checked on every recomposition. Without a connection nothing is loaded or drawn, and the
    // caller's closeActivity runs instead.
    if (Utility.isNetworkAvailable(context)) {

        // The constant key runs the initial load once when this enters composition, not again on
        // later recompositions.
        LaunchedEffect(true) {
            viewModelRem.getModuleList(false, false, actionType)
        }

        val refreshScope = rememberCoroutineScope()
        // The refresh sets isRefreshing before it loads and clears it once the load is answered,
        // whether or not the list changed (an unchanged list emits no new state). Empty and
        // Failed also clear it through stopRefreshing.
        val pullRefreshState = rememberPullRefreshState(isRefreshing.value, onRefresh = {
            refreshScope.launch {
                isRefreshing.value = true
                viewModelRem.getModuleList(false, false, actionType)
                // Polls every 100 ms until the repository stops loading this actionType. For
                // example, a load that ends at 250 ms is seen as finished at the 300 ms check.
                while (UACRepoProvider.isLoading(actionType)) delay(100)
                isRefreshing.value = false
            }
        })

        // collectAsState recomposes this block on each new state. The branch chosen decides both
        // the content and whether the refresh indicator is cleared.
        when (val state = viewModelRem.stateExpose.collectAsState().value) {

            is UACModuleState.Empty -> {
                // Clears a refresh that ended with an empty list, because this branch draws no
                // PullRefreshIndicator.
                stopRefreshing()
                // Only the Empty and ShowData branches update the title details. Failed and
                // Loading keep whatever title was last set.
                KUtility.setTitleInfoDetails(context, state.title, state.count, state.infoDetails)
                ShowEmptyView(state.title)
            }

            is UACModuleState.ShowData -> {
                KUtility.setTitleInfoDetails(context, state.title, state.count, state.infoDetails)
                val uiList = state.dataList
                // The list and the indicator share this box. pullRefresh makes the whole box
                // respond to the pull gesture, and zIndex(-1f) draws it beneath its siblings.
                Box(
                    modifier = Modifier
                        .pullRefresh(pullRefreshState)
                        .zIndex(-1f),
                    contentAlignment = Alignment.TopStart
                ) {
                    LazyColumn(
                        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 15.dp)
                    ) {
                        items(count = uiList.size) { index ->
                            UACTaskItemsUI(allRound, uiList[index], launcher)
                        }


                    }
                    // Placed after the LazyColumn in the same Box, so it is drawn on top of the
                    // list, centred at the top.
                    PullRefreshIndicator(
                        isRefreshing.value, pullRefreshState,
                        Modifier.align(Alignment.TopCenter),
                        backgroundColor = colorResource(id = R.color.gray_holo_light),
                        contentColor = colorResource(R.color.pull_to_refresh),
                    )
                }
            }
            is UACModuleState.Failed -> {
                stopRefreshing()
                // Keyed on the Failed state so the toast fires once per distinct failure rather
                // than on every recomposition. Nothing else is drawn in this branch.
                LaunchedEffect(state) { MAToast.makeText(context, state.msg, Toast.LENGTH_SHORT) }
            }

            is UACModuleState.Loading -> UATTaskLoader()
        }

    } else {
        closeActivity()
    }
}

/**
 * Draws one task card: a priority colour bar, a title of at most two lines, a "Due: ..." line and
 * the action button. The card requires uacModelModel.uacTaskModel to be non-null, because later
 * steps dereference it with !!.
 */
@Composable
fun UACTaskItemsUI(
    shape: RoundedCornerShape,
    uacModuleModel: UACModuleModel,
    startForResult: ManagedActivityResultLauncher<Intent, ActivityResult>
) {

    // Starts from the colour TaskCache gives for the "none" priority. A non-empty priorityColor on
    // the task model then overrides it. Color.parseColor throws IllegalArgumentException on text
    // it cannot read, such as a value with no leading '#', so both sources must hold valid colour
    // strings.
    var color = ComposeColor(Color.parseColor(TaskCache.getTaskPriorityColor(stringResource(R.string.str_none))))
    uacModuleModel.uacTaskModel?.let {
        if(it.priorityColor.isNotEmpty()) {
            color = ComposeColor(Color.parseColor(it.priorityColor))
        }
    }


    val context = LocalContext.current
    // clip comes before background so the white background takes the card's rounded shape.
    // IntrinsicSize.Min lets the colour bar stretch to the column's height.
    Row(modifier = Modifier
        .padding(bottom = 2.dp)
        .height(IntrinsicSize.Min)
        .fillMaxWidth()
        .clip(shape)
        .background(colorResource(R.color.cardWhite))
        .clickable {
        }
    ) {
        Box(
            modifier = Modifier
                .padding(start = 10.dp, top = 10.dp, bottom = 10.dp)
                .width(5.dp)
                .fillMaxHeight()
                .background(color, RoundedCornerShape(8.dp))
        )
        Column (
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp)
        ) {
            // The title is converted from HTML and trimmed. Surrounding whitespace therefore does
            // not take up one of the two allowed lines.
            Text(
                text = uacModuleModel.title.toHtml().toString().trim(),
                modifier = Modifier.fillMaxWidth(),
                color = colorResource(id = R.color.black_dark),
                fontSize = 16.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            Spacer(modifier = Modifier.height(5.dp))

            // Builds "Due: <value>" with the label and the value in the same colour. When dueOn is
            // empty, the value is the "not specified" string.
            val annotatedString = buildAnnotatedString {
                // "Due: " label
                withStyle(style = SpanStyle(color = colorResource(R.color.tracker_info_icon_color))) {
                    append(stringResource(R.string.str_due))
                    append(": ") // include the colon directly
                }

                val due = uacModuleModel.uacTaskModel!!.dueOn
                val dueOnTime = if(due.isEmpty()) {
                    uacModuleModel.uacTaskModel!!.dueOn = ""
                    stringResource(R.string.not_specified)
                } else {
                    // A non-empty dueOn must parse as a Long; otherwise toLong throws
                    // NumberFormatException and the card fails to compose.
                    TimeUtility.formatTimeOfByUserDate(uacModuleModel.uacTaskModel!!.dueOn.toLong())
                }

                // Append the due time
                withStyle(style = SpanStyle(color = colorResource(R.color.tracker_info_icon_color))) {
                    append(dueOnTime!!)
                }
            }

            Text(
                text = annotatedString,
                modifier = Modifier,
                color = colorResource(R.color.tracker_info_icon_color),
                fontSize = 12.sp
            )
            Spacer(modifier = Modifier.height(5.dp))
            // Placed under the due line; SetActionBtn decides which button, if any, appears.
            SetActionBtn(uacModuleModel)
        }
    }
}

/**
 * The Loading view: a single shimmering placeholder card in a list with the same padding as the
 * real list, so content does not jump when data arrives.
 */
@SuppressLint("SuspiciousIndentation")
@Composable
fun UATTaskLoader() {
    val shimmerModifier = Modifier.shimmer()
    LazyColumn(
        modifier = shimmerModifier,
        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 15.dp)
    ) {
        items(count = 1) {
                ShimmerItem()
        }
    }
}

/**
 * Picks the card's button. The call-to-action is used when its flag, label and URL are all set.
 * Otherwise the first entry of actions is used, and no button is drawn if actions is null or
 * empty.
 */
@SuppressLint("SuspiciousIndentation")
@Composable
fun SetActionBtn(model: UACModuleModel) {
    val context = LocalContext.current
    var isExpanded by remember { mutableStateOf(false) }
    val uacTaskModel = model.uacTaskModel!!

    if(uacTaskModel.ctaEnable && uacTaskModel.ctaLabel.isNotEmpty() && uacTaskModel.ctaActionUrl.isNotEmpty()) {
        Button(
            onClick = {

            },
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(R.color.theme_color),
                contentColor = colorResource(R.color.white),
                disabledBackgroundColor = colorResource(R.color.theme_color)
            )
        ) {
            Text(uacTaskModel.ctaLabel)
        }
    } else {
        if (uacTaskModel.actions != null && uacTaskModel.actions!!.isNotEmpty()) {
            // The button always shows the first action. For example, actions ["Start", "Finish"]
            // gives a "Start" button.
            val startLabel = uacTaskModel.actions!![0]
            var alpha = 1.0f
            // The button's colour is dimmed to half alpha only for a "Start" action that is gated
            // on the start date and whose start constraints are not yet met.
            if (uacTaskModel.actions!!.contains("Start") && uacTaskModel.whenToStartTheTask == "after_start_date") {
                if (!KUtility.checkStartActionConstraints(model.uacTaskModel!!)) {
                    alpha = 0.5f
                }
            }
            Button(
                onClick = {

                },
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(R.color.theme_color).copy(alpha = alpha),
                    contentColor = colorResource(R.color.white),
                    disabledBackgroundColor = colorResource(R.color.theme_color).copy(alpha = alpha)
                )
            ) {
                Text(startLabel)
            }

            // Records which menu entry was tapped. Choosing an entry or dismissing the menu closes
            // it by setting isExpanded to false.
            var selectedIndex by remember { mutableIntStateOf(0) }
            DropdownMenu(
                expanded = isExpanded,
                onDismissRequest = { isExpanded = false },
                modifier = Modifier
                    .background(colorResource(R.color.cardWhite))
            ) {
                uacTaskModel.actions!!.forEachIndexed { index, action ->
                    DropdownMenuItem(
                        text = { Text(action) },
                        onClick = {
                            selectedIndex = index
                            isExpanded = false
                        }
                    )
                }
            }
        }
    }
}

/**
 * Sends one action for a task. It stores selectedUACModelID in the shared
 * UACRepoProvider.uacModelID before the request, shows a progress dialog unless isInactiveAction
 * is true, and looks up the task's bucket. The context must be a UnifiedActionCenterActivity,
 * since it is cast for the request and also to BaseActivity for the dialog; any other Context
 * throws ClassCastException.
 */
fun sendTaskAction(
    context: Context,
    actionType: String,
    selectedUACModelID: String,
    enteredComment: String,
    isInactiveAction: Boolean
) {
    // Set current action model ID
    UACRepoProvider.uacModelID = selectedUACModelID

    // Show progress dialog if required
    if (!isInactiveAction) {
        // The progress dialog is shown before the request is sent, so it is already visible while
        // the request runs.
        ProgressDialogHandler.show(context as BaseActivity, context.getString(R.string.processing_str), true, false, "3")
    }

    // Get current task bucket
    val bucket = if (TaskCache.master.get(selectedUACModelID) != null) {
        TaskCache.master.get(selectedUACModelID)!!.bucket
    } else {
        "current"
    }

    // Trigger the network request
    RequestUtility.sendTaskActions(
        actionType, selectedUACModelID, enteredComment, bucket, "",
        context as UnifiedActionCenterActivity
    )
}

/**
 * Opens the attachment dialog for a task, passing the task ID, the "Current" bucket, an empty
 * project ID and whether completion proof is required. setFragment registers the dialog with the
 * activity before show adds it under the "TaskAttachmentDialog" tag.
 */
fun showTaskAttachmentDialog(context: Context, id: String, isIsCompletionProofRequired: Boolean) {
    val taskAttachmentDialog = TaskAttachmentDialog()
    val args = Bundle()
    args.putString("taskId", id)
    args.putString("bucket", "Current")
    args.putString("projectId", "")
    args.putBoolean("isCompletionProofRequired", isIsCompletionProofRequired)
    taskAttachmentDialog.setArguments(args)
    (context as UnifiedActionCenterActivity).setFragment(taskAttachmentDialog)
    taskAttachmentDialog.show(
        (context as BaseActivity).supportFragmentManager,
        "TaskAttachmentDialog"
    )
}

/**
 * Routes an action name, compared ignoring case, to one of four outcomes. A "Finish" by an
 * unrestricted user opens the attachment dialog when TaskCache.showCommentBoxOnFinish or
 * isCompletionProofRequired is true. "Accept", "Reject" and "Reopen" first ask for a comment.
 * "Start" checks the start time unless whenToStartTheTask is "any_time". Every other action,
 * including a "Finish" by a restricted user, is sent directly.
 */
fun performTaskAction(
    action: String,
    taskId: String,
    isInactiveAction: Boolean,
    context: Context,
    isCompletionProofRequired: Boolean,
    whenToStartTheTask: String,
    taskStartTime: String
) {
    if (action.equals("Finish", ignoreCase = true) && !Utility.isRestrictedUser()
        && (TaskCache.showCommentBoxOnFinish || isCompletionProofRequired)
    ) {
        showTaskAttachmentDialog(context, taskId, isCompletionProofRequired)
    } else if (!action.equals("Accept", ignoreCase = true) && !action.equals("Reject", ignoreCase = true)
        && !action.equals("Reopen", ignoreCase = true)
    ) {
        if (action.equals("Start", ignoreCase = true)) {
            if (whenToStartTheTask != "any_time") {
                // taskStartTime must parse as a Long whenever whenToStartTheTask is anything other
                // than exactly "any_time"; otherwise toLong throws NumberFormatException. For
                // example, with a start time 1000 ms in the future, now minus start is -1000,
                // which is below zero, so the toast shows and nothing is sent.
                val startTime = taskStartTime.toLong()
                // The task can't be started before its start date
                if (Calendar.getInstance().timeInMillis - startTime < 0L) {
                    MAToast.makeText(
                        context,
                        context.resources.getString(R.string.str_can_not_start_the_task_before_the_start_date),
                        Toast.LENGTH_SHORT
                    )
                    return
                }
            }
            // Reached only when the start time is now or already past, or when the task may start
            // at any time.
            sendTaskAction(context, action, taskId, "", isInactiveAction)
        } else {
            sendTaskAction(context, action, taskId, "", isInactiveAction)
        }
    } else {
        // Accept, Reject and Reopen ask for a comment first
        actionCommentDialog = AppCompatDialog(context, R.style.AppCompatAlertDialogStyle)
        // For example, the action "Reject" with a singular name of "Task" gives the title "Reject
        // Task". The same text is used for the OK button.
        val title = "$action ${TaskCache.taskNameSingular}"
        actionCommentDialog.setContentView(R.layout.edit_task_title_dialog)
        // The edit-title layout is reused as a comment box: the notes view is hidden and the
        // single title field holds the comment.
        actionCommentDialog.findViewById<View>(R.id.task_edit_notes_view_id)?.visibility = View.GONE
        actionCommentDialog.findViewById<View>(R.id.task_edit_title_view_id)?.visibility = View.VISIBLE
        actionCommentDialog.setTitle(title)
        val edtTitle = actionCommentDialog.findViewById<View>(R.id.edit_task_title) as EditText
        Utility.setEmojiFilter(edtTitle)
        edtTitle.hint = context.getString(R.string.str_submit_vote_hint)
        (actionCommentDialog.findViewById<View>(R.id.description) as MaterialTextView).visibility = View.GONE
        edtTitle.isFocusable = true
        // Forces the keyboard to open with the dialog; the Cancel handler hides it again.
        actionCommentDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        val btnOk = actionCommentDialog.findViewById<View>(R.id.edit_title_btn_ok) as Button
        btnOk.text = action + " " + TaskCache.taskNameSingular
        val btnCancel = actionCommentDialog.findViewById<View>(R.id.edit_title_btn_cancel) as Button
        btnOk.setOnClickListener {
            // An empty comment is ignored and the dialog stays open. A non-empty comment is sent
            // with isInactiveAction set to false, so the progress dialog always shows.
            if (!TextUtils.isEmpty(edtTitle.text)) {
                actionCommentDialog.dismiss()
                sendTaskAction(context, action, taskId, edtTitle.text.toString(), false)
            }
        }
        btnCancel.setOnClickListener {
            // Hides the keyboard before dismissing, because the dialog's soft input mode opened
            // it.
            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(edtTitle.windowToken, 0)
            actionCommentDialog.dismiss()
        }
        // The title and button colours come from the app theme and are applied before the dialog
        // is shown.
        MAThemeUtil.setDialogTitleColor(actionCommentDialog, title)
        btnOk.setTextColor(MAThemeUtil.getThemeColor(context))
        btnCancel.setTextColor(MAThemeUtil.getThemeColor(context))
        actionCommentDialog.show()
    }
}
