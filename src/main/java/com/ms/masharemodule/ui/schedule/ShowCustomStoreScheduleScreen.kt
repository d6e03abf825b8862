/*
 * Compose UI for a store's weekly schedule: it loads the week's schedule through
 * CustomScheduleViewModel, shows day tabs or an employee and store header, a week picker and a
 * table of employees for the chosen day. The screen owns the shared MutableStates (selected day
 * name, selected ISO date, employee name and id) and one remembered employee list, and passes them
 * down. WeekDaysTabUI sets the selected date from the week's seven dates, and
 * TableStoreScheduleScreen formats that same date for the table heading. Loading starts once on
 * entry, again on pull-to-refresh, and again when a different week is picked.
 */
package com.ms.masharemodule.ui.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.PopupProperties
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ms.masharemodule.CustomScheduleRepo
import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.model.EmployeeDataToShow
import com.ms.masharemodule.model.StoreScheduleListResponse
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.Constants
import com.ms.masharemodule.ui.common.PopupState
import com.ms.masharemodule.ui.common.colorTitleColor
import com.ms.masharemodule.ui.common.shapes
import com.ms.masharemodule.ui.common.txt2Color
import com.ms.masharemodule.ui.schedule.viewmodel.CustomScheduleViewModel
import com.ms.masharemodule.ui.utility.StringUtil
import com.ms.masharemodule.ui.utility.toDayName
import com.ms.masharemodule.ui.utility.toWatFormat

import kotlinx.datetime.LocalDate

import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.employeeno
import masharemodule.shared.generated.resources.otherStorePopOverText

/**
 * Draws a full-width 1dp line, white when colorModel.isDarkMode is true and black otherwise, so it
 * follows the app's own dark flag rather than the system theme.
 */
@Composable
fun HorizontalDivider(
    colorModel: ColorModel
) {
    Box(
        modifier = Modifier
            .background(if (colorModel.isDarkMode) Color.White else Color.Black)
            .fillMaxWidth()
            .height(1.dp)
    )

}

/**
 * Draws a fixed 0.75dp wide, 45dp tall vertical line, sized for title rows rather than stretched
 * to its parent.
 */
@Composable
fun TitleDivider(
    colorModel: ColorModel
) {
    Box(
        modifier = Modifier
            .background(if (colorModel.isDarkMode) Color.White else Color.Black)
            .width(0.75.dp)
            .height(45.dp)
    )

}

/**
 * Draws a 1dp vertical line that takes the full height its parent allows, so it matches row height
 * without a fixed size.
 */
@Composable
fun RowDivider(
    colorModel: ColorModel
) {
    Box(
        modifier = Modifier
            .background(if (colorModel.isDarkMode) Color.White else Color.Black)
            .width(1.dp)
            .fillMaxHeight()
    )

}


/**
 * Entry screen for the store schedule. The default argument gets a CustomScheduleViewModel from
 * the lifecycle viewModel factory, and repo is passed to every fetch made from this screen or
 * below it.
 */
