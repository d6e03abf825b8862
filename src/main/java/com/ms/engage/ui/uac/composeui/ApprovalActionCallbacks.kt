/*
 * Serves as one single-argument callback for the approval screens, with two behaviours chosen by
 * the secondary constructor that builds it. Each constructor fixes kind and stores its arguments
 * in untyped fields. invoke casts those fields back to the types that constructor took. The
 * argument passed to invoke must match: a LazyListScope for the request list, a Boolean for the
 * publish decision. Any other argument fails with a ClassCastException at the cast.
 */
package com.ms.engage.ui.uac.composeui

import android.content.Intent

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

import com.google.gson.Gson
import com.ms.engage.R
import com.ms.engage.ui.uac.UACApprovalActionActivity
import com.ms.engage.ui.uac.UACEditRemoveActivity
import com.ms.engage.ui.uac.viewmodel.UACApprovalFeedDetailsState
import com.ms.engage.ui.uac.viewmodel.UACApprovalModuleState
import com.ms.engage.ui.uac.viewmodel.UACModuleModel
import com.ms.engage.ui.uac.viewmodel.UacApprovalsViewModel
import com.ms.engage.utils.RequestUtility

import lambdas.CloseAddAvailabilityLambda

/**
 * [Function1] shared by two callbacks of the approval screens; [kind] selects
 * the team-request list content (1) or the publish/edit decision (0).
 */
class ApprovalActionCallbacks private constructor(
    val kind: Int,
    val activity: UACApprovalActionActivity,
    val data: Any,
    val viewModel: UacApprovalsViewModel,
    val modelState: Any,
    val dialogState: Any,
) : Function1<Any?, Unit> {

    /** Fills the team-request list and shows the request count in the header. */
    constructor(
        activity: UACApprovalActionActivity,
        data: UACApprovalModuleState.ShowData,
        viewModel: UacApprovalsViewModel,
        isApproveDialogShow: MutableState<Boolean>,
        isDialogShow: MutableState<Boolean>,
    ) : this(1, activity, data, viewModel, isApproveDialogShow, isDialogShow)

    /** Publishes the feed on `true`, otherwise opens [UACEditRemoveActivity]. */
    constructor(
        activity: UACApprovalActionActivity,
        viewModel: UacApprovalsViewModel,
        data: UACApprovalFeedDetailsState.ShowData,
        model: UACModuleModel,
        launcher: ActivityResultLauncher<Intent>,
    ) : this(0, activity, data, viewModel, model, launcher)

    /**
     * These unchecked casts hold only because kind ties each field to the constructor that filled
     * it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        when (kind) {
            1 -> {
                val scope = p1 as LazyListScope
                val show = data as UACApprovalModuleState.ShowData
                val isApproveDialogShow = modelState as MutableState<Boolean>
                val isDialogShow = dialogState as MutableState<Boolean>
                // The count comes from the same dataList that sizes the items, so three requests
                // give the title text followed by " (3)".
                activity.setHeaderTitle("${activity.getString(R.string.str_team_joining_request)} (${show.dataList.size})")
                // One item is emitted per request, and each row's key comes from the lambda object
                // built with show.
                scope.items(
                    show.dataList.size,
                    key = CloseAddAvailabilityLambda(show, 13),
                ) {
                    ApprovalItemContent(show, viewModel, isApproveDialogShow, isDialogShow)(this, it)
                }
            }
            else -> {
                val decision = p1 as Boolean
                val feed = data as UACApprovalFeedDetailsState.ShowData
                val model = modelState as UACModuleModel
                val launcher = dialogState as ActivityResultLauncher<Intent>
                if (decision) {
                    activity.showProgress()
                    // The publish request takes the feed's reviewId together with the module
                    // model's objectType.
                    RequestUtility.publishUACApprovalFeed(viewModel, feed.feed.reviewId, model.objectType)
                } else {
                    val intent = Intent(activity, UACEditRemoveActivity::class.java)
                    // The model and the current feedDetails travel as JSON strings, so the
                    // receiving screen must parse them back with Gson into matching types.
                    intent.putExtra("model", Gson().toJson(model))
                    intent.putExtra("feedDetails", Gson().toJson(viewModel.feedDetails))
                    intent.putExtra("requestCode", 1010)
                    // Launching through the caller's launcher sends the edit screen's result to
                    // whatever callback that launcher was registered with.
                    launcher.launch(intent)
                }
            }
        }
    }
}
