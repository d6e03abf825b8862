// Stand-in for chaintech kmp-date-time-picker (not served here):
// the wheel date picker, shown in a bottom sheet or a dialog: day, month and year wheels under a
// title and a done button that hands the picked date to onDoneClick.
package network.chaintech.kmp_date_time_picker.ui.datepicker

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.Month
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import network.chaintech.kmp_date_time_picker.utils.DateTimePickerView
import network.chaintech.kmp_date_time_picker.utils.SelectorProperties
import network.chaintech.kmp_date_time_picker.utils.WheelPickerDefaults

// Years offered on each side of the start date's year.
private const val YEAR_SPAN = 100

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WheelDatePickerView(
    modifier: Modifier = Modifier,
    showDatePicker: Boolean = false,
    title: String = "",
    doneLabel: String = "Done",
    titleStyle: TextStyle = TextStyle(),
    doneLabelStyle: TextStyle = TextStyle(),
    startDate: LocalDate,
    height: Dp = 128.dp,
    rowCount: Int = 3,
    dateTextStyle: TextStyle = TextStyle(),
    dateTextColor: Color = Color.Black,
    containerColor: Color = Color.White,
    shape: Shape = androidx.compose.foundation.shape.RoundedCornerShape(10.dp),
    dateTimePickerView: DateTimePickerView = DateTimePickerView.BOTTOM_SHEET_VIEW,
    selectorProperties: SelectorProperties = WheelPickerDefaults.selectorProperties(),
    dragHandle: @Composable () -> Unit = {},
    onDoneClick: (LocalDate) -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    if (!showDatePicker) {
        return
    }
    val content: @Composable () -> Unit = {
        DatePickerContent(
            modifier, title, doneLabel, titleStyle, doneLabelStyle, startDate, height, rowCount,
            dateTextStyle, dateTextColor, selectorProperties, onDoneClick,
        )
    }
    when (dateTimePickerView) {
        DateTimePickerView.BOTTOM_SHEET_VIEW -> ModalBottomSheet(
            onDismissRequest = onDismiss,
            shape = shape,
            containerColor = containerColor,
            dragHandle = dragHandle,
        ) { content() }

        DateTimePickerView.DIALOG_VIEW -> Dialog(onDismissRequest = onDismiss) {
            Box(modifier = Modifier.background(containerColor, shape)) { content() }
        }
    }
}

@Composable
private fun DatePickerContent(
    modifier: Modifier,
    title: String,
    doneLabel: String,
    titleStyle: TextStyle,
    doneLabelStyle: TextStyle,
    startDate: LocalDate,
    height: Dp,
    rowCount: Int,
    dateTextStyle: TextStyle,
    dateTextColor: Color,
    selectorProperties: SelectorProperties,
    onDoneClick: (LocalDate) -> Unit,
) {
    var year by remember { mutableIntStateOf(startDate.year) }
    var monthIndex by remember { mutableIntStateOf(startDate.month.ordinal) }
    var day by remember { mutableIntStateOf(startDate.dayOfMonth) }
    val daysInMonth = daysIn(year, monthIndex)
    val selected = LocalDate(year, Month.entries[monthIndex], day.coerceAtMost(daysInMonth))
    Column(modifier = modifier) {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(text = title, style = titleStyle, modifier = Modifier.weight(1f))
            Text(text = doneLabel, style = doneLabelStyle, modifier = Modifier.clickable { onDoneClick(selected) })
        }
        Box(modifier = Modifier.fillMaxWidth().height(height), contentAlignment = Alignment.Center) {
            if (selectorProperties.enabled) {
                var band = Modifier.fillMaxWidth().padding(horizontal = 8.dp).height(height / rowCount)
                    .background(selectorProperties.color, selectorProperties.shape)
                selectorProperties.border?.let { band = band.border(it, selectorProperties.shape) }
                Box(modifier = band)
            }
            Row(modifier = Modifier.fillMaxWidth()) {
                val style = dateTextStyle.copy(color = dateTextColor, textAlign = TextAlign.Center)
                Wheel((1..daysInMonth).map { it.toString() }, day.coerceAtMost(daysInMonth) - 1, height, rowCount, style,
                    Modifier.weight(1f)) { day = it + 1 }
                Wheel(Month.entries.map { monthName(it) }, monthIndex, height, rowCount, style, Modifier.weight(2f)) {
                    monthIndex = it
                }
                val firstYear = startDate.year - YEAR_SPAN
                Wheel((firstYear..startDate.year + YEAR_SPAN).map { it.toString() }, year - firstYear, height, rowCount,
                    style, Modifier.weight(1f)) { year = firstYear + it }
            }
        }
    }
}

// One wheel: rows scrolled through a snapping list whose middle row is the selection.
@Composable
private fun Wheel(
    items: List<String>,
    selectedIndex: Int,
    height: Dp,
    rowCount: Int,
    textStyle: TextStyle,
    modifier: Modifier,
    onSnapped: (Int) -> Unit,
) {
    val rowHeight = height / rowCount
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = selectedIndex)
    LaunchedEffect(listState, items.size) {
        snapshotFlow { listState.isScrollInProgress }.collect { scrolling ->
            if (!scrolling) {
                onSnapped(listState.firstVisibleItemIndex.coerceIn(0, items.size - 1))
            }
        }
    }
    LazyColumn(
        modifier = modifier.height(height),
        state = listState,
        flingBehavior = rememberSnapFlingBehavior(listState),
        contentPadding = PaddingValues(vertical = rowHeight * (rowCount / 2)),
    ) {
        items(items.size) { index ->
            Box(modifier = Modifier.fillMaxWidth().height(rowHeight), contentAlignment = Alignment.Center) {
                Text(text = items[index], style = textStyle)
            }
        }
    }
}

private fun daysIn(year: Int, monthIndex: Int): Int {
    val first = LocalDate(year, Month.entries[monthIndex], 1)
    return first.plus(1, DateTimeUnit.MONTH).minus(1, DateTimeUnit.DAY).dayOfMonth
}

private fun monthName(month: Month): String =
    month.name.lowercase().replaceFirstChar { it.uppercase() }