@Composable
fun ShowCustomStoreScheduleScreen(
    colorModel: ColorModel,
    repo: CustomScheduleRepo,
    viewModel: CustomScheduleViewModel = viewModel { CustomScheduleViewModel() }
) {

    // With no keys, remember keeps the first view model it sees, so a different instance passed in
    // a later recomposition is ignored here.
    val scheduleViewModel = remember { viewModel }

    // Drives both the pull-refresh indicator and whether the empty placeholder or the schedule
    // content is drawn below.
    var refreshing by remember { mutableStateOf(false) }

    // Holds the day name of the selected tab, which WeekDaysTabUI compares against each tab to
    // pick its highlight.
    var selectedDayItem = remember { mutableStateOf("") }

    // Holds the selected day's date as the LocalDate.toString text (yyyy-MM-dd), used as the key
    // into the week and parsed again by TableStoreScheduleScreen.
    var selectedDayItemHeader = remember { mutableStateOf("") }

    // Employee name and id shown in the header branch of WeekDaysTabUI; the id is also what a
    // click on the name forwards to colorModel.setEmployeeClick.
    var employeeName = remember { mutableStateOf("") }

    var employeeID = remember { mutableStateOf("") }

    // A single list instance kept across recompositions and passed to the view model and the
    // table; day-tab clicks read its first entry for store number and employee id.
    val selectedEmployeeData = remember { ArrayList<EmployeeDataToShow>() }

    // The refresh callback sets refreshing to true while it asks for the list, then clears it so
    // the table is shown again.
    val pullRefreshState = rememberPullRefreshState(
        refreshing, onRefresh = {
            refreshing = true
            viewModel.getCustomScheduleList(
                repo,
                ShareCache.selectedScheduleWeekNumber,
                refreshing
            )
            refreshing = false

        })

    // The constant key makes this run once when the screen enters composition, loading the week
    // whose number is stored in ShareCache.selectedScheduleWeekNumber.
    LaunchedEffect(false) {
        viewModel.getCustomScheduleList(repo, ShareCache.selectedScheduleWeekNumber, refreshing)
    }

    MaterialTheme {
        // The background follows isSystemInDarkTheme here, not colorModel.isDarkMode, so the two
        // can disagree.
        Scaffold(modifier = Modifier
            .fillMaxSize()
            .background(if (isSystemInDarkTheme()) Color.Black else Color.White)
            .pullRefresh(pullRefreshState)) { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
            ) {
                // While refreshing is true the content is swapped for the placeholder, which drops
                // the tabs and table until the flag is cleared.
                if (refreshing) {
                    ShowProgressStoreList()
                } else {
                    // The store's week: its week drop-down, day tabs and the chosen day's table (CustomScheduleContent).
                    CustomScheduleContent(pullRefreshState, selectedDayItemHeader, selectedDayItem, remember { mutableStateOf(false) }, employeeName,
                        employeeID, repo, colorModel, scheduleViewModel, scheduleViewModel, selectedEmployeeData)(androidx.compose.foundation.layout.PaddingValues())
                }
            }
        }

    }

}

/**
 * Placeholder shown during refresh; an empty LazyColumn draws nothing and only fills the slot.
 */
@Composable
fun ShowProgressStoreList() {
    LazyColumn {}

}

/**
 * Builds the seven day tabs from the response's week dates and keeps the selected day in range of
 * that week. When isEmployeeMode is true it shows a row of clickable tabs. Otherwise it shows the
 * employee name, employee number and a store header with the week's date span.
 */
