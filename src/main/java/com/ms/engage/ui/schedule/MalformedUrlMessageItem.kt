/*
 * Shows the EXP_MALFORMED_URL string as a lazy list item, in grey text centred in a full-width box
 * of fixed height. It takes no parameters, so the message and layout are the same wherever it is
 * used.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ms.engage.R

@Composable
fun LazyItemScope.MalformedUrlMessageItem() {
    // The fixed 500 dp height gives the box room, so the message sits centred vertically rather
    // than at the top of the list.
    Box(
        modifier = Modifier.fillMaxWidth().height(500.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            // The 15 dp side padding keeps wrapped lines off the edges, and each line is centred.
            Text(
                text = stringResource(R.string.EXP_MALFORMED_URL),
                modifier = Modifier.padding(horizontal = 15.dp),
                color = colorResource(id = R.color.grey_about),
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(5.dp))
        }
    }
}
