/*
 * Shows an animated, scrollable popup next to an anchor and keeps it composed until its hide
 * animation ends. CustomPopup drives a boolean transition from popupState's visibility. It gives
 * CustomPopupPositionProvider the anchor geometry and gives CustomPopupContent a scale-and-fade
 * pivot. The provider picks a vertical slot, and getHorizontalOffset picks a horizontal alignment.
 * The provider then reports that alignment and the room-above flag back to popupState, which the
 * pivot reads on the next pass.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties

@Composable
fun CustomPopup(
	popupState: PopupState,
	onDismissRequest: () -> Unit,
	modifier: Modifier = Modifier,
	contentOffset: DpOffset = DpOffset(0.dp, 0.dp),
	properties: PopupProperties = PopupProperties(focusable = true),
	content: @Composable ColumnScope.() -> Unit,
){
	// Remembered so the animation state survives recomposition; starting at false makes the first
	// show animate in from zero.
	val expandedStates = remember { MutableTransitionState(false) }
	// Reassigned on every recomposition, so visibility is driven only by popupState.isVisible.
	expandedStates.targetState = popupState.isVisible

	// While hiding, currentState stays true until the exit animation settles, so the Popup remains
	// composed until scale and alpha reach 0.
	if (expandedStates.currentState || expandedStates.targetState){
		val density = LocalDensity.current


		// Its callback writes the chosen alignment and room-above flag into popupState, which the
		// transformOrigin below reads.
		Popup(
			popupPositionProvider = CustomPopupPositionProvider(
				contentOffset = contentOffset,
				density = density,
				onPopupPositionFound = popupState::setIsOpenedAbove,
			),
			onDismissRequest = onDismissRequest,
			properties = properties
		) {
			CustomPopupContent(
				state = expandedStates,
				// scale and fade from the side of the anchor the popup was placed at
				transformOrigin = TransformOrigin(
					pivotFractionX = when (popupState.horizontalAlignment) {
						// Start pivots at the left edge and End at the right; any other alignment,
						// such as CenterHorizontally, pivots at the middle.
						Alignment.Start -> 0f
						Alignment.End -> 1f
						else -> 0.5f
					},
					pivotFractionY = if (popupState.isOpenedAbove) 1f else 0f,
				),
				modifier = modifier,
				content = content
			)
		}
	}
}


@Composable
internal fun CustomPopupContent(
	state: MutableTransitionState<Boolean>,
	transformOrigin: TransformOrigin,
	modifier: Modifier = Modifier,
	content: @Composable ColumnScope.() -> Unit,
){
	// Scale and alpha both run on this one transition, so they stay in step and finish together.
	val transition = rememberTransition(state, label = "Popup")
	// Both branches use the same 200 ms tween, so showing and hiding last equally long.
	val scale by transition.animateFloat(
		transitionSpec = {
			if (false isTransitioningTo true) { // has appeared
				tween(durationMillis = 200)
			} else {
				tween(durationMillis = 200)
			}
		},
		label = "Popup Scale",
	) { expanded -> if (expanded) 1f else 0f }

	val alpha by transition.animateFloat(
		transitionSpec = {
			if (false isTransitioningTo true) { // has appeared
				tween(durationMillis = 200)
			} else {
				tween(durationMillis = 200)
			}
		},
		label = "Popup Alpha",
	) { expanded -> if (expanded) 1f else 0f }

	// graphicsLayer scales and fades at draw time around transformOrigin, so the layout size does
	// not change while animating.
	Surface(
		modifier = Modifier.graphicsLayer {
			this.scaleX = scale
			this.scaleY = scale
			this.alpha = alpha
			this.transformOrigin = transformOrigin
		}
	) {
		// The caller's modifier sits on the inner Column, ahead of the 8 dp padding and scrolling,
		// so content taller than the popup scrolls.
		Column(
			modifier = modifier
				.padding(vertical = 8.dp)
				.verticalScroll(rememberScrollState()),
			content = content
		)
	}
}

private data class CustomPopupPositionProvider(
	val contentOffset: DpOffset,
	val density: Density,
	val onPopupPositionFound: (Alignment.Horizontal, Boolean) -> Unit,
) : PopupPositionProvider {
	override fun calculatePosition(
		anchorBounds: IntRect,
		windowSize: IntSize,
		layoutDirection: LayoutDirection,
		popupContentSize: IntSize
	): IntOffset {
		val offsetX = with(density) { contentOffset.x.roundToPx() }
		val offsetY = with(density){contentOffset.y.roundToPx()}
		val leftOffset = anchorBounds.left + offsetX
		// For example, with the anchor centre at 100px, a 200px-wide popup and no offset, this
		// gives 0.
		val centerOffset = (anchorBounds.left + anchorBounds.width / 2) - (popupContentSize.width / 2) + offsetX
		val rightOffset = anchorBounds.right + offsetX - popupContentSize.width
		// Start placement subtracts offsetX, while leftOffset adds it and feeds only the fit
		// check.
		val spacingLeftOffset = anchorBounds.left - offsetX
		// Example: anchor left 50, width 40, popup 200 wide, window 400, no offset: 250 < 400 fits
		// left, right and centre fail, so Start wins at x 50.
		val canLeftAnchored = popupContentSize.width + leftOffset < windowSize.width
		val canRightAnchored = anchorBounds.left - offsetX - popupContentSize.width > 0
		val canCenterAnchored =
			anchorBounds.left + (anchorBounds.width / 2) + (popupContentSize.width / 2) < windowSize.width
					&& anchorBounds.left + (anchorBounds.width / 2) - (popupContentSize.width / 2) > 0

		val canFitBelowAnchor = (anchorBounds.bottom + offsetY + popupContentSize.height) < windowSize.height
		// Counts as room above when the popup fits between the window top and the anchor top, or
		// when the anchor top lies below the window height.
		val hasSpaceAboveAnchor =
			anchorBounds.top - popupContentSize.height > 0 || anchorBounds.top > windowSize.height
		val topAlignedOffset = anchorBounds.bottom + offsetY
		val bottomAlignedOffset = anchorBounds.top - offsetY - popupContentSize.height
		val centerAlignedOffset = anchorBounds.top - (popupContentSize.height / 2)
		val bottomEdgeAlignedOffset = windowSize.height - popupContentSize.height

		// the first candidate that fits into the window is used
		val reOrderedYCoordinates = sequenceOf(
			if (hasSpaceAboveAnchor) bottomAlignedOffset else topAlignedOffset,
			centerAlignedOffset,
			bottomEdgeAlignedOffset,
		)
		// The last candidate plus the height equals the window height, so the predicate always
		// holds for it. Example: anchor top 100, bottom 140, popup 300 tall, window 1000: no room
		// above, so y is 140, since 440 <= 1000.
		val yPos = reOrderedYCoordinates.firstOrNull {
			it + popupContentSize.height <= windowSize.height
		} ?: bottomAlignedOffset

		val alignmentAndXOffset = getHorizontalOffset(
			canRightAnchored,
			canLeftAnchored,
			canCenterAnchored,
			spacingLeftOffset,
			rightOffset,
			centerOffset
		)
		val alignment = alignmentAndXOffset.first
		// Reports hasSpaceAboveAnchor itself, not which vertical candidate was chosen.
		onPopupPositionFound.invoke(alignment, hasSpaceAboveAnchor)
		return IntOffset(
			x = alignmentAndXOffset.second,
			y = yPos,
		)
	}

}

/**
 * Returns the first of Start, CenterHorizontally, End whose flag is true, paired with its offset;
 * the three lists share indices, so their order must match.
 */
private fun getHorizontalOffset(
	canRightAnchored: Boolean,
	canLeftAnchored: Boolean,
	canCenterAnchored: Boolean,
	spacingLeftOffset: Int,
	spacingRightOffset: Int,
	centerOffset: Int
): Pair<Alignment.Horizontal, Int>{
	val switchAlignments =
		listOf(Alignment.Start, Alignment.CenterHorizontally, Alignment.End)
	val xOffsets = listOf(spacingLeftOffset, centerOffset, spacingRightOffset)
	val reOrderedXCoordinates =
		listOf(canLeftAnchored, canCenterAnchored, canRightAnchored)

	return reOrderedXCoordinates
		.mapIndexedNotNull { index, canAnchor ->
			if(canAnchor){
				switchAlignments[index] to xOffsets[index]
			}
			else{
				null
			}
		}
		.firstOrNull() ?: run {
		// Reached only when all three flags are false, so the when takes index 1 and the popup is
		// centred at centerOffset.
		val defaultIndex =
			when{
				canRightAnchored -> 0
				!canLeftAnchored -> 1
				else -> 2
			}
		switchAlignments[defaultIndex] to xOffsets[defaultIndex]
	}
}
