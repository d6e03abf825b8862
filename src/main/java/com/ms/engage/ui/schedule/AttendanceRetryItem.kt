/*
 * Shows an error message and a Retry button, centered in a fixed-height item of a lazy list. The
 * caller passes in errorState, which is a MutableState<Boolean>. Pressing Retry sets that state to
 * false, and that is the only way this item talks back to the rest of the screen.
 */
package com.ms.engage.ui.schedule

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
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ms.engage.R
import com.ms.engage.ui.schedule.viewmodel.MyAttendanceViewModel

@Composable
fun LazyItemScope.AttendanceRetryItem(viewModel: MyAttendanceViewModel, errorState: MutableState<Boolean>) {
   // The box fills the full width but is held at 500dp tall, so the message sits centered both
   // across and down that area, whatever space the list has around it.
   Box(
       modifier = Modifier.fillMaxWidth().height(500.dp),
       contentAlignment = Alignment.Center
   ) {
       Column(horizontalAlignment = Alignment.CenterHorizontally) {
           Text(
               text = stringResource(id = R.string.EXP_MALFORMED_URL),
               modifier = Modifier.padding(horizontal = 15.dp),
               color = colorResource(id = R.color.grey_about),
               textAlign = TextAlign.Center
           )
           Spacer(modifier = Modifier.height(5.dp))

           // The click only clears the shared flag. Any composable that reads errorState
           // recomposes when it changes.
           OutlinedButton(
               onClick = { errorState.value = false },
               colors = ButtonDefaults.buttonColors(
                   backgroundColor = colorResource(id = R.color.recentPplBg),
                   contentColor = colorResource(id = R.color.black_dark)
               ),
               content = {
                   Text(text = "Retry")
               }
           )
       }
   }
}