@Composable
fun WeekDaysTabUI(
    storeScheduleListResponse: StoreScheduleListResponse?,
    selectedDayItem: MutableState<String>,
    selectedDayItemHeader: MutableState<String>,
    viewModel: CustomScheduleViewModel,
    selectedEmployeeData: ArrayList<EmployeeDataToShow>,
    isEmployeeMode: Boolean,
    employeeName: MutableState<String>,
    employeeID: MutableState<String>,
    colorModel: ColorModel
) {

    // For logistic users the host is told, on every composition with this flag set, to hide the
    // store schedule tab.
    if (storeScheduleListResponse?.isLogisticUser == true) {
        colorModel.hideStoreScheduleTab.invoke(true)
    }

    // dayTabItems keeps Monday to Sunday order for display, while dayNameDate maps each day name
    // to its ISO date for lookups on click and reset.
    var dayTabItems = mutableListOf<String>()

    var dayNameDate = HashMap<String, String>(0)

    // Each date is read with toString and parsed, so the response and all seven dates must be
    // present and ISO-formatted; a null gives the text "null", which LocalDate.parse rejects with
    // an exception.
    var date =
        LocalDate.parse(storeScheduleListResponse?.scheduleWeeksData?.dateMonday.toString())
    // The tab label comes from the parsed date's dayOfWeek, not from which field was read, so the
    // label always matches the actual date.
    dayTabItems.add(date.dayOfWeek.name.toDayName())
    dayNameDate.put(date.dayOfWeek.name.toDayName(), date.toString())


    date = LocalDate.parse(storeScheduleListResponse?.scheduleWeeksData?.dateTuesday.toString())
    dayTabItems.add(date.dayOfWeek.name.toDayName())
    dayNameDate.put(date.dayOfWeek.name.toDayName(), date.toString())

    date = LocalDate.parse(storeScheduleListResponse?.scheduleWeeksData?.dateWednesday.toString())
    dayTabItems.add(date.dayOfWeek.name.toDayName())
    dayNameDate.put(date.dayOfWeek.name.toDayName(), date.toString())

    date = LocalDate.parse(storeScheduleListResponse?.scheduleWeeksData?.dateThursday.toString())
    dayTabItems.add(date.dayOfWeek.name.toDayName())
    dayNameDate.put(date.dayOfWeek.name.toDayName(), date.toString())

    date = LocalDate.parse(storeScheduleListResponse?.scheduleWeeksData?.dateFriday.toString())
    dayTabItems.add(date.dayOfWeek.name.toDayName())
    dayNameDate.put(date.dayOfWeek.name.toDayName(), date.toString())

    date = LocalDate.parse(storeScheduleListResponse?.scheduleWeeksData?.dateSaturday.toString())
    dayTabItems.add(date.dayOfWeek.name.toDayName())
    dayNameDate.put(date.dayOfWeek.name.toDayName(), date.toString())

    date = LocalDate.parse(storeScheduleListResponse?.scheduleWeeksData?.dateSunday.toString())
    dayTabItems.add(date.dayOfWeek.name.toDayName())
    dayNameDate.put(date.dayOfWeek.name.toDayName(), date.toString())


    // The selection is reset to the first tab (Monday's date) only when the current header date
    // is not a date of this week, so a tab picked by click stays selected; the table's rows are
    // then rebuilt for that Monday.
    if (selectedDayItemHeader.value !in dayNameDate.values) {
        selectedDayItem.value = dayTabItems[0]

        // The lookup always succeeds because this key was inserted above; toString turns the
        // nullable result into the stored ISO date.
        selectedDayItemHeader.value = dayNameDate.get(dayTabItems[0]).toString()
        viewModel.updateDayData(selectedDayItemHeader.value, selectedEmployeeData)
    }

    if (isEmployeeMode) {
        LazyRow(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Center
        ) {

            items(dayTabItems) { item ->

                Box(
                    modifier = Modifier
                        .padding(horizontal = 2.dp, vertical = 1.dp)
                        .then(
                            if (selectedDayItem.value == item) {
                                // Theme colour text becomes an opaque ARGB value: "#336699" loses
                                // its "#", becomes "ff336699" and parses in base 16 to 0xFF336699,
                                // so themeColor must be six hex digits.
                                Modifier
                                    .background(
                                        Color(("ff" + colorModel.themeColor.removePrefix("#")
                                            .lowercase()).toLong(16)), shape = shapes.medium
                                    )
                            } else {
                                Modifier
                                    .border(
                                        width = 1.dp,
                                        color = Color.LightGray,
                                        shape = shapes.medium
                                    )
                                    .background(
                                        Color.Transparent, shape = shapes.medium
                                    )
                            }
                        )
                        .clickable {
                            // The click stores the tab and its date, then asks for that employee's
                            // day schedule. It needs selectedEmployeeData to be non-empty with a
                            // non-null storeNumber and employeeId in its first entry, otherwise
                            // indexing or !! throws.
                            selectedDayItem.value = item
                            selectedDayItemHeader.value = dayNameDate.get(item).toString()
                            viewModel.getEmployeeScheduleList(
                                selectedEmployeeData[0].storeNumber!!,
                                selectedEmployeeData[0].employeeId!!,
                                dayNameDate.get(item).toString()
                            )
                        }, contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = item.getDayNameInUserLanguage(colorModel),
                        color = if (selectedDayItem.value == item) Color.White else txt2Color,
                        modifier = Modifier.padding(
                            horizontal = 14.dp, vertical = 6.dp
                        ),
                        textAlign = TextAlign.Center
                    )
                }

            }

        }
    } else {

        // Builds "storeName - storeNumber (start to end)", with start and end taken from
        // selectedWeek[0] and selectedWeek[1] and formatted as dd-MM-yyyy.
        var storeHeader =
            storeScheduleListResponse?.storeName + " - " + storeScheduleListResponse?.storeNumber + " ("

        storeHeader = storeHeader + (LocalDate.parse(
            storeScheduleListResponse?.selectedWeek?.get(
                0
            ).toString()
        ).toWatFormat("dd-MM-yyyy"))
        storeHeader = "$storeHeader to "
        storeHeader = storeHeader + (LocalDate.parse(
            storeScheduleListResponse?.selectedWeek?.get(
                1
            ).toString()
        ).toWatFormat("dd-MM-yyyy"))
        storeHeader = "$storeHeader)"

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 5.dp)
        ) {

            // The name is drawn in the theme colour and, when clicked, hands employeeID to
            // setEmployeeClick only if that callback has been set.
            Text(
                text = employeeName.value,
                modifier = Modifier
                    .padding(start = 15.dp)
                    .clickable {
                        if (colorModel.setEmployeeClick != null) {
                            colorModel.setEmployeeClick!!.invoke(employeeID.value)
                        }
                    },
                color = Color(("ff" + colorModel.themeColor.removePrefix("#")
                    .lowercase()).toLong(16)),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Start
            )

            Row(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = StringUtil.getMAString(Res.string.employeeno, colorModel.userLocale),
                    modifier = Modifier.padding(start = 15.dp),
                    color = colorTitleColor,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Start
                )

                Text(
                    text = employeeID.value,
                    modifier = Modifier.padding(start = 15.dp),
                    color = colorTitleColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Start
                )
            }

            Text(
                text = storeHeader,
                modifier = Modifier.padding(
                    start = 15.dp, top = 25.dp
                ),
                color = colorTitleColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Start
            )

        }
    }
}

