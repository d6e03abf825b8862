package com.ms.engage.ui.schedule

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * The value ListRefreshAction kind 0 creates for the attendance list (MyAttendance): a remembered
 * flag that starts false, as the screen's own remember { mutableStateOf(false) } states do.
 */
fun createAttendanceItemValue(): MutableState<Boolean> = mutableStateOf(false)

/**
 * The value ListRefreshAction kind 1 creates for the team attendance list (MyTeamAttendance): a
 * remembered flag that starts false, like its showTranslatedText state.
 */
fun createTeamAttendanceItemValue(): MutableState<Boolean> = mutableStateOf(false)
