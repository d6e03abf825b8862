/*
 * Shows the calendar's two fallback messages. One is a centred note that there are no events. The
 * other is a failure block: it gives the server's text, or a localised general error, with a Retry
 * button under it. Texts are looked up through StringUtil with the user's locale, from the colour
 * model or the view model.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.toComposeColor
import com.ms.masharemodule.ui.utility.StringUtil
import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_no_event_available
import masharemodule.shared.generated.resources.str_retry
import masharemodule.shared.generated.resources.str_something_went_wrong_error

/** The calendar has no event for the chosen day or range. */
@Composable
fun ShowEmptyMessage(colorModel: ColorModel) {
    // Padded 40dp from the top so the note sits below the day picker, not against it.
    Text(
        text = StringUtil.getMAString(Res.string.str_no_event_available, colorModel.userLocale),
        color = colorModel.ColorSubText.toComposeColor(),
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth().padding(top = 40.dp, start = 15.dp, end = 15.dp)
    )
}

/** A load failed: the server's message (or a general one) and a Retry that loads again. */
@Composable
fun ShowFailedMessage(msg: String?, viewModel: CalenderViewModel, retry: () -> Unit) {
    // When the view model has no colorUtil, the locale passed to StringUtil is an empty string.
    val locale = viewModel.colorUtil?.userLocale ?: ""
    Column(
        modifier = Modifier.fillMaxWidth().padding(top = 40.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null or empty server message falls back to the localised "something went wrong"
        // string. Any other text is shown exactly as received.
        Text(
            text = if (msg.isNullOrEmpty()) StringUtil.getMAString(Res.string.str_something_went_wrong_error, locale) else msg,
            color = "#878787".toComposeColor(),
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = 15.dp)
        )
        Spacer(modifier = Modifier.height(5.dp))
        // The button does not reload anything itself. It only calls the retry lambda the caller
        // passes in.
        OutlinedButton(
            onClick = retry,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = "#efeff4".toComposeColor(),
                contentColor = "#000000".toComposeColor()
            )
        ) {
            Text(text = StringUtil.getMAString(Res.string.str_retry, locale))
        }
    }
}
