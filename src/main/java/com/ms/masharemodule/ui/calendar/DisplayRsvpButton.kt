package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.masharemodule.model.Event
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.NativeMethodHandler
import com.ms.masharemodule.ui.common.toComposeColor
import com.ms.masharemodule.ui.utility.StringUtil
import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_rsvp_attending
import masharemodule.shared.generated.resources.str_rsvp_maybe_attending
import masharemodule.shared.generated.resources.str_rsvp_not_attending
import masharemodule.shared.generated.resources.str_rsvp_now

/**
 * The RSVP button of an event card, shown for events that ask for an answer (rsvp set): it reads
 * "RSVP now" until the user answers, then the answer ("Y" attending, "N" not attending, any
 * other maybe). A tap marks the card's RSVP as asked for (rsvpState) and runs onClick, which
 * opens the RSVP choices for this event.
 */
@Composable
fun displayRSVPButton(
    event: Event,
    colorUtil: ColorModel?,
    rsvpState: MutableState<Boolean>,
    nativeMethodHandler: NativeMethodHandler?,
    onClick: () -> Unit
) {
    val rsvp = event.rsvp ?: return
    val colors = colorUtil ?: return
    val label = StringUtil.getMAString(
        when (rsvp) {
            "" -> Res.string.str_rsvp_now
            "Y" -> Res.string.str_rsvp_attending
            "N" -> Res.string.str_rsvp_not_attending
            else -> Res.string.str_rsvp_maybe_attending
        },
        colors.userLocale
    )
    val themeColor = colors.themeColor.toComposeColor()
    OutlinedButton(
        onClick = {
            rsvpState.value = true
            onClick()
        },
        modifier = Modifier.height(32.dp),
        border = BorderStroke(1.dp, themeColor),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = themeColor),
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp)
    ) {
        Text(text = label, fontSize = 13.sp)
    }
}
