/*
 * Acts as a one-argument callback whose kind decides what it does with its argument and with the
 * four values captured in data to data4. Each value is cast to the type that kind expects only
 * when invoke runs. Kind 0 handles a WeekDay by launching ShowNewSchedule_2ndLaunch in a coroutine
 * scope. Kind 1 registers the two team-summary routes on a NavGraphBuilder, kind 2 adds one
 * lazy-list row per week-day item, and any other kind adds a single empty-state item. Because the
 * captured values are positional, passing them in the wrong order fails with a ClassCastException
 * at invoke time, not at construction.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.ms.engage.ui.assistant.AssistantIndexedFunction
import com.ms.engage.ui.dashboard.ui.DashboardComposableLambda
import com.ms.engage.ui.oktaAuth.ComposeContentLambda
import com.ms.engage.ui.schedule.viewmodel.EditAvailabilityViewModel
import com.ms.engage.ui.schedule.viewmodel.TeamShiftSummaryViewModel
import com.ms.masharemodule.model.WeekDayItem
import com.kizitonwose.calendar.core.WeekDay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import me.onebone.toolbar.CollapsingToolbarScaffoldState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshots.SnapshotStateList

class ScheduleNavLambda(
    private val kind: Int,
    private val data: Any,
    private val data2: Any,
    private val data3: Any,
    private val data4: Any
) : Function1<Any, Any>
{
    /**
     * The casts to generic types are unchecked, so a wrong element type in the list or function is
     * not caught here and only surfaces where its elements are used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any): Any {
        return when(kind)
        {
            0-> {
                val day = p1 as WeekDay
                val scope = data as CoroutineScope
                val storeScheduleList = data2 as SnapshotStateList<WeekDayItem>
                val scaffoldState = data3 as CollapsingToolbarScaffoldState
                val listState = data4 as LazyListState

                // This branch yields the launched Job rather than Unit, and invoke returns without
                // waiting for ShowNewSchedule_2ndLaunch to finish.
                scope.launch {
                    ShowNewSchedule_2ndLaunch(day, storeScheduleList, scaffoldState, listState)
                }
            }
            1->{
                val parentNavController=data as NavHostController
                val viewModel = data2 as TeamShiftSummaryViewModel
                val date = data3 as String
                val closeDialog = data4 as Function0<*>
                val builder = p1 as NavGraphBuilder
                // The list route's content is ComposeContentLambda kind 1, which holds the nav
                // controller, view model, date and close callback.
                builder.composable(
                    route = TeamSummaryNavList.TeamSummaryNavListUI.route,
                    content = composableLambdaInstance(
                        -941513287, true,
                        ComposeContentLambda(1, parentNavController, viewModel, date, closeDialog)
                    ) as @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
                )
                // The details route appends "{activityName}/{count}" to the base route, so
                // navigating there must supply both segments, as in the base route followed by
                // Name/3.
                builder.composable(
                    route = TeamSummaryNavList.TeamSummaryNavListDetails.route + "{activityName}/{count}",
                    content = composableLambdaInstance(
                        -1096376144, true,
                        DashboardComposableLambda(parentNavController, 1, viewModel, date)
                    ) as @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
                )
                // Kinds 1 through 3 end with Unit so that every branch yields a value of type Any.
                Unit
            }
            2->{
                val weekDayItems=data as ArrayList<*>
                val closeDialog = data3 as Function0<*>
                // The row count is the list size, so an empty list adds no rows. Keys come from
                // AssistantIndexedFunction(2), and each row's content is ComposeContentLambda kind
                // 3, built with the list, data2 cast to WeekDayItem, and both callbacks.
                val getSelectedModel = data4 as Function1<*, *>
                (p1 as LazyListScope).items(
                    count = weekDayItems.size,
                    key = AssistantIndexedFunction(2),
                    itemContent = composableLambdaInstance(
                        675475092, true,
                        ComposeContentLambda(3, weekDayItems, data2 as WeekDayItem, closeDialog, getSelectedModel)
                    ) as @Composable LazyItemScope.(Int) -> Unit
                )
                Unit
            }
            else ->{
                // Every kind other than 0, 1 and 2 lands here; the item builds EmptyStateContent
                // from the view model, activity and week bounds, then applies it to the item
                // scope.
                val viewModel = data as EditAvailabilityViewModel
                val activity = data2 as EditAvailabilityActivity
                val weekStartDate = data3 as String
                val weekEndDate = data4 as String
                (p1 as LazyListScope).item(
                    content = { EmptyStateContent(viewModel, activity, weekStartDate, weekEndDate)(this) }
                )
                Unit
            }
        }
    }
}
