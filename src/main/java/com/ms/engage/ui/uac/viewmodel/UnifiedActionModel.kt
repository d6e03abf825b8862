/*
 * Immutable-by-default record for one unified action, with a count that can be updated in place.
 */
package com.ms.engage.ui.uac.viewmodel

data class UnifiedActionModel(
    val id: String,
    val name: String,
    val type: String,
    var count: Int,
    val color: String,
    val icon: String,
    val iconBgColor: String,
    val infoDetails: String
)
