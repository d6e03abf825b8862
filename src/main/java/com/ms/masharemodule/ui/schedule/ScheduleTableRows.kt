package com.ms.masharemodule.ui.schedule

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.masharemodule.model.AHNonProductiveItemToShow
import com.ms.masharemodule.model.AHProductiveItemToShow
import com.ms.masharemodule.model.EntitlementItemToShow
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.cardColorDark
import com.ms.masharemodule.ui.common.colorTitleColor
import com.ms.masharemodule.ui.common.shimmerColor
import com.ms.masharemodule.ui.common.toComposeColor
import com.valentinilk.shimmer.shimmer

// Rows and placeholders of the actual hours, entitlement and my schedule tables.

private fun textColor(colorModel: ColorModel) = if (colorModel.isDarkMode) Color.White else colorTitleColor

/** A productive row: the day's name and date, and its hours (the total has no date). */
@Composable
fun ProductiveRow(colorModel: ColorModel, item: AHProductiveItemToShow, column1Weight: Float, column2Weight: Float) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(column2Weight)) {
            Text(text = getDayNameInUserLanguage(item.dayName.take(3), colorModel), fontSize = 14.sp, color = textColor(colorModel), fontWeight = FontWeight.Bold)
            if (item.date.isNotEmpty()) {
                Text(text = item.date, fontSize = 12.sp, color = textColor(colorModel))
            }
        }
        Text(text = item.hours, fontSize = 14.sp, color = textColor(colorModel), textAlign = TextAlign.End, modifier = Modifier.weight(column1Weight))
    }
}

/** A non-productive row: the code and its hours. */
@Composable
fun NonProductiveRow(colorModel: ColorModel, item: AHNonProductiveItemToShow, column1Weight: Float, column2Weight: Float) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = item.nonProductiveCode, fontSize = 14.sp, color = textColor(colorModel), fontWeight = FontWeight.Bold, modifier = Modifier.weight(column2Weight))
        Text(text = item.hours, fontSize = 14.sp, color = textColor(colorModel), textAlign = TextAlign.End, modifier = Modifier.weight(column1Weight))
    }
}

/** An entitlement row: the code and its balance. */
@Composable
fun TableEntitlementRow(item: EntitlementItemToShow, column1Weight: Float, colorModel: ColorModel, column2Weight: Float) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = item.nonProductiveCode, fontSize = 14.sp, color = textColor(colorModel), fontWeight = FontWeight.Bold, modifier = Modifier.weight(column1Weight))
        Text(text = item.hours, fontSize = 14.sp, color = textColor(colorModel), textAlign = TextAlign.End, modifier = Modifier.weight(column2Weight))
    }
}

/** The spinner shown while the week loads (not while a pull-to-refresh shows its own). */
@Composable
fun ShowLoader(isShown: Boolean, isRefreshing: Boolean, colorModel: ColorModel) {
    if (isShown && !isRefreshing) {
        Box(modifier = Modifier.fillMaxWidth().padding(top = 40.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = colorModel.themeColor.toComposeColor())
        }
    }
}

/** A load's error, or that there is no data, in place of the table. */
@Composable
fun ShowErrorMessage(error: String, colorModel: ColorModel) {
    Box(modifier = Modifier.fillMaxWidth().padding(top = 40.dp), contentAlignment = Alignment.Center) {
        Text(text = error, color = "#878787".toComposeColor(), textAlign = TextAlign.Center, modifier = Modifier.padding(horizontal = 15.dp))
    }
}

/** The week has no hours. */
@Composable
fun ShowEmptyScreen(colorModel: ColorModel) {
    ShowErrorMessage(error = " - ", colorModel = colorModel)
}

/** A shimmering placeholder (layout) while loading, then the content. */
@Composable
fun ShimmerItem(
    isLoading: Boolean,
    contentAfterLoading: @Composable () -> Unit,
    layout: @Composable () -> Unit,
    modifier: Modifier = Modifier
) {
    if (isLoading) {
        Box(modifier = modifier.fillMaxWidth().shimmer()) { layout() }
    } else {
        contentAfterLoading()
    }
}

/** A placeholder card of the my schedule table while it loads. */
@Composable
fun TableShimmerItem(colorModel: ColorModel) {
    Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
        repeat(7) {
            Card(
                shape = RoundedCornerShape(7.dp),
                elevation = 1.dp,
                backgroundColor = if (isSystemInDarkTheme()) cardColorDark else shimmerColor,
                modifier = Modifier.fillMaxWidth().height(60.dp).padding(5.dp).shimmer()
            ) {}
        }
    }
}

/** The text style of the module's popups. */
fun getCommonMaTextStyle(): TextStyle = TextStyle(fontSize = 14.sp, color = Color.Black)

/** A text of the module's popups. */
@Composable
fun MAText(text: String, style: TextStyle = getCommonMaTextStyle(), modifier: Modifier = Modifier) {
    Text(text = text, style = style, modifier = modifier)
}

/** Opens the employee's page (tapping the name). */
fun employeeIdClickTriggered(colorModel: ColorModel, employeeID: String) {
    colorModel.navigateToEmployeeUacPage(employeeID)
}
