package com.ms.engage.ui.reward

/**
 * The screens of redeeming points: the gift card list, and a card's details, whose route is
 * followed by the card's brand key and its kind ("brandKey/kind").
 */
sealed class RedeemNavList(val route: String) {
    object GiftCardList : RedeemNavList("gift_card_list")
    object GiftCardDetails : RedeemNavList("gift_card_details/")
}
