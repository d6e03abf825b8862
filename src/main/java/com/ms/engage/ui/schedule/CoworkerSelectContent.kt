/*
 * Builds the coworker picker content: a small rounded bar, a centered title, and a body chosen
 * from the view model's list state. The state is collected as Compose state, so each new value
 * redraws the body. Empty shows an empty-data view, Process shows a centered spinner, Failed adds
 * nothing below the title, and ShowList passes the selected and full lists to ShowListProjectUI.
 * For that list, the selection options, the optional callback, the selection limit, the dismiss
 * action, a remembered key state and the view model are bundled into one
 * CalendarTitleRecomposeScope.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.engage.ui.schedule.viewmodel.CoworkerListState
import com.ms.engage.ui.schedule.viewmodel.SelectCoworkerCallBack
import com.ms.engage.ui.schedule.viewmodel.SelectCoworkerViewModel
import com.ms.engage.ui.task.EmptyView
import com.ms.masharemodule.model.CoWorker
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.assistantcore.ui.compose.CalendarTitleRecomposeScope

import java.util.ArrayList

/**
 * Apart from viewModel, which also supplies the list state, the constructor values are only
 * forwarded to CalendarTitleRecomposeScope in the ShowList branch.
 */
class CoworkerSelectContent(
    val viewModel: SelectCoworkerViewModel,
    val multiSelect: Boolean,
    val callBack: SelectCoworkerCallBack?,
    val maxSelection: Int,
    val onDismiss: () ->Unit
    ): Function2<Composer,Int,Unit> {

    override fun invoke(composer: Composer, int: Int) {
        // When the changed flags masked with 11 equal 2 and the composer is skipping, the group is
        // skipped and the earlier output stays in place.
        if ((int and 11 == 2) && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        val content: @Composable () -> Unit = {
            Column(Modifier, Arrangement.Top, Alignment.Start) {
                // A rounded bar centered across the column, shaped by
                // UiHelper.createRoundedBackground over a 36 by 5 dp modifier.
                Box(
                    modifier = UiHelper.createRoundedBackground(
                        5f,
                        Modifier
                            .width(36.dp)
                            .height(5.dp)
                            .padding(top = 14.dp),
                        defaultColor,
                    ).align(alignment = Alignment.CenterHorizontally)

                )
                // The title row spans the full width, and its text is centered inside it whatever
                // the box's default alignment.
                Box(
                    modifier = Modifier.fillMaxWidth()
                        .padding(top = 5.dp, bottom = 10.dp), contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        stringResource(id = R.string.str_select_user),
                        modifier = Modifier.align(Alignment.Center),
                        fontSize = 16.sp,
                        color = colorResource(id = R.color.black),
                        fontWeight = FontWeight(590)
                    )
                }

                // remember keeps this same key state across recompositions. It starts empty and is
                // shared with the list UI through CalendarTitleRecomposeScope, so a value set
                // there survives redraws.
                val key = remember {
                    mutableStateOf("")
                }

                // The branch follows the runtime subtype of the latest collected state, and a
                // change of state redraws only this content.
                when(val userList = viewModel._state.collectAsState().value){
                    is CoworkerListState.Empty -> {
                        EmptyView(message = stringResource(id = R.string.str_no_data_found))
                    }

                    is CoworkerListState.Process -> {
                        // The full-size box keeps the spinner centered in the remaining sheet
                        // space while loading.
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.TopStart
                        ) {
                            CircularProgressIndicator(
                                modifier = Modifier.align(
                                    Alignment.Center
                                ),
                                color = colorResource(id = R.color.theme_color)
                            )
                        }
                    }

                    is CoworkerListState.Failed -> {

                    }
                    is CoworkerListState.ShowList -> {
                        // userList is already a ShowList here, so the safe casts succeed. Both
                        // lists are then cast to ArrayList, which throws if the state holds null
                        // or another List type.
                        ShowListProjectUI(
                            selectedList = (userList as? CoworkerListState.ShowList)?.selectedList as ArrayList<CoWorker>,
                            other = (userList as? CoworkerListState.ShowList)?.list as ArrayList<CoWorker>,
                            function = CalendarTitleRecomposeScope(multiSelect, callBack, maxSelection,onDismiss,key,viewModel)
                        )
                    }
                }
            }
        }
        // Runs the composable body with the composer handed to this function
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, 0)
    }
}
