/*
 * Holds one composable lambda for a lazy list item that draws a shimmering placeholder app row; it
 * never reads the Int it receives, so every row it draws looks the same.
 */
package com.ms.engage.ui.enterpriseapp

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.ms.engage.R
import com.valentinilk.shimmer.shimmer

/** The fixed parts of the enterprise apps sheet: a placeholder app row shown while the apps load (1). */
object `ComposableSingletons$EnterpriseAppsBottomSheetKt` {
    val lambda_1: @Composable LazyItemScope.(Int) -> Unit = {
        Row(modifier = Modifier.fillMaxWidth().shimmer().padding(horizontal = 20.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            // The 36 dp rounded square takes the place of the app icon, the same size and shape
            // ShowEnterpriseAppModel gives it.
            Box(Modifier.size(36.dp).background(colorResource(R.color.divider_color), RoundedCornerShape(6.dp)))
            // The 20 dp bar, 15 dp after the square, takes the place of the name and fills the
            // rest of the row.
            Box(Modifier.padding(start = 15.dp).fillMaxWidth().height(20.dp).background(colorResource(R.color.divider_color), RoundedCornerShape(5.dp)))
        }
    }
}
