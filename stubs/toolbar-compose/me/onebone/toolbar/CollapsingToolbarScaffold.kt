// Stand-in for onebone toolbar-compose (not served here):
// the scaffold that puts a collapsing toolbar above a body and turns the body's nested scrolling
// into toolbar collapse and expansion according to its ScrollStrategy.
package me.onebone.toolbar

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints

enum class ScrollStrategy {
    /** The toolbar collapses as the body scrolls up and expands as soon as it scrolls down. */
    EnterAlways,
}

@Stable
class CollapsingToolbarScaffoldState(val toolbarState: CollapsingToolbarState)

@Composable
fun rememberCollapsingToolbarScaffoldState(
    toolbarState: CollapsingToolbarState = rememberCollapsingToolbarState(),
): CollapsingToolbarScaffoldState = remember(toolbarState) { CollapsingToolbarScaffoldState(toolbarState) }

interface CollapsingToolbarScaffoldScope

private object CollapsingToolbarScaffoldScopeInstance : CollapsingToolbarScaffoldScope

@Composable
fun CollapsingToolbarScaffold(
    modifier: Modifier,
    state: CollapsingToolbarScaffoldState,
    scrollStrategy: ScrollStrategy,
    toolbar: @Composable CollapsingToolbarScope.() -> Unit,
    body: @Composable CollapsingToolbarScaffoldScope.() -> Unit,
) {
    val toolbarState = state.toolbarState
    val connection = remember(toolbarState, scrollStrategy) {
        object : NestedScrollConnection {
            // EnterAlways: the toolbar takes the scroll first in both directions.
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset =
                Offset(0f, toolbarState.feedScroll(available.y))
        }
    }
    Layout(
        content = {
            CollapsingToolbar(collapsingToolbarState = toolbarState, content = toolbar)
            Box { CollapsingToolbarScaffoldScopeInstance.body() }
        },
        modifier = modifier.nestedScroll(connection),
    ) { measurables, constraints ->
        val loose = constraints.copy(minWidth = 0, minHeight = 0)
        val toolbarPlaceable = measurables[0].measure(loose)
        val bodyHeight = if (constraints.hasBoundedHeight) {
            (constraints.maxHeight - toolbarPlaceable.height).coerceAtLeast(0)
        } else {
            Constraints.Infinity
        }
        val bodyPlaceable = measurables[1].measure(loose.copy(maxHeight = bodyHeight))
        val width = maxOf(toolbarPlaceable.width, bodyPlaceable.width).coerceIn(constraints.minWidth, constraints.maxWidth)
        val height = (toolbarPlaceable.height + bodyPlaceable.height).coerceIn(constraints.minHeight, constraints.maxHeight)
        layout(width, height) {
            toolbarPlaceable.placeRelative(0, 0)
            bodyPlaceable.placeRelative(0, toolbarPlaceable.height)
        }
    }
}
