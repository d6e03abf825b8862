/*
 * Wraps the team attendance screen in a pull-to-refresh Box and picks what to show from the
 * current MyTeamAttendanceListState. Each branch sets the refreshing flag during composition, and
 * the PullRefreshIndicator composed after the Column reads it in the same pass. RefreshList sets
 * the flag to true. Empty, Failed and ShowList set it to false. Process leaves it unchanged. When
 * a list has entries, the first entry's reason sets the translated-text flag before the list is
 * drawn.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package com.ms.engage.ui.schedule

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.PullRefreshState
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import com.ms.engage.Cache.Cache
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.schedule.viewmodel.MyTeamAttendanceListState
import kotlin.jvm.internal.Ref

@Composable
internal fun PullRefreshAttendanceContent(
    innerPadding: PaddingValues, refreshState: PullRefreshState,
    attendanceListState: MyTeamAttendanceListState, screenPadding: PaddingValues,
    activity: BaseActivity, showTranslatedText: MutableState<Boolean>, context: Context,
) {
    // The pullRefresh modifier sends drag gestures on this Box to refreshState. The indicator is a
    // sibling in the same Box, so it lies over the content.
    Box(modifier = Modifier
        .padding(innerPadding)
        .pullRefresh(
            state = refreshState
        )) {
        Column(
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            when (attendanceListState) {
                MyTeamAttendanceListState.Empty -> {
                    refreshing = false

                    // With no data, the screen still uses the list composable, with no rows and
                    // the cached coworker flag in place of a state filter.
                    ShowTeamAttendanceList(
                        screenPadding, arrayListOf(), activity, Cache.showCoworker,
                        showTranslatedText = showTranslatedText,
                    )
                }

                is MyTeamAttendanceListState.Process -> {
                    // Process also shows an empty list. It is the only branch that passes a
                    // trailing true.
                    ShowTeamAttendanceList(
                        screenPadding, arrayListOf(), activity,
                        Cache.showCoworker, showTranslatedText = showTranslatedText, true,
                    )
                }

                is MyTeamAttendanceListState.RefreshList -> {

                    refreshing = true
                    if (attendanceListState.list.size > 0) {
                        // Only the first entry's reason decides the translation flag. The size
                        // check above prevents an index error on an empty list.
                        setShowTranslatedTextFlag(attendanceListState.list[0].reason, showTranslatedText, context)
                    }
                    // An empty refresh result shows the empty message instead of the list, and
                    // refreshing stays true.
                    if (attendanceListState.list.isEmpty()) {
                        ShowEmptyTeamAttendanceMessage()
                    } else {

                        ShowTeamAttendanceList(
                            screenPadding, attendanceListState.list, activity,
                            (attendanceListState).showCoworkerFilter, showTranslatedText = showTranslatedText,
                        )
                    }
                }

                is MyTeamAttendanceListState.Failed -> {
                    // On failure an empty LazyColumn fills the slot, so no rows from an earlier
                    // state stay on screen.
                    LazyColumn() { }
                    refreshing = false
                }

                is MyTeamAttendanceListState.ShowList -> {
                    refreshing = false
                    if (attendanceListState.list.size > 0) {
                        setShowTranslatedTextFlag(attendanceListState.list[0].reason, showTranslatedText, context)
                    }
                    // ShowList is the only branch that passes isRemoveFooter and viewModelRem
                    // through to the list.
                    ShowTeamAttendanceList(
                        screenPadding, attendanceListState.list, activity,
                        (attendanceListState).showCoworkerFilter, showTranslatedText = showTranslatedText, false, attendanceListState.isRemoveFooter,
                        viewModelRem,
                        )
                }
            }
        }


        // The indicator is declared after the Column, so it draws on top. Its refreshing value is
        // the one assigned by the branch above.
        PullRefreshIndicator(
            refreshing = refreshing, state = refreshState,
            modifier = Modifier.align(Alignment.TopCenter), backgroundColor = colorResource(
                id = R.color.gray_holo_light
            ), contentColor = colorResource(id = R.color.pull_to_refresh)
        )
    }
}
