/*
 * Draws one of nineteen composable screens or parts, chosen by an integer kind, and passes each
 * the single captured value after casting it to the type that target expects. A caller builds the
 * object with the captured value and a kind, and Compose calls invoke to draw it.
 */
package com.ms.assistantcore.ui.compose

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.ms.assistantcore.nw.model.Attachment
import com.ms.assistantcore.ui.recent.SelectedTags
import com.ms.assistantcore.ui.recent.RecentSessionViewModel
import com.ms.engage.Cache.Post
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.consent.ShowConsentScreen
import com.ms.engage.ui.dashboard.ui.GovernanceListUi
import com.ms.engage.ui.enterpriseapp.EnterpriseAppModel
import com.ms.engage.ui.enterpriseapp.EnterpriseAppsBottomSheet
import com.ms.engage.ui.enterpriseapp.ShowEnterpriseAppModel
import com.ms.engage.ui.learns.CourseRetakeHistoryModel
import com.ms.engage.ui.learns.ShowHistory
import com.ms.engage.ui.oktaAuth.OktaVerifySetupUI
import com.ms.engage.ui.oktaAuth.THSetup2FAViaApiViewModel
import com.ms.engage.ui.reward.GiftCardHistoryViewModel
import com.ms.engage.ui.reward.GiftCardList
import com.ms.engage.ui.reward.ShowRedemptionHistory
import com.ms.engage.ui.reward.ShowRewardHistory
import com.ms.engage.ui.reward.ShowRewardListItem
import com.ms.engage.ui.reward.viewmodel.RewardPointHistoryViewModel
import com.ms.engage.ui.schedule.ShowCoworkerInitials
import com.ms.engage.ui.schedule.ShowUserFilter
import com.ms.engage.ui.uac.composeui.AttachmentsUI
import com.ms.engage.ui.uac.composeui.LinkTextView
import com.ms.engage.ui.uac.composeui.PostTitleLayout
import com.ms.engage.ui.uac.viewmodel.UACApprovalFeedDetails
import com.ms.masharemodule.model.CoWorker
import com.ms.masharemodule.model.Event
import com.ms.masharemodule.model.RewardPointHistoryModel
import com.ms.masharemodule.ui.calendar.ShowCalendarColor
import com.ms.masharemodule.ui.calendar.ShowEmptyHolidayMessage
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel

/**
 * The kind must match the runtime type of captured, because each branch casts with as. For
 * example, kind 6 with an Attachment throws a ClassCastException during composition, before
 * ShowHistory runs.
 */
class ComposeDispatchLambda(
    private val captured: Any?,
    private val changed: Int,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        // Kinds 0 to 17 map one to one onto branches. Any other value, negatives included, falls
        // to the else branch and treats captured as a CalenderViewModel.
        when (kind) {
            0 -> ShowAttachmentUI(captured as Attachment)
            1 -> SelectedTags(captured as RecentSessionViewModel)
            2 -> ShowConsentScreen(captured as Context)
            // Kinds 3 and 4 call a member composable on the captured object itself instead of
            // passing the object as an argument.
            3 -> (captured as GovernanceListUi).ShimmerGovernanceItem()
            4 -> (captured as EnterpriseAppsBottomSheet).showNoAppsMessage()
            5 -> ShowEnterpriseAppModel(captured as EnterpriseAppModel)
            6 -> ShowHistory(captured as CourseRetakeHistoryModel)
            7 -> OktaVerifySetupUI(captured as THSetup2FAViaApiViewModel)
            8 -> GiftCardList(captured as NavHostController)
            9 -> ShowRedemptionHistory(captured as GiftCardHistoryViewModel)
            10 -> ShowRewardListItem(captured as RewardPointHistoryModel)
            11 -> ShowRewardHistory(captured as RewardPointHistoryViewModel)
            12 -> ShowCoworkerInitials(captured as CoWorker)
            // Only this branch casts to a nullable type, so a null captured value reaches
            // ShowUserFilter. In every other branch a null fails the cast.
            13 -> ShowUserFilter(captured as BaseActivity?)
            14 -> PostTitleLayout(captured as Post)
            // The star projection accepts a MutableState of any value type, so the cast checks
            // only that captured is a MutableState.
            15 -> LinkTextView(captured as MutableState<*>)
            16 -> AttachmentsUI(captured as UACApprovalFeedDetails)
            17 -> ShowCalendarColor(captured as Event)
            else -> ShowEmptyHolidayMessage(captured as CalenderViewModel)
        }
    }
}
