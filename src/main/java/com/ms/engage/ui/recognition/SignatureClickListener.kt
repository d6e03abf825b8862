/*
 * Builds one lazy-list item for the given-recognition view model. The item is an object
 * implementing Function3 of LazyItemScope, Composer and Int, so it fits wherever an item content
 * function of that shape is expected. The private content lambda holds the layout, and invoke just
 * forwards the scope, composer and change flags to it. The view model and recognition id from the
 * constructor are used only to build the button's click handler.
 */
package com.ms.engage.ui.recognition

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
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.ms.engage.R
import com.ms.engage.ui.recognition.viewmodel.RecognitionGivenViewModel

// List item shown in place of the given recognitions: a centered message and an outlined action button.
class SignatureClickListener(
    @JvmField val viewModel: RecognitionGivenViewModel,
    @JvmField val recognitionId: String
) : Function3<LazyItemScope, Composer, Int, Unit> {

    /**
     * The colors and text are resolved through the composition when this runs. The fixed 500 dp
     * height gives the Box a bounded area, because lazy list items are measured with unbounded
     * height, so Alignment.Center can place the column mid-height.
     */
    private val content: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth().height(500.dp),
            contentAlignment = Alignment.Center
        ) {
            // Horizontal centering of the message and button inside the Column; the Box handles
            // the overall centering.
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Centered text with 15 dp side padding keeps a multi-line message away from the
                // screen edges.
                Text(
                    text = stringResource(R.string.EXP_MALFORMED_URL),
                    modifier = Modifier.padding(horizontal = 15.dp),
                    color = colorResource(R.color.grey_about),
                    textAlign = TextAlign.Center
                )
                // Fixed 5 dp spacing separating the message from the button.
                Spacer(modifier = Modifier.height(5.dp))
                // The handler is recreated on every composition of this item, from the
                // given-recognition view model, the recognition id and the literal 1. It is passed
                // as onClick, so it has to be callable with no arguments.
                OutlinedButton(
                    onClick = RecognitionGivenButtonAction(viewModel, recognitionId, 1),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(R.color.recentPplBg),
                        contentColor = colorResource(R.color.black_dark)
                    )
                ) {
                    // The button text is the retry string resource, shown in the black_dark
                    // content color.
                    Text(text = stringResource(R.string.retry))
                }
            }
        }
    }

    // Runs the composable content with the caller's composer and change flags.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        (content as Function3<LazyItemScope, Composer, Int, Unit>).invoke(scope, composer, changed)
    }
}
