/*
 * Builds a feedback form that is shown inside a bottom sheet: an icon glyph, a title and a
 * subtitle, a text field capped at 500 characters, a live character counter and a send button. The
 * class stores the sheet state and two callbacks, and its composable invoke operator draws the
 * form. The typed text is kept in one mutable state holder. The text field writes to it, and the
 * counter and the button's enabled flag read from it. On click, that same holder is passed to
 * ChoiceSelectionListener together with the coroutine scope, the sheet state, onHide and onSubmit.
 * The field asks for keyboard focus once, when it enters composition.
 */
package com.ms.assistantcore.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.assistantcore.R
import com.ms.assistantcore.ui.theme.seed

/**
 * The opt-in is needed because SheetState is an experimental Material 3 API, and the class exposes
 * it as a property.
 */
@OptIn(ExperimentalMaterial3Api::class)
class FeedbackSheetContent(
    val sheetState: SheetState,
    val onHide: (SheetState) -> Unit,
    val onSubmit: () -> Unit,
) {

    /**
     * Because this is an operator, callers draw the form by calling an instance like a function,
     * for example content().
     */
    @Composable
    operator fun invoke() {
        // remember keeps the same requester across recompositions. The LaunchedEffect below runs
        // after the first composition, so by then the requester is already attached to the
        // TextField through its modifier.
        val focusRequester = remember { FocusRequester() }

        // focus the description field on first composition
        LaunchedEffect(Unit) { focusRequester.requestFocus() }

        Column(
            modifier = createPaddedFillMaxWidth(22, Modifier, 0f, 1, null)
                .background(colorResource(R.color.bottomSheetBg), MaterialTheme.shapes.small)
                .padding(15.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // icon glyph drawn by the icon font
            Text(
                text = "message-smile",
                modifier = Modifier.padding(vertical = 10.dp),
                style = TextStyle(
                    color = colorResource(R.color.textColorSecondary),
                    fontSize = 48.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = FontFamily(Font(R.font.fa_light_300)),
                    textAlign = TextAlign.Center
                )
            )

            // ── Title ──────────────────────────────────────
            Text(
                text = stringResource(R.string.str_tell_us_about_your_experience),
                color = colorResource(R.color.textColor),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )

            // ── Subtitle ───────────────────────────────────
            Text(
                text = stringResource(R.string.str_feedback_msg),
                modifier = Modifier
                    .padding(top = 10.dp)
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth(),
                color = colorResource(R.color.textColor),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
            )

            // ── Description input ──────────────────────────
            val descriptionState = remember { mutableStateOf("") }
            // The delegate reads and writes the same state object that is given to the send
            // listener, so both always see the current text.
            var description by descriptionState

            Box(
                modifier = createRoundedBackground(
                    16f,
                    Modifier.padding(10.dp).fillMaxWidth(),
                    colorResource(R.color.feedbackCard)
                )
            ) {
                // Any edit that would go past 500 characters is dropped as a whole, not cut short.
                // For example, pasting 10 characters into 495 gives 505, so the field keeps its
                // 495.
                TextField(
                    value = description,
                    onValueChange = { if (it.length <= 500) description = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 80.dp, max = 150.dp)
                        .focusRequester(focusRequester),
                    placeholder = {
                        Text(
                            text = stringResource(R.string.str_feedback_hint),
                            color = colorResource(R.color.hintColor),
                        )
                    },
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        cursorColor = colorResource(R.color.textColor),
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                    ),
                )
            }

            // Character counter
            Box(modifier = Modifier.fillMaxWidth()) {
                // This reads description, so the counter updates on every accepted edit. It starts
                // at "0/500" and can never go above "500/500" because of the length check.
                Text(
                    text = "${description.length}/500",
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 16.dp),
                    color = colorResource(R.color.hintColor),
                    fontSize = 13.sp,
                )
            }

            // The scope belongs to this composition. Coroutines started through it are cancelled
            // when the sheet content leaves composition.
            val coroutineScope = rememberCoroutineScope()
            // The button is enabled whenever the text is non-empty, so text made only of spaces
            // still enables it.
            Box(modifier = Modifier.fillMaxWidth()) {

                // ── Send button ────────────────────────────────
                Button(
                    onClick = ChoiceSelectionListener(coroutineScope, sheetState, onHide, descriptionState, onSubmit),
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(horizontal = 16.dp, vertical = 20.dp),
                    enabled = description.isNotEmpty(),
                    shape = MaterialTheme.shapes.small,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = seed,
                        contentColor = Color.White,
                    ),
                ) {
                    Text(text = stringResource(R.string.str_send))
                }
            }
        }
    }
}
