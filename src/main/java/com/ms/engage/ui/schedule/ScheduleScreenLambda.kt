/*
 * Serves many small schedule-screen callbacks from one Function1, chosen by caseIndex. These
 * include navigation enter and exit transitions, slide-offset functions, lazy-column fillers for
 * shimmer loading rows and empty messages, and a Toolbar factory. Each case casts its argument to
 * the type it expects and returns a transition, an Int, Unit or a Toolbar, so the caller must pair
 * each index with the right argument. Cases 0 and 2 build a nested instance with index 4 to supply
 * their slide offset.
 */
package com.ms.engage.ui.schedule

import android.content.Context
import androidx.appcompat.widget.Toolbar
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.foundation.lazy.LazyListScope
import androidx.navigation.NavBackStackEntry
import com.ms.engage.ui.assistant.AssistantIndexedFunction
import com.ms.engage.ui.oktaAuth.NavTransitionLambda

/**
 * caseIndex is fixed per instance, so each role needs its own instance.
 */
class ScheduleScreenLambda(
    private val caseIndex: Int,
) : Function1<Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val `$this$composable` = p1 as AnimatedContentTransitionScope<NavBackStackEntry>
                // Case 4 returns 1000 for any width, so this screen always starts 1000 px to the
                // right.
                return slideInHorizontally(initialOffsetX = ScheduleScreenLambda(4) as (Int) -> Int)
            }
            1 -> {
                val `$this$composable` = p1 as AnimatedContentTransitionScope<NavBackStackEntry>
                return fadeOut()
            }
            2 -> {
                val `$this$composable` = p1 as AnimatedContentTransitionScope<NavBackStackEntry>
                return slideInHorizontally(initialOffsetX = ScheduleScreenLambda(4) as (Int) -> Int)
            }
            3 -> {
                val `$this$composable` = p1 as AnimatedContentTransitionScope<NavBackStackEntry>
                return fadeOut()
            }
            4 -> {
                val it = p1 as Int
                // The width is cast, which throws if it is not an Int, and then has no effect on
                // the result.
                return 1000
            }
            5 -> {
                val `$this$LazyColumn` = p1 as LazyListScope
                // Adds a single unkeyed placeholder row. Case 7 does exactly the same.
                `$this$LazyColumn`.item(key = null, contentType = null, content = { ShimmerAddAvailabilityItem() })
                return Unit
            }
            6 -> {
                val `$this$LazyColumn` = p1 as LazyListScope
                // The same shimmer as case 5, but added through items with a key from
                // AssistantIndexedFunction(2). Count 1 yields one row, indexed 0.
                `$this$LazyColumn`.items(count = 1, key = AssistantIndexedFunction(2) as (Int) -> Any, itemContent = { ShimmerAddAvailabilityItem() })
                return Unit
            }
            7 -> {
                val `$this$LazyColumn` = p1 as LazyListScope
                `$this$LazyColumn`.item(key = null, contentType = null, content = { ShimmerAddAvailabilityItem() })
                return Unit
            }
            8 -> {
                val `$this$LazyColumn` = p1 as LazyListScope
                // Shows ten placeholder rows while loading. LazyColumn requires the keys produced
                // for indexes 0 to 9 to be distinct.
                `$this$LazyColumn`.items(count = 10, key = AssistantIndexedFunction(2) as (Int) -> Any, itemContent = { ShimmerAddAvailabilityItem() })
                return Unit
            }
            9 -> {
                val `$this$composable` = p1 as AnimatedContentTransitionScope<NavBackStackEntry>
                // Cases 9 and 11 take their offset from NavTransitionLambda(7) instead of case 4.
                // Cases 10 and 12 pair them with fadeOut.
                return slideInHorizontally(initialOffsetX = NavTransitionLambda(7) as (Int) -> Int)
            }
            10 -> {
                val `$this$composable` = p1 as AnimatedContentTransitionScope<NavBackStackEntry>
                return fadeOut()
            }
            11 -> {
                val `$this$composable` = p1 as AnimatedContentTransitionScope<NavBackStackEntry>
                return slideInHorizontally(initialOffsetX = NavTransitionLambda(7) as (Int) -> Int)
            }
            12 -> {
                val `$this$composable` = p1 as AnimatedContentTransitionScope<NavBackStackEntry>
                return fadeOut()
            }
            13 -> {
                val `$this$LazyColumn` = p1 as LazyListScope
                // Shows the empty-state message as one unkeyed item. Case 21 does the same for
                // team attendance.
                `$this$LazyColumn`.item(key = null, contentType = null, content = { ShowEmptyAvailabilityMessage() })
                return Unit
            }
            14 -> {
                val `$this$LazyColumn` = p1 as LazyListScope
                // Cases 14, 15, 16, 18 and 19 each add ten keyed shimmer rows and differ only in
                // the placeholder composable.
                `$this$LazyColumn`.items(count = 10, key = AssistantIndexedFunction(2) as (Int) -> Any, itemContent = { ShimmerAvailabilityItem() })
                return Unit
            }
            15 -> {
                val `$this$LazyColumn` = p1 as LazyListScope
                `$this$LazyColumn`.items(count = 10, key = AssistantIndexedFunction(2) as (Int) -> Any, itemContent = { ShimmerEditAvailabilityItem() })
                return Unit
            }
            16 -> {
                val `$this$LazyColumn` = p1 as LazyListScope
                `$this$LazyColumn`.items(count = 10, key = AssistantIndexedFunction(2) as (Int) -> Any, itemContent = { ShimmerMyAttendanceItem() })
                return Unit
            }
            17 -> {
                // Cases 17 and 20 return their Int argument unchanged, so 3 gives 3.
                val i = p1 as Int
                return i
            }
            18 -> {
                val `$this$LazyColumn` = p1 as LazyListScope
                `$this$LazyColumn`.items(count = 10, key = AssistantIndexedFunction(2) as (Int) -> Any, itemContent = { ShimmerMyScheduleItem() })
                return Unit
            }
            19 -> {
                val `$this$LazyColumn` = p1 as LazyListScope
                `$this$LazyColumn`.items(count = 10, key = AssistantIndexedFunction(2) as (Int) -> Any, itemContent = { ShimmerMyStoreScheduleItem() })
                return Unit
            }
            20 -> {
                val i = p1 as Int
                return i
            }
            21 -> {
                val `$this$LazyColumn` = p1 as LazyListScope
                `$this$LazyColumn`.item(key = null, contentType = null, content = { ShowEmptyTeamAttendanceMessage() })
                return Unit
            }
            else -> {
                // Any index above 21, or below 0, creates a new Toolbar for the given Context on
                // every call.
                val it = p1 as Context
                return Toolbar(it)
            }
        }
    }
}
