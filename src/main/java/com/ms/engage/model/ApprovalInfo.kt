/*
 * Groups an approval process's status, its steps, cancellation details, subject and body.
 */
package com.ms.engage.model

data class ApprovalInfo (
        val processStatus: String,
        val stepsInfo: ArrayList<ApprovalStep>,
        val cancelledOn: String,
        val cancelledTipMessage: String,
        val subject: String,
        val body: String
)
