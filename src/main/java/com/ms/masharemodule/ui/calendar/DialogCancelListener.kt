/*
 * Draws a cancel-style dialog body from a view model, an optional event and state holders owned by
 * the caller. The body is a themed header with the selected text, then either an on-behalf-of tag
 * input or a free-text field, a two-option radio group, and Cancel and confirm buttons. The caller
 * owns expandedState and textState. The radio group and the text field write into them, and the
 * confirm action is handed those same holders. onCancel is passed straight to the Cancel button
 * with no wrapping.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.ms.masharemodule.model.Event
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.toComposeColor
import kotlin.jvm.internal.Ref

/**
 * Holds everything the dialog needs as constructor values so the composable body can be invoked
 * like a function. firstOption and secondOption become the two radio choices, in that order.
 */
class DialogCancelListener(
    private val viewModel: CalenderViewModel,
    private val event: Event?,
    private val selectedTextRef: Ref.ObjectRef<String>,
    private val firstOption: String,
    private val secondOption: String,
    private val expandedState: MutableState<String>,
    private val textState: MutableState<String>,
    private val onCancel: () -> Unit,
    private val onSubmit: (Any, Any) -> Unit
) {
    /**
     * Must run inside a composable scope; the operator form lets a caller draw the dialog by
     * writing instance().
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header reads colorUtil.themeColor with a non-null assertion, so a null colorUtil
            // or themeColor throws NullPointerException here. The text field and confirm button
            // fall back to red instead.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(viewModel.colorUtil?.themeColor!!.toComposeColor())
                    .padding(horizontal = 0.dp, vertical = 12.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Shows selectedTextRef.element as read during this composition. The Ref is a
                // plain holder, not Compose state, so changing it alone does not cause a
                // recomposition.
                Text(
                    text = selectedTextRef.element,
                    color = Color.White,
                    modifier = Modifier.align(Alignment.Center),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // remember keeps the same checked holder across recompositions; it is created even
            // when the tag input below is not shown.
            val checked = remember { mutableStateOf(false) }
            // True only when event is non-null and the flag is exactly true; a null event or a
            // null flag skips the tag input.
            if (event?.is_rsvp_on_behalf_of_enabled == true) {
                AutoCompleteTagInput(
                    event.id,
                    viewModel,
                    remember { StateSetterLambda(checked, 9) }
                )
            }

            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
                // Radio Button Group
                RadioButtonGroup(
                    options = listOf(firstOption, secondOption),
                    selectedOption = expandedState.value,
                    onOptionSelected = remember { StateSetterLambda(expandedState, 10) },
                    colorUtil = viewModel.colorUtil
                )

                // For a non-null event, exactly one of the tag input above and this text field is
                // shown; with a null event, neither appears.
                if (event != null) {
                    // A null flag is treated as false here, matching the null-tolerant check
                    // above.
                    if (event.is_rsvp_on_behalf_of_enabled != true) {
                        OutlinedTextField(
                            value = textState.value,
                            onValueChange = remember { StateSetterLambda(textState, 11) },
                            modifier = Modifier
                                .fillMaxWidth(),
                            label = { ViewModelLabelContent(viewModel) },
                            maxLines = 2,
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedBorderColor = viewModel.colorUtil?.themeColor?.toComposeColor()
                                    ?: Color.Red,
                                unfocusedBorderColor = Color.Gray
                            )
                        )
                    }
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    TextButton(
                        onClick = onCancel
                    ) {
                        // Builds a fresh CancelTextButtonContent on each composition and invokes
                        // it at once.
                        CancelTextButtonContent(viewModel).run { invoke() }
                    }

                    Button(
                        onClick = remember(onSubmit) {
                            // remember(onSubmit) rebuilds the action only when a different
                            // onSubmit instance arrives. It is handed the state holders themselves
                            // rather than snapshots of their values.
                            ConfirmClickAction(
                                onSubmit,
                                expandedState,
                                textState,
                                0
                            )
                        },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = viewModel.colorUtil?.themeColor?.toComposeColor()
                                ?: Color.Red
                        )
                    ) {
                        ButtonContent(viewModel)
                    }
                }
            }
        }

    }
}
