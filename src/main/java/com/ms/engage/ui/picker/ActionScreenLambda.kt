package com.ms.engage.ui.picker

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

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

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2

/**
 * Sheet content chooser: screenType selects the composable, and sheetState is only ever passed on
 * as the changed-flags value.
 */
class ActionScreenLambda(
    private val title: String?,
    private val isSheetOpen: Function0<Unit>,
    private val sheetState: Int,
    private val screenType: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * Same object with the first two arguments swapped, for callers that list the callback first.
     */
    constructor(isSheetOpen: Function0<Unit>, title: String?, sheetState: Int, screenType: Int) : this(title, isSheetOpen, sheetState, screenType)

    override fun invoke(
        composer: Composer,
        int: Int,
    ) {
        when (screenType) {
            // Only the milestone dialog accepts a null title; every other branch forces it with !!
            // and throws on null.
            0 -> MilestoneDialogUI(isSheetOpen, title, composer, updateChangedFlags(sheetState or 1))
            1 -> ShowAlertDialog(title!!, isSheetOpen, composer, updateChangedFlags(sheetState or 1))
            2 -> ShowTeamSummaryHeader(isSheetOpen, title!!, composer, updateChangedFlags(sheetState or 1))
            3 -> DisplayTeamShiftSummaryUI(title!!, isSheetOpen, composer, updateChangedFlags(sheetState or 1))
            4 -> SurveyViewResponseUI(title!!, isSheetOpen, composer, updateChangedFlags(sheetState or 1))
            5 -> FilterUi(title!!, isSheetOpen, composer, updateChangedFlags(sheetState or 1))
            6 -> ApprovalsComposeUI(title!!, isSheetOpen, composer, updateChangedFlags(sheetState or 1))
            7 -> CoursesComposeUI(title!!, isSheetOpen, composer, updateChangedFlags(sheetState or 1))
            8 -> EventsComposeUI(title!!, isSheetOpen, composer, updateChangedFlags(sheetState or 1))
            9 -> PollsComposeUI(title!!, isSheetOpen, composer, updateChangedFlags(sheetState or 1))
            10 -> PostsComposeUI(title!!, isSheetOpen, composer, updateChangedFlags(sheetState or 1))
            11 -> QuizzesComposeUI(title!!, isSheetOpen, composer, updateChangedFlags(sheetState or 1))
            12 -> SurveysComposeUI(title!!, isSheetOpen, composer, updateChangedFlags(sheetState or 1))
            13 -> TaskComposeUI(title!!, isSheetOpen, composer, updateChangedFlags(sheetState or 1))
            else -> TodosComposeUI(title!!, isSheetOpen, composer, updateChangedFlags(sheetState or 1))
        }
    }
}
