package com.ms.engage.ui.reward.viewmodel

import com.ms.masharemodule.model.AllCards

/** What the gift card catalog screen shows: loading, nothing, an error, or the cards. */
sealed class GiftCardState {
    object Progress : GiftCardState()
    object EMPTY : GiftCardState()
    data class Failed(val msg: String) : GiftCardState()
    /** The cards of the gift card provider. */
    data class TangoCardsSuccess(val cards: AllCards) : GiftCardState()
    /** Every card of the catalog. */
    data class AllCardsSuccess(val cards: AllCards) : GiftCardState()
}
