package com.ms.engage.ui.task

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.ms.engage.R

/** The choices of the sort dialog, as ChoiceDialogAction codes: delayed first stores 0, alphabetical 2. */
object SortOption {
    const val SORT_BY_DELAYED = 8
    const val SORT_BY_ALPHABET = 5
}

// The card every task list dialog draws its choices on.
@Composable
private fun TaskDialogCard(modifier: Modifier, content: @Composable () -> Unit) {
    Card(
        modifier = modifier.padding(horizontal = 20.dp),
        shape = RoundedCornerShape(10.dp),
        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.cardWhite))
    ) {
        content()
    }
}

/** The "updated on" dialog: the last 30, 60 or 90 days, or all (DateRangeFilterContent). */
class LastUpdatedDialogContent(
    private val lastUpdateState: MutableState<String>,
    private val dismiss: (Boolean) -> Unit,
    private val modifier: Modifier
) {
    @Composable
    operator fun invoke() {
        TaskDialogCard(modifier) {
            Column { DateRangeFilterContent(lastUpdateState, dismiss, modifier) }
        }
    }
}

/** The sort dialog of the site task lists (SortOptionsContent). */
class SortDialogContent(
    private val sortDialogState: MutableState<Int>,
    private val dismiss: (Boolean) -> Unit,
    private val modifier: Modifier
) {
    @Composable
    operator fun invoke() {
        TaskDialogCard(modifier) {
            SortOptionsContent(sortDialogState, dismiss, modifier)
        }
    }
}

/** The filter and sort dialog of the task list (TaskFilterCardContent). */
class TaskFilterDialogContent(
    private val filterState: MutableState<String>,
    private val dismiss: (Boolean) -> Unit,
    private val sortingState: MutableState<Int>,
    private val modifier: Modifier
) {
    @Composable
    operator fun invoke() {
        val content = TaskFilterCardContent(filterState, dismiss, sortingState, modifier)
        TaskDialogCard(modifier) {
            Column {
                val scope = this
                with(content) { scope.invoke() }
            }
        }
    }
}

/** The sort dialog of the task summary (SortByCard), with the row of the current sort checked. */
class TaskSummaryOrderByDialogContent(
    private val subFilter: String,
    private val onValueSelected: (String) -> Unit,
    private val dismiss: (Boolean) -> Unit,
    private val modifier: Modifier,
    private val index: Int
) {
    @Composable
    operator fun invoke() {
        TaskDialogCard(modifier) {
            Column { SortByCard(subFilter, onValueSelected, dismiss, index, modifier) }
        }
    }
}
