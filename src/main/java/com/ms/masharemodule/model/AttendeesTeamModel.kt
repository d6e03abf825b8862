/*
 * Carries one attendee team's id, name and secret flag, all optional.
 */
package com.ms.masharemodule.model

data class AttendeesTeamModel(
    val id:String? = null ,
    val name:String? = null ,
    val isSecret:Boolean = false
)
