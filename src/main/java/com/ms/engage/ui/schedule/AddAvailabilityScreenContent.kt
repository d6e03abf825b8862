/*
 * Wraps one of two add-availability screens as a composable function object. invoke shows
 * ShowAddMyAvailabilityScreen when actionId is 0 and AddAvailabilityDetails for any other value,
 * passing both the same navigation controller and view model.
 */
package com.ms.engage.ui.schedule

import androidx.compose.runtime.Composer
import androidx.navigation.NavHostController

import com.ms.engage.ui.schedule.viewmodel.AddAvailabilityViewModel

class AddAvailabilityScreenContent(
    val arg1: NavHostController,
    val arg2: AddAvailabilityViewModel,
    val arg3: Int,
    val actionId: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        when (this.actionId) {
            // The caller's changed value is ignored; arg3 is passed instead, with its lowest bit
            // set.
            0 -> invokeComposable(composer, arg3 or 1) { ShowAddMyAvailabilityScreen(
                this.arg1,
                this.arg2
            ) }
            else -> invokeComposable(composer, arg3 or 1) { AddAvailabilityDetails(
                this.arg1,
                this.arg2
            ) }
        }
    }
}
