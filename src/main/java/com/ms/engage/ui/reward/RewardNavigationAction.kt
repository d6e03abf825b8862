/*
 * Packs one of four click behaviours into a single no-argument function object, so it can be
 * handed to Compose as an onClick. Each constructor fixes kind and stores its arguments in four
 * untyped slots. invoke reads kind and casts the slots back to the types that constructor put
 * there. Kind 3 navigates to gift card details, and kind 0 launches a gift card list refresh. Kind
 * 1, or any other value from the third constructor, launches a coroutine that updates selection
 * and bottom sheet state for a history item.
 */
package com.ms.engage.ui.reward

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.ms.engage.ui.reward.viewmodel.GiftCardViewModel
import com.ms.engage.utils.Utility
import com.ms.masharemodule.model.GiftCardHistory
import com.ms.masharemodule.model.RewardPointHistoryModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click action; [kind] selects gift card details navigation (3), gift card list refresh (0),
 * redemption history item selection (1) or reward history item selection (other values).
 */
class RewardNavigationAction : () -> Unit {
    /**
     * Selects the branch in invoke. The first two constructors set it to 3 and 0; the third takes
     * it from the caller.
     */
    private val kind: Int
    /**
     * The four slots are positional and their meaning depends on kind, so any new constructor must
     * put values exactly where the matching invoke branch reads them.
     */
    private val firstArg: Any?
    private val secondArg: Any?
    private val thirdArg: Any?
    private val fourthArg: Any?

    constructor(context: Context, navHostController: NavHostController?, brandKey: String, giftCardNumber: String) {
        this.kind = 3
        this.firstArg = context
        this.secondArg = navHostController
        this.thirdArg = brandKey
        this.fourthArg = giftCardNumber
    }

    /**
     * Context goes into firstArg and the scope into secondArg, the reverse of the parameter order,
     * to match the casts in the kind 0 branch.
     */
    constructor(coroutineScope: CoroutineScope, context: Context, refreshing: MutableState<Boolean>, giftCardViewModel: GiftCardViewModel?) {
        this.kind = 0
        this.firstArg = context
        this.secondArg = coroutineScope
        this.thirdArg = refreshing
        this.fourthArg = giftCardViewModel
    }

    /**
     * The model goes into firstArg. With kind 1, invoke casts it to GiftCardHistory; with any
     * value other than 0, 1 or 3, it casts it to RewardPointHistoryModel.
     */
    constructor(coroutineScope: CoroutineScope, selectedCard: MutableState<*>, model: Any?, showBottomSheet: MutableState<*>, kind: Int) {
        this.kind = kind
        this.firstArg = model
        this.secondArg = coroutineScope
        this.thirdArg = selectedCard
        this.fourthArg = showBottomSheet
    }

    override fun invoke() {
        when (this.kind) {
            3 -> {
                val context = this.firstArg as Context
                val navHostController = this.secondArg as NavHostController?
                val brandKey = this.thirdArg as String
                // When the isServerVersion17_4 check passes, the last route segment is the gift
                // card number, giving route + brandKey + "/" + number. Otherwise
                // RewardActivity.OLD fills that segment. A null navHostController makes either
                // call a no-op.
                if (Utility.isServerVersion17_4(context)) {
                    navHostController?.navigate(RedeemNavList.GiftCardDetails.route + brandKey + "/" + (this.fourthArg as String?))
                } else {
                    navHostController?.navigate(RedeemNavList.GiftCardDetails.route + brandKey + "/" + RewardActivity.OLD)
                }
            }
            0 -> {
                val refreshScope = this.secondArg as CoroutineScope
                val context = this.firstArg as Context
                val refreshing = this.thirdArg as MutableState<*>
                val viewModel = this.fourthArg as GiftCardViewModel
                // The refresh runs in the captured scope, so invoke returns at once and the work
                // lasts only as long as that scope is active.
                refreshScope.launch {
                    refreshGiftCardList(context, refreshing, viewModel)
                }
            }
            1 -> {
                val rememberCoroutineScope = this.secondArg as CoroutineScope
                val selectedCard = this.thirdArg as MutableState<Boolean>
                val model = this.firstArg as GiftCardHistory
                val showBottomSheet = this.fourthArg as MutableState<Boolean>
                // The selection and bottom sheet state are changed from a coroutine in the
                // caller's scope, not synchronously inside the click.
                rememberCoroutineScope.launch {
                    showRedemptionHistoryItemState(selectedCard, model, showBottomSheet)
                }
            }
            else -> {
                val rememberCoroutineScope = this.secondArg as CoroutineScope
                val selectedCard = this.thirdArg as MutableState<Boolean>
                val model = this.firstArg as RewardPointHistoryModel
                val showBottomSheet = this.fourthArg as MutableState<Boolean>
                rememberCoroutineScope.launch {
                    showRewardHistoryItemState(selectedCard, model, showBottomSheet)
                }
            }
        }
    }
}