/**
 * A pill-shaped toggle label. The click passes the current isSelected value, not its inverse, so
 * the caller decides the new state.
 */
@Composable
fun TextChip(
    isSelected: Boolean,
    text: String,
    onChecked: (Boolean) -> Unit,
    chipBackgroundColor: Color = Color.DarkGray
) {
    val shape = shapes.medium // Define shape for chip

    Row(
        modifier = Modifier
            .padding(horizontal = 1.dp, vertical = 2.dp)
            .border(
                width = 1.dp,
                color = if (isSelected) chipBackgroundColor else Color.LightGray,
                shape = shape
            )
            .background(
                color = if (isSelected) chipBackgroundColor else Color.Transparent,
                shape = shape
            )
            .clip(shape)
            .clickable {
                onChecked(isSelected)
            }
            .padding(horizontal = 14.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {

        Text(
            text = text,
            color = if (isSelected) Color.White else txt2Color
        )
    }
}

/**
 * Shows the current week label with a drop-down of all week options; picking an option other than
 * the shown one stores its text in ShareCache and reloads the list for that week.
 */
@Composable
fun ShowWeekDropDown(
    options: List<String>,
    selectedWeek: String,
    viewModel: CustomScheduleViewModel,
    repoObj: CustomScheduleRepo,
    colorModel: ColorModel
) {

    // Opened by a click on the box and closed by dismissing the menu or picking any option,
    // including the week already shown.
    var expanded = remember { mutableStateOf(false) }

    // Text and menu colours follow the system theme, while the arrow tint follows
    // colorModel.isDarkMode.
    var textColor = if (isSystemInDarkTheme()) Color.White else Color.Black
    var backgroundColor = if (isSystemInDarkTheme()) Color.Black else Color.White

    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(20.dp)
        .clip(RoundedCornerShape(4.dp))
        .border(
            1.dp, Color.LightGray, RoundedCornerShape(4.dp)
        )
        .clickable { expanded.value = true },
        contentAlignment = Alignment.CenterStart) {

        Text(
            text = selectedWeek,
            modifier = Modifier.padding(15.dp),
            color = textColor,
            fontSize = 14.sp
        )

        Icon(
            imageVector = Icons.Filled.ArrowDropDown,
            contentDescription = "contentDescription",
            modifier = Modifier.align(alignment = Alignment.CenterEnd),
            tint = if (colorModel.isDarkMode) Color.White else Color.DarkGray
        )

        DropdownMenu(expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .background(backgroundColor),
            properties = PopupProperties()) {

            options.forEach { item ->

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            expanded.value = false
                            // A reload happens only when a different week is picked. The chosen
                            // week becomes the label, and its number (the last characters of the
                            // week text) is asked for; the view model records it as it fetches.
                            if (selectedWeek != item) {
                                ShareCache.selectedScheduleWeekText = item
                                // The week number is the two characters just before the last: "...
                                // 12)" yields "12", and "... 7)" yields " 7", trimmed to "7";
                                // options must end with one character after the number and be at
                                // least three characters long.
                                viewModel.getCustomScheduleList(
                                    repoObj,
                                    item.substring(item.length - 3, item.length - 1).trim(),
                                    false
                                )
                            }
                        }, contentAlignment = Alignment.CenterStart) {

                    Text(
                        text = item, color = textColor, modifier = Modifier.padding(all = 10.dp)
                    )
                }
            }
        }
    }
}

