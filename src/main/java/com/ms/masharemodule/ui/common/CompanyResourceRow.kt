/*
 * Draws one full-width row for a single company resource: its name on the left and a glyph from
 * the supplied font on the right, spread apart and both tinted black_dark. The caller passes the
 * whole list plus a position rather than one item, so the row fits inside an indexed lazy-list
 * item.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.masharemodule.model.CompanyResourceModel

@Composable
fun CompanyResourceRow(companyResources: List<CompanyResourceModel>, index: Int, colors:ColorModel,fontFamily: FontFamily) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 5.dp, bottom = 5.dp),
        horizontalArrangement = Arrangement.SpaceBetween, // Distribute space between items
        verticalAlignment = Alignment.CenterVertically // Align items vertically in the center
    ) {
        // index must lie in 0 until companyResources.size or the lookup throws; a null name
        // renders as empty text.
        Text(
            text = companyResources[index].name ?: "",
            color = colors.black_dark.toComposeColor()
        )
        Text(text = "\uf054", modifier = Modifier.padding(0.dp),
            color = colors.black_dark.toComposeColor(),
            fontSize = 16.sp,
            fontFamily = fontFamily) // ">" character for the back indicator
    }
}
