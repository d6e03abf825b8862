/*
 * Serves as one four-argument composable body that draws either the mobile OTP entry screen (case
 * 0) or one event card in a calendar list (any other case). The two public constructors put their
 * arguments into shared slots, so each field holds different things per case. showCodeState holds
 * the OTP text or the expanded event id, errorState the activation link or the dialog state, and
 * handler the resend link or the NativeMethodHandler. The OTP screen calls onVerified with true
 * after drawing, and event rows skip when the composer is skipping and the index is unchanged.
 */
package com.ms.engage.ui.oktaAuth

import androidx.compose.runtime.Composable
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import com.ms.engage.model.CommonHelper
import com.ms.masharemodule.model.Event
import com.ms.masharemodule.ui.calendar.EventCard
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.NativeMethodHandler

/** Shared composable content body; [caseIndex] selects the mobile OTP screen (0) or a calendar event row. */
class OtpSetupScreenLambda private constructor(
    val caseIndex: Int,
    val primary: Any?,
    val context: Any?,
    val showCodeState: MutableState<*>,
    val errorState: MutableState<*>,
    val handler: Any?,
    val onVerified: Function<*>,
) : Function4<Any?, Any?, Any?, Any?, Any?> {
    /**
     * Screen case 0; the arguments are stored in the slots that case 0 reads: the code in
     * showCodeState, the activation link in errorState and the resend link in handler.
     */
    constructor(
        vm: THSetup2FAViaApiViewModel,
        otpConnection: Context,
        otp: MutableState<String>,
        activateLink: MutableState<String>,
        resendLink: MutableState<String?>,
        onVerified: (Any?) -> Unit,
    ) : this(0, vm, otpConnection, otp, activateLink, resendLink, onVerified)

    /**
     * Event-row case 1 puts the map entry in primary, the view model in context, the expanded id
     * in showCodeState, the dialog state in errorState and the visit callback in onVerified.
     */
    constructor(
        events: Map.Entry<String, List<Event>>,
        vm: CalenderViewModel,
        expandedEventId: MutableState<Int>,
        handler: NativeMethodHandler,
        onEventVisit: () -> Unit,
        mAlterDialog: MutableState<AlertDialog?>,
    ) : this(1, events, vm, expandedEventId, mAlterDialog, handler, onEventVisit)

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val other = p1 as AnimatedContentScope
                val it = p2 as NavBackStackEntry
                val verticalArrangement = p3 as Composer
                // After the screen is drawn, onVerified is called with true on every composition
                // that reaches this branch.
                CommonHelper.checkAnimatedContentScope(p4 as Number, other, "\$this\$composable", it, "it")
                (@Composable { EnterMobileOTPUI(primary as THSetup2FAViaApiViewModel, context as Context, showCodeState as MutableState<String>, errorState as MutableState<String>, handler as MutableState<String>) } as (Composer, Int) -> Unit)(verticalArrangement, 72)
                (onVerified as (Boolean) -> Unit).invoke(true)
                return Unit
            }
            else -> {
                val forFirstOrLast = p1 as LazyItemScope
                val index = (p2 as Number).toInt()
                val item = p3 as Composer
                var changed = (p4 as Number).toInt()
                // With bits 0x70 clear, the composer decides the value: 32 if the index changed,
                // 16 otherwise.
                if ((changed and 0x70) == 0) {
                    changed = changed or if (item.changed(index)) 32 else 16
                }
                // Skip recomposition when the index is unchanged
                if ((changed and 0x2d1) == 144 && item.skipping) {
                    item.skipToGroupEnd()
                } else {
                    // The index must be below the size of the entry's event list. EventCard is
                    // called directly with the composer and 72, not through a wrapping lambda as
                    // in the other branches.
                    val event = ((primary as Map.Entry<String, List<Event>>).value[index])
                    EventCard(event, context as CalenderViewModel, showCodeState as MutableState<Int>, handler as NativeMethodHandler, onVerified as () -> Unit, errorState as MutableState<AlertDialog?>, item, 72)
                }
                return Unit
            }
        }
    }
}
