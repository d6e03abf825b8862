/*
 * Draws the availability confirmation screen for a navigation destination. It first copies a
 * string argument from the back stack entry into the view model, then draws
 * AvailabilityConfirmDetails with the captured interval list, and finally reports false through
 * onConfirmed.
 */
package com.ms.engage.ui.schedule

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry

import com.ms.engage.ui.schedule.viewmodel.AddAvailabilityViewModel

import kotlin.jvm.internal.Ref

class AvailabilityConfirmContent(
    val viewModel: AddAvailabilityViewModel,
    val activity: AddMyAvailabilityActivity,
    val availabilityList: Ref.ObjectRef<*>,
    val onConfirmed: (Boolean) -> Unit,
    ): Function4<AnimatedContentScope,NavBackStackEntry,Composer,Int,Unit> {

    override fun invoke(it: AnimatedContentScope, backStackEntry: NavBackStackEntry, composer: Composer, int: Int) {
        // If the arguments bundle or the dataToPassNextScreen key is missing, getString yields
        // null and the !! throws.
        backStackEntry.arguments?.getString("dataToPassNextScreen").apply {
            viewModel.strDataToPassNextScreen.value = this!!
        }
        // The cast checks only that element is a List, and its items are not checked to be Strings
        // here.
        val content: @Composable () -> Unit = {
            AvailabilityConfirmDetails(viewModelRem = viewModel, mAddMyAvailabilityActivity = activity, timeIntervalArray = availabilityList.element as List<String>)
        }
        // Runs the composable body with the composer handed to this function
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, 0)
        // Runs each time this function runs, always after the content has been drawn.
        onConfirmed(false)
    }

}
