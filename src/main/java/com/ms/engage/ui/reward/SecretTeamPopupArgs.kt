/*
 * Holds the title, type, item and description for one popup entry, and draws them with Jetpack
 * Compose through the Content composable. The layout has a title row, then a description row that
 * ends in a chevron. The title row adds an out-of-stock badge only for tracker entries whose item
 * is an AllCatalogModel with no stock. The constructor values are the only data Content reads, so
 * each recomposition draws from them.
 */
package com.ms.engage.ui.reward

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.engage.utils.toHtml
import com.ms.masharemodule.model.AllCatalogModel
import com.ms.assistantcore.ui.compose.UiHelper

/**
 * item is typed Any. Content reads it only when type is "tracker" and item is an AllCatalogModel;
 * in every other case item has no effect on what is drawn.
 */
data class SecretTeamPopupArgs(
    val title: String,
    val type: String,
    val item: Any,
    val description: String,
) {
    @Composable
    fun Content() {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                Text(
                    title,
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(top = 8.dp),
                    color = colorResource(R.color.dark_gray),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Start,
                )
                // The badge needs both checks to pass: type must equal "tracker" exactly, case
                // included, and the stock must be zero. A null quantity_in_stock counts as 0, so
                // an item with no stock value shows the badge, while a stock of 3 hides it.
                if (type == "tracker") {
                    if (item is AllCatalogModel && (item.quantity_in_stock ?: 0) == 0) {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Adds 10dp of space above the badge, inside the badge's own column
                            // next to the title.
                            Spacer(modifier = Modifier.padding(top = 10.dp))
                            // Both this Row and the Text inside it apply the alert_red colour
                            // behind the badge label, each with a 10 rounded corner value.
                            Row(
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top,
                                modifier = Modifier.background(colorResource(R.color.alert_red), RoundedCornerShape(10.dp)),
                            ) {
                                Text(
                                    stringResource(R.string.str_out_of_stock),
                                    modifier = UiHelper.roundedBackground(
                                        10f,
                                        Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                                        colorResource(R.color.alert_red)
                                    ),
                                    color = Color.White,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight(590),
                                )
                            }
                        }
                    }
                }
            }
            // Puts a 5dp gap between the title row and the description row.
            Spacer(modifier = Modifier.height(5.dp))
            Row(
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top,
                modifier = Modifier
                    .padding(bottom = 8.dp)
                    .padding(start = 16.dp)
                    .fillMaxWidth(),
            ) {
                // This column and the icon both carry weights, so the row's width after its 16dp
                // start padding is split 80/20. For example, 300dp of space gives 240dp to the
                // text and 60dp to the icon slot, and the icon then takes 24dp start padding
                // inside its 60dp.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .weight(0.8f)
                        .align(Alignment.CenterVertically)
                        .fillMaxWidth(),
                ) {
                    // The description passes through toHtml and then toString, so Text receives a
                    // plain String. Long text stops after two lines and ends with an ellipsis.
                    Text(
                        description.toHtml().toString(),
                        color = colorResource(R.color.grey_about),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                }
                // The fourth positional argument is the tint, which gives the chevron the same
                // grey as the description.
                Icon(
                    Icons.Outlined.ChevronRight, "",
                    modifier = Modifier
                        .weight(0.2f)
                        .padding(start = 24.dp)
                        .align(Alignment.CenterVertically),
                    colorResource(R.color.grey_about)
                )
            }
        }
    }
}
