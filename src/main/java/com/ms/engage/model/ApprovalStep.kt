/*
 * Holds the data for one approval step; every field is fixed after construction except dateLabel,
 * which can be reassigned.
 */
package com.ms.engage.model

data class ApprovalStep (
    val label: String,
    val user: ArrayList<ApprovalUser>,
    var dateLabel: String,
    val dateLabelColor: String,
    val approver_comment: String,
    val approver_name: String,
    val date: String,
)
