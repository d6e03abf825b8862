package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.black_dark
import com.ms.masharemodule.ui.common.grey_about
import com.ms.masharemodule.ui.common.recentPplBg

/**
 * Lazy-list item body that draws a centered box holding a column of the label text, a spacer and
 * an outlined action button.
 */
class CalendarActionItem(
    val text: String,
    val onClick: () -> Unit,
    val viewModel: CalenderViewModel
) :
    @Composable (LazyItemScope) -> Unit {
    @Composable
    override operator fun invoke(`$this$item`: LazyItemScope) {
        val companion = Modifier.Companion
        // Full width, 500dp tall, the text and button centred in it.
        val modifier = companion.fillMaxWidth().height(500.dp)
        Box(modifier, contentAlignment = Alignment.Center) {
            // The column is laid out top-down and uses the horizontal alignment taken from the
            // enclosing box.
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                Text(text, companion.padding(horizontal = 15.dp), color = grey_about, textAlign = TextAlign.Center)
                // A 5 dp gap between the text and the button.
                Spacer(companion.height(5.dp))
                val colors = ButtonDefaults.buttonColors(backgroundColor = recentPplBg, contentColor = black_dark)
                // The click action receives both onClick and the view model; the label is the
                // retry button's.
                OutlinedButton(CalendarClickAction(4, onClick, viewModel), colors = colors) {
                    RetryButtonRowContent(viewModel)
                }
            }
        }
    }

    /** The lazy list calls this content compiled: Function3.invoke with the composer and change flags added. */
    fun invoke(`$this$item`: Any?, composer: Any?, changed: Any?): Any? = (@Composable { invoke(`$this$item` as LazyItemScope) } as (Composer, Int) -> Unit)(composer as Composer, 0)
}
