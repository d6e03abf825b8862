package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * The user's entitlements (entitlement.json): the employee (name, number, contract hours), when
 * the balances were last modified, and the balance of each non-productive code.
 */
@Serializable
data class EntitlementResponse(
    val employeeName: String? = null,
    val employeeNumber: String? = null,
    val contractHours: String? = null,
    val balanceModifiedDate: String? = null,
    val balanceModifiedData: List<NonProductiveHours>? = null
)
