package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * A redemption of the user's history: what was redeemed (description, card, order id, type), when
 * (as shown, and as epoch seconds or milliseconds in text), the points used and the value, where
 * it ships, who redeemed it (on whose behalf), the removal message and count, and its note.
 */
@Serializable
data class GiftCardHistory(
    val point_id: String? = null,
    val point_descp: String = "",
    val created: String = "",
    val points: String? = null,
    val isRedeemedByVisible: Boolean = false,
    val redeemption_removal_message: String? = null,
    val redeemption_removal_count: String = "",
    val order_type: String? = null,
    val message: String = "",
    val reference_order_id: String? = null,
    val created_at: String? = null,
    val card_name: String? = null,
    val points_used: String? = null,
    val currency: String? = null,
    val amount: String? = null,
    val total_amount: String? = null,
    val shipping_address: ShippingAddress? = null,
    val on_behalf_of_name: String? = null,
    val redeemed_by: String? = null
)

/** Where a redeemed item ships. */
@Serializable
data class ShippingAddress(
    val line1: String? = null,
    val line_2: String? = null,
    val city: String? = null,
    val state: String? = null,
    val zip: String? = null
)
