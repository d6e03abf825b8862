/*
 * Draws the body of a single-field text input dialog. It has a theme-coloured header bar, a shaded
 * hint strip, then a labelled TextField and a right-aligned row of cancel and submit buttons. The
 * field is bound both ways to the caller's textState, so the caller owns the text and sees each
 * edit. Submitting reads textState at click time and hands it to onSubmit, while cancel only calls
 * onCancel.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.ui.schedule.TextRowContent
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.toComposeColor

// Helper Composable for the content of the dialog
@Composable
fun TextInputDialogContent(
    time: ColorModel,
    header: String,
    hint: String,
    label: String,
    textState: MutableState<String>,
    onCancel: () -> Unit,
    onSubmit: (String) -> Unit,
    cancel: String,
    ok: String
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        // Only vertical padding is applied, so the bar's height comes from the header text plus
        // 12dp above and below.
        Box (modifier = Modifier.fillMaxWidth()
            .background(time.themeColor.toComposeColor())
            .padding(horizontal = 0.dp, vertical = 12.dp) ,
            contentAlignment = Alignment.TopStart){
            // Modifier.align overrides the box's TopStart content alignment, so the header text is
            // centred in the bar.
            Text(header,modifier = Modifier.align(Alignment.Center), color = Color.White)
        }
        // The hint strip uses a fixed hex background independent of the theme colour; its spacing
        // comes from the text's own padding.
        Box (modifier = Modifier.fillMaxWidth()
            .background("#DEDEDE".toComposeColor())
            .padding(horizontal = 0.dp, vertical = 0.dp),
            contentAlignment = Alignment.TopStart){
            Text(hint,modifier = Modifier.padding( 10.dp), color = Color.Gray, fontStyle = FontStyle.Italic)
        }

        Column(
            modifier = Modifier.padding( 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = label,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                modifier = Modifier.padding(horizontal = 0.dp, vertical = 0.dp)
            )


            // Each keystroke writes straight into textState, making the caller's state the only
            // source of the field's value.
            TextField(
                value = textState.value,
                onValueChange = { textState.value = it },
                modifier = Modifier.fillMaxWidth().background(Color.White),
            )
            Spacer(Modifier.height(5.dp))
            Row (
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top,
                modifier = Modifier.fillMaxWidth(),
            ){
                TextButton(onClick =  onCancel) {
                    // TextRowContent returns a content function that is invoked here with the
                    // button's own RowScope receiver.
                    TextRowContent(cancel, 1)(this)
                }

                // The click lambda is remembered with onSubmit as its key, so it is rebuilt only
                // when the callback changes. It reads textState.value when clicked, not when
                // built, so it still submits the latest text.
                val text = remember(onSubmit) {
                    { onSubmit(textState.value) }
                }
                // The submit button's container takes the same theme colour as the header bar.
                Button(onClick = text,
                    colors = ButtonDefaults.buttonColors(
                    containerColor = time.themeColor.toComposeColor()
                    )) {
                    ButtonTextContent(text = ok)
                }
            }
        }


    }
}
