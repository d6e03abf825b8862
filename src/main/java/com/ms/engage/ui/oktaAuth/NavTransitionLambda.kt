package com.ms.engage.ui.oktaAuth

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import com.ms.engage.ui.reward.ShimmerItem as GiftCardShimmerItem
import com.ms.engage.ui.task.ShimmerItem as TaskShimmerItem

/**
 * The small lambdas the navigation and list screens hand on, by case; the caller's expected type
 * picks the function type:
 * 7: a screen's horizontal slide-in offset, the full width (it enters from the end);
 * 8: the gift card grid while it loads, placeholder cards;
 * 19: the task list while it loads, placeholder rows;
 * 20: the dismissal of the task filter dialog, which keeps no state of its own.
 */
@Suppress("UNCHECKED_CAST")
fun <T> NavTransitionLambda(case: Int): T = when (case) {
    7 -> { fullWidth: Int -> fullWidth }
    8 -> { scope: LazyGridScope -> scope.items(PLACEHOLDER_COUNT) { GiftCardShimmerItem() } }
    19 -> { scope: LazyListScope -> scope.items(PLACEHOLDER_COUNT) { TaskShimmerItem() } }
    20 -> { _: Boolean -> }
    else -> throw IllegalArgumentException("No lambda for case $case")
} as T

private const val PLACEHOLDER_COUNT = 6
