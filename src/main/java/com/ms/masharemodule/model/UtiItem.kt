package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/** An amount a gift card can be redeemed for: its id, the amount and its currency. */
@Serializable
data class UtiItem(
    val utid: String? = null,
    val amount: String? = null,
    val currency: String? = null
)
