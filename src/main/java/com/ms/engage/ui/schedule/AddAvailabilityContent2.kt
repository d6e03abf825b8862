/*
 * Supplies the composable content for adding availability, chosen by kind. Kind 0 draws
 * ShowAddAvailability for the activity's instance and routes its close and delete callbacks back
 * to the activity. Any other kind wraps a new kind-0 instance in MaterialTheme, so the themed
 * outer layer always hands off to the plain inner one. p1 must be a Composer and p2 a Number, or
 * the casts throw.
 */
package com.ms.engage.ui.schedule

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda

class AddAvailabilityContent2(private val activity: AddMyAvailabilityActivity, private val kind: Int) : Function2<Any, Any, Unit> {

    override fun invoke(p1: Any, p2: Any) {
        val composer = p1 as Composer
        when(kind)
        {
            0->{
                // The group is skipped only when the masked flag test holds and the composer is
                // skipping; otherwise the content is built through invokeComposable.
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    invokeComposable(composer, 8) {
                    // The !! throws if the reference returned by getInstance() holds null.
                    ShowAddAvailability(activity.getInstance().get()!!, {
                    activity.clickOnCloseAddAvailability()
                    }, { activity.deleteTimeSlot(it) })
                    }
                }
            }
            else ->{
                if (((p2 as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    invokeComposable(composer, 3072) {
                    MaterialTheme {
                        // The inner instance is called with flags 0, so its skip test never holds
                        // from here (0 and 0xb = 0, not 2).
                        AddAvailabilityContent2(activity, 0)(currentComposer, 0)
                    }
                    }
                }
            }
        }

    }
}