/**
 * One weighted cell of a table row. It shows text with an optional red " i " marker, forwards
 * clicks with userID, and may add a popup icon with a tooltip.
 */
@Composable
fun RowScope.TableCell(
    text: String, weight: Float,
    isBold: Boolean,
    infoText: String,
    userID: String,
    colorModel: ColorModel,
    otherStore: Boolean,
    isInfoVisible: Boolean = false,
) {

    // Each cell remembers its own popup state, so opening one cell's tooltip does not open
    // another's.
    val showInfo = remember { PopupState(false) }

    // Shadows the parameter so the raw code can be swapped for display text.
    var infoText = infoText

    // A code found in watsOnlineCodeToolTipMap with a non-null value is turned into a localised
    // tooltip; any other code, including an empty one, shows " - ".
    if (infoText.isNotEmpty() && Constants.watsOnlineCodeToolTipMap.containsKey(infoText)
        && Constants.watsOnlineCodeToolTipMap.get(infoText) != null
    ) {
        infoText = StringUtil.getMAString(Constants.watsOnlineCodeToolTipMap.get(infoText)!!, colorModel.userLocale)
    } else {
        infoText = " - "
    }

    // The popup icon appears for bold cells or for other-store cells, and the other-store text
    // then replaces any code tooltip.
    var expandInfo = isBold

    if (otherStore) {
        infoText = StringUtil.getMAString(Res.string.otherStorePopOverText, colorModel.userLocale)
        expandInfo = true
    }


    var textColor = if (isSystemInDarkTheme()) Color.White else Color.Black

    Box(modifier = Modifier
        .wrapContentWidth()
        .weight(weight)) {
        // The two branches differ only in layout. In the else branch the text gets weight 0.8f and
        // the row a light-grey background, so in this branch the background check always yields
        // Transparent.
        if (!otherStore) {
            Row(
                modifier = Modifier
                    .padding(0.dp)
                    .background(
                        if (otherStore) Color.LightGray else Color.Transparent
                    ), verticalAlignment = Alignment.CenterVertically
            ) {
                // Body text at 16sp, followed by a bold red " i " only when isInfoVisible is true.
                val annotatedString = buildAnnotatedString {

                    this.withStyle(
                        style = SpanStyle(
                            fontSize = 16.sp,
                        )
                    ) {
                        append(text)
                    }
                    if (isInfoVisible) this.withStyle(
                        style = SpanStyle(
                            color = Color.Red, fontSize = 16.sp, fontWeight = FontWeight.Bold
                        )
                    ) {
                        append(" i ")
                    }
                }
                // Text with adjusted padding
                Text(
                    text = annotatedString,
                    modifier = Modifier
                        .padding(
                            horizontal = 10.dp, vertical = 12.dp
                        )
                        .clickable {
                            // Clicking the text forwards this row's userID to setEmployeeClick
                            // when that callback is set.
                            if (colorModel.setEmployeeClick != null) {
                                colorModel.setEmployeeClick!!.invoke(userID)
                            }
                        },
                    textAlign = TextAlign.Center,
                    color = textColor
                )
                // Show info icon
                if (expandInfo) {
                    IconWithCustomPopup(
                        showInfo,
                        text = infoText,
                        colorModel = colorModel
                    )

                }
            }
        } else {
            // Inside this branch otherStore is always true, so the text always takes 0.8 of the
            // row's width next to the popup icon.
            val textWeight = if (otherStore) 0.8f else 1f
            Row(
                modifier = Modifier
                    .padding(0.dp)
                    .background(
                        if (otherStore) Color.LightGray else Color.Transparent
                    ), verticalAlignment = Alignment.CenterVertically
            ) {

                val annotatedString = buildAnnotatedString {

                    this.withStyle(
                        style = SpanStyle(
                            fontSize = 16.sp,
                        )
                    ) {
                        append(text)
                    }
                    if (isInfoVisible) this.withStyle(
                        style = SpanStyle(
                            color = Color.Red, fontSize = 16.sp, fontWeight = FontWeight.Bold
                        )
                    ) {
                        append(" i ")
                    }
                }
                // Text with adjusted padding
                Text(
                    text = annotatedString,
                    modifier = Modifier
                        .padding(
                            horizontal = 10.dp, vertical = 12.dp
                        )
                        .weight(textWeight)
                        .clickable {
                            if (colorModel.setEmployeeClick != null) {
                                colorModel.setEmployeeClick!!.invoke(userID)
                            }
                        },
                    textAlign = TextAlign.Center,
                    color = textColor
                )
                // Show info icon
                if (expandInfo) {
                    IconWithCustomPopup(
                        showInfo,
                        text = infoText,
                        colorModel = colorModel
                    )

                }
            }
        }


    }
}

