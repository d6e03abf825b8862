// Stand-in for onebone toolbar-compose (not served here):
// the collapsing toolbar. Its children are laid over one another; the tallest sets the expanded
// height, the shortest the collapsed height. A child marked with road() slides between one
// alignment when expanded and another when collapsed; the others stay at the top start.
package me.onebone.toolbar

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.roundToInt

@Stable
class CollapsingToolbarState(initialHeight: Int = Int.MAX_VALUE) {

    /** The current height in pixels, between minHeight and maxHeight. */
    var height: Int by mutableIntStateOf(initialHeight)
        private set

    var minHeight: Int by mutableIntStateOf(0)
        private set

    var maxHeight: Int by mutableIntStateOf(Int.MAX_VALUE)
        private set

    /** 1 when fully expanded, 0 when fully collapsed. */
    val progress: Float
        get() = if (maxHeight <= minHeight || maxHeight == Int.MAX_VALUE) 1f
        else ((height - minHeight).toFloat() / (maxHeight - minHeight)).coerceIn(0f, 1f)

    internal fun updateBounds(min: Int, max: Int) {
        val wasExpanded = height >= maxHeight
        minHeight = min
        maxHeight = max
        height = if (wasExpanded) max else height.coerceIn(min, max)
    }

    /** Grows (positive) or shrinks (negative) the toolbar by up to delta pixels; returns what it took. */
    fun feedScroll(delta: Float): Float {
        val target = (height + delta).roundToInt().coerceIn(minHeight, maxHeight)
        val consumed = target - height
        height = target
        return consumed.toFloat()
    }

    suspend fun expand(duration: Int = 200) {
        animateTo(maxHeight, duration)
    }

    suspend fun collapse(duration: Int = 200) {
        animateTo(minHeight, duration)
    }

    private suspend fun animateTo(target: Int, duration: Int) {
        if (target == Int.MAX_VALUE) {
            return
        }
        val animatable = Animatable(height.toFloat())
        animatable.animateTo(target.toFloat(), tween(duration)) {
            height = value.roundToInt().coerceIn(minHeight, maxHeight)
        }
    }
}

@Composable
fun rememberCollapsingToolbarState(): CollapsingToolbarState = remember { CollapsingToolbarState() }

/**
 * Parameters here come as whenExpanded then whenCollapsed, the reverse of the library's
 * road(whenCollapsed, whenExpanded), so a positional call swaps the two alignments in this stub.
 * This scope also offers only road, where the library's scope also has pin and parallax.
 */
interface CollapsingToolbarScope {
    /** Places this child at whenExpanded while expanded and at whenCollapsed while collapsed, sliding between. */
    fun Modifier.road(whenExpanded: Alignment, whenCollapsed: Alignment): Modifier
}

private class RoadData(val whenExpanded: Alignment, val whenCollapsed: Alignment) : ParentDataModifier {
    override fun Density.modifyParentData(parentData: Any?): Any = this@RoadData
}

private object CollapsingToolbarScopeInstance : CollapsingToolbarScope {
    override fun Modifier.road(whenExpanded: Alignment, whenCollapsed: Alignment): Modifier =
        this.then(RoadData(whenExpanded, whenCollapsed))
}

@Composable
fun CollapsingToolbar(
    modifier: Modifier = Modifier,
    collapsingToolbarState: CollapsingToolbarState,
    content: @Composable CollapsingToolbarScope.() -> Unit,
) {
    Layout(
        content = { CollapsingToolbarScopeInstance.content() },
        modifier = modifier.clipToBounds(),
    ) { measurables, constraints ->
        val placeables = measurables.map {
            it.measure(constraints.copy(minHeight = 0, maxHeight = Constraints.Infinity))
        }
        val max = placeables.maxOfOrNull { it.height } ?: 0
        val min = placeables.minOfOrNull { it.height } ?: 0
        collapsingToolbarState.updateBounds(min, max)
        val width = (placeables.maxOfOrNull { it.width } ?: 0).coerceIn(constraints.minWidth, constraints.maxWidth)
        val height = collapsingToolbarState.height.coerceIn(constraints.minHeight, constraints.maxHeight)
        val progress = collapsingToolbarState.progress
        layout(width, height) {
            placeables.forEachIndexed { index, placeable ->
                val road = measurables[index].parentData as? RoadData
                if (road == null) {
                    placeable.place(0, 0)
                } else {
                    val space = IntSize(width, height)
                    val size = IntSize(placeable.width, placeable.height)
                    val expanded = road.whenExpanded.align(size, space, LayoutDirection.Ltr)
                    val collapsed = road.whenCollapsed.align(size, space, LayoutDirection.Ltr)
                    placeable.placeRelative(
                        IntOffset(
                            (collapsed.x + (expanded.x - collapsed.x) * progress).roundToInt(),
                            (collapsed.y + (expanded.y - collapsed.y) * progress).roundToInt(),
                        )
                    )
                }
            }
        }
    }
}
