/*
 * Immutable checklist entry pairing an id and name with a completion flag.
 */
package com.ms.engage.model

data class TaskChecklistItem(
    val id: String,
    val name: String,
    val isCompleted: Boolean
)