/**
 * Lists the selected day's employees, one StoreContentData row each, with a heading built from the
 * selected date.
 */
@Composable
fun TableStoreScheduleScreen(
    selectedDayItemHeader: MutableState<String>,
    selectedEmployeeData: ArrayList<EmployeeDataToShow>,
    colorModel: ColorModel
) {
    var selectedDayHeaderDate = ""

    // An empty date leaves the heading blank. Otherwise it is the localised day name plus dd-MM,
    // for example Monday's date formatted to its day and month.
    if (selectedDayItemHeader.value.isNullOrEmpty() == false) {
        val date = LocalDate.parse(selectedDayItemHeader.value)
        selectedDayHeaderDate = date.dayOfWeek.name.toDayName()
            .getDayNameInUserLanguage(
                colorModel
            ) + " " + date.toWatFormat("dd-MM")

    }

    LazyColumn(
        modifier = Modifier
            .padding(16.dp)
    ) {

        // Rows are keyed by employeeId, so ids must be unique in the list; LazyColumn rejects
        // duplicate keys, and the key keeps each row's state tied to its employee when the list
        // changes.
        items(selectedEmployeeData, key = { it.employeeId }) { employee ->
            StoreContentData(employee, selectedDayHeaderDate = selectedDayHeaderDate, colorModel)
        }
    }


}
