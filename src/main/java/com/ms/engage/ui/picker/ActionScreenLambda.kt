/*
 * Wraps one of fifteen composable screens as a plain function of Composer and Int, so a caller can
 * hold it as a value and invoke it later. The stored screenType picks the screen, and title and
 * isSheetOpen are handed to that screen. The integer passed along with the composer is derived
 * from sheetState.
 */
package com.ms.engage.ui.picker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

import com.ms.engage.ui.reward.ShowAlertDialog
import com.ms.engage.ui.schedule.DisplayTeamShiftSummaryUI
import com.ms.engage.ui.schedule.ShowTeamSummaryHeader
import com.ms.engage.ui.survey.SurveyViewResponseUI
import com.ms.engage.ui.task.FilterUi
import com.ms.engage.ui.uac.composeui.ApprovalsComposeUI
import com.ms.engage.ui.uac.composeui.CoursesComposeUI
import com.ms.engage.ui.uac.composeui.EventsComposeUI
import com.ms.engage.ui.uac.composeui.PollsComposeUI
import com.ms.engage.ui.uac.composeui.PostsComposeUI
import com.ms.engage.ui.uac.composeui.QuizzesComposeUI
import com.ms.engage.ui.uac.composeui.SurveysComposeUI
import com.ms.engage.ui.uac.composeui.TaskComposeUI
import com.ms.engage.ui.uac.composeui.TodosComposeUI


/**
 * All four fields are vals, so every invoke on one instance renders the same screen with the same
 * arguments.
 */
class ActionScreenLambda(
    private val title: String?,
    private val isSheetOpen: Function0<Unit>,
    private val sheetState: Int,
    private val screenType: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * This constructor swaps the order of isSheetOpen and title but delegates to the primary one,
     * so either order builds an identical object.
     */
    constructor(isSheetOpen: Function0<Unit>, title: String?, sheetState: Int, screenType: Int) : this(title, isSheetOpen, sheetState, screenType)

    /**
     * The incoming int is not read. The screen gets sheetState with bit 0 set: sheetState 4 gives
     * 5, and 5 stays 5.
     */
    override fun invoke(
        composer: Composer,
        int: Int,
    ) {
        when (screenType) {
            // MilestoneDialogUI takes isSheetOpen before title, the reverse of most branches
            // below.
            0 -> (@Composable { MilestoneDialogUI(isSheetOpen, title) } as (Composer, Int) -> Unit)(composer, (sheetState or 1))
            1 -> (@Composable { ShowAlertDialog(title!!, isSheetOpen) } as (Composer, Int) -> Unit)(composer, (sheetState or 1))
            2 -> (@Composable { ShowTeamSummaryHeader(isSheetOpen, title!!) } as (Composer, Int) -> Unit)(composer, (sheetState or 1))
            3 -> (@Composable { DisplayTeamShiftSummaryUI(title!!, isSheetOpen) } as (Composer, Int) -> Unit)(composer, (sheetState or 1))
            4 -> (@Composable { SurveyViewResponseUI(title!!, isSheetOpen) } as (Composer, Int) -> Unit)(composer, (sheetState or 1))
            5 -> (@Composable { FilterUi(title!!, isSheetOpen) } as (Composer, Int) -> Unit)(composer, (sheetState or 1))
            6 -> (@Composable { ApprovalsComposeUI(title!!, isSheetOpen) } as (Composer, Int) -> Unit)(composer, (sheetState or 1))
            7 -> (@Composable { CoursesComposeUI(title!!, isSheetOpen) } as (Composer, Int) -> Unit)(composer, (sheetState or 1))
            8 -> (@Composable { EventsComposeUI(title!!, isSheetOpen) } as (Composer, Int) -> Unit)(composer, (sheetState or 1))
            9 -> (@Composable { PollsComposeUI(title!!, isSheetOpen) } as (Composer, Int) -> Unit)(composer, (sheetState or 1))
            10 -> (@Composable { PostsComposeUI(title!!, isSheetOpen) } as (Composer, Int) -> Unit)(composer, (sheetState or 1))
            11 -> (@Composable { QuizzesComposeUI(title!!, isSheetOpen) } as (Composer, Int) -> Unit)(composer, (sheetState or 1))
            12 -> (@Composable { SurveysComposeUI(title!!, isSheetOpen) } as (Composer, Int) -> Unit)(composer, (sheetState or 1))
            13 -> (@Composable { TaskComposeUI(title!!, isSheetOpen) } as (Composer, Int) -> Unit)(composer, (sheetState or 1))
            else -> (@Composable { TodosComposeUI(title!!, isSheetOpen) } as (Composer, Int) -> Unit)(composer, (sheetState or 1))
        }
    }
}
