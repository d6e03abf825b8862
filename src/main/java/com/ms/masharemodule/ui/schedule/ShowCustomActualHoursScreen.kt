/*
 * Renders one employee's actual hours for a chosen week: a week dropdown, an employee header, and
 * a two-column table of productive day hours beside non-productive codes.
 * ShowCustomActualHoursScreen asks CustomActualHoursViewModel to load data when it first enters
 * composition and on each pull-to-refresh, passing the week number held in ShareCache. Picking a
 * week in the dropdown stores its label in the view model and loads again. ShowEmployeeDetails has
 * the view model fill three MutableStates that the screen creates and keeps.
 * TableActualHoursScreen turns the view model's apiData into two row lists, and two weighted
 * LazyColumns draw them as cards.
 */
package com.ms.masharemodule.ui.schedule

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.pullrefresh.PullRefreshIndicator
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.ImageLoader
import coil3.request.crossfade
import coil3.util.DebugLogger
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.masharemodule.CustomScheduleRepo
import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.model.AHNonProductiveItemToShow
import com.ms.masharemodule.model.AHProductiveItemToShow
import com.ms.masharemodule.model.ActualHoursResponse
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.cardColorDark
import com.ms.masharemodule.ui.common.colorTitleColor
import com.ms.masharemodule.ui.schedule.viewmodel.CustomActualHoursViewModel
import com.ms.masharemodule.ui.utility.StringUtil
import com.ms.masharemodule.ui.utility.toWatFormat
import kotlinx.datetime.LocalDate
import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.actualhours
import masharemodule.shared.generated.resources.contracthrs
import masharemodule.shared.generated.resources.employeeno
import masharemodule.shared.generated.resources.fri
import masharemodule.shared.generated.resources.mon
import masharemodule.shared.generated.resources.nodata
import masharemodule.shared.generated.resources.nonproductive
import masharemodule.shared.generated.resources.productive
import masharemodule.shared.generated.resources.sat
import masharemodule.shared.generated.resources.sun
import masharemodule.shared.generated.resources.thu
import masharemodule.shared.generated.resources.totalgu
import masharemodule.shared.generated.resources.tue
import masharemodule.shared.generated.resources.wed

/**
 * Picks exactly one body from the view model's state, checked in order: loader, error text, table,
 * "no data" text, or an empty screen. The loader test comes first, so every later branch can
 * assume loading has finished and apiData is not null. Refresh state is local and is reset by
 * watching the view model's isLoading flag.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ShowCustomActualHoursScreen(
    colorModel: ColorModel,
    repo: CustomScheduleRepo,
    model: CustomActualHoursViewModel = viewModel { CustomActualHoursViewModel() }
) {
    // Keeps the model instance from the first composition. The dropdown and the details header get
    // this one, while the rest of the screen reads model directly, so both refer to the same
    // object only while the same instance is passed in.
    val viewModel = remember { model }
    // These three states are created here so they outlive recompositions of ShowEmployeeDetails,
    // which refills them through the view model each time it runs.
    val employeeName = remember { mutableStateOf("") }
    val employeeID = remember { mutableStateOf("") }
    val contractHours = remember { mutableStateOf("") }
    //With pull down
    var refreshing by remember { mutableStateOf(false) }
    // The callback sets refreshing to true before it calls the view model, so a pull always passes
    // true. The first load passes the initial false.
    val refreshState = rememberPullRefreshState(refreshing, {
        refreshing = true
        model.getCustomActualHoursList(repo, ShareCache.selectedActualHoursWeekNumber, refreshing)
    })
    // The key is a constant, so this runs once when the screen enters composition and not on later
    // recompositions.
    LaunchedEffect(false) {
        model.getCustomActualHoursList(repo, ShareCache.selectedActualHoursWeekNumber, refreshing)
    }
    // Keyed on isLoading, so it runs again whenever the flag changes. When a load ends, it clears
    // refreshing so the pull indicator hides.
    LaunchedEffect(model.dayDataForActualHoursState.value.isLoading) {
        if (!model.dayDataForActualHoursState.value.isLoading) refreshing = false
    }
    MaterialTheme {
        // wrap your content in a box and attach pull-refresh to it
        Box(
            modifier = Modifier
                .pullRefresh(refreshState)
                .background(MaterialTheme.colors.background)
                .fillMaxWidth()
                .padding(20.dp)
        ) {
            Column {
                ShowWeekDropDownActualHours(
                    options = model.weekRanges,
                    selectedWeek = model.selectedActualHoursWeek,
                    viewModel = viewModel,
                    repoObj = repo,
                    colorModel = colorModel
                )
                // Called on every recomposition of the screen, which also triggers the view model
                // to rewrite the name, ID and contract-hour states.
                ShowEmployeeDetails(viewModel = viewModel, employeeName, employeeID, colorModel, contractHours)
                // The data may print as "null"; treat that as no data
                val modifiedValue = if (model.dayDataForActualHoursState.value.data.toString().isEmpty()) {
                    ""
                } else {
                    // replace removes every "null" substring, not only a whole "null" value. A
                    // null data prints as "null" and becomes "", which keeps the table branch from
                    // being chosen.
                    model.dayDataForActualHoursState.value.data.toString()
                        .replace("null", "")
                }
                // The 10 dp top padding separates the result area from the "actual hours" caption
                // drawn at the end of ShowEmployeeDetails.
                Box(modifier = Modifier.padding(top = 10.dp)) {
                    // This also catches a finished load that left apiData null, so the loader
                    // keeps showing in that case rather than the "no data" message.
                    if (model.dayDataForActualHoursState.value.isLoading || model.apiData == null) {
                        // Within this branch the isShown expression is always true; isRefreshing
                        // tells the loader whether a pull is in progress.
                        ShowLoader(isShown = model.dayDataForActualHoursState.value.isLoading || model.apiData == null, isRefreshing = refreshing, colorModel = colorModel)
                    } else if (model.dayDataForActualHoursState.value.error.isNotEmpty()) {
                        ShowErrorMessage(error = model.dayDataForActualHoursState.value.error, colorModel = colorModel)
                    } else if ((model.apiData != null) && modifiedValue.isNotEmpty() && (modifiedValue!="null")) {
                        // The table's two columns are lists that scroll themselves (LazyColumn): a
                        // scrolling column around them gave them no height limit, and drawing threw.
                        Column(
                            modifier = Modifier
                        ) {
                            // Gets apiData rather than modifiedValue; the text check above only
                            // decides whether the table is shown.
                            TableActualHoursScreen(model.apiData, colorModel)
                        }
                    } else if ((model.apiData == null) || (model.dayDataForActualHoursState.value.data.isNullOrEmpty())) {
                        // apiData can no longer be null here, so this branch is reached only when
                        // data is null or empty.
                        ShowErrorMessage(error = StringUtil.getMAString(Res.string.nodata, colorModel.userLocale), colorModel = colorModel)
                    } else {
                        // Reached when data is not empty but its text, with "null" removed, is
                        // empty.
                        ShowEmptyScreen(colorModel = colorModel)
                    }
                }
            }
            // outside the pullable ui (will stay static)
            PullRefreshIndicator(
                refreshing, refreshState, Modifier.align(Alignment.TopCenter)
            )
        }
    }
}
/**
 * Text and menu colours follow the system dark theme, while the arrow tint follows
 * colorModel.isDarkMode, so the two can differ when the app theme and the system theme disagree.
 */
@Composable
fun ShowWeekDropDownActualHours(options: List<String>,
                                selectedWeek: String,
                                viewModel: CustomActualHoursViewModel,
                                repoObj: CustomScheduleRepo,
                                colorModel: ColorModel
) {
    // Local open or closed flag. Tapping the box toggles it, and a dismiss or a pick closes it.
    val expanded = remember { mutableStateOf(false) }
    val textColor = if (isSystemInDarkTheme()) Color.White else Color.Black
    val backColor = if (isSystemInDarkTheme()) Color.Black else Color.White
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, top = 20.dp, end = 20.dp)
            .clip(RoundedCornerShape(4.dp))
            .border(BorderStroke(0.5.dp, Color.LightGray), shape = RoundedCornerShape(4.dp))
            .clickable { expanded.value = !expanded.value },
        contentAlignment = Alignment.CenterStart
    ) {
        Text(
            text = selectedWeek,
            color = textColor,
            fontSize = 14.sp,
            modifier = Modifier.padding(15.dp)
        )
        Icon(
            imageVector = Icons.Filled.ArrowDropDown,
            contentDescription = "contentDescription",
            tint = if(colorModel.isDarkMode==false) Color.DarkGray else Color.White,
            modifier = Modifier.align(Alignment.CenterEnd)
        )
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
            modifier = Modifier
                .fillMaxWidth(0.9f)
                .background(backColor)
        ) {
            // The handler stores the picked label, then reloads with the week number read from
            // ShareCache at click time. It does not change that number itself. It passes false as
            // the refreshing flag, so the pull indicator stays hidden during this load.
            options.forEachIndexed { index, option ->
                DropdownMenuItem(
                    onClick = {
                        expanded.value = false
                        viewModel.selectedActualHoursWeek = options[index]
                        viewModel.getCustomActualHoursList(repoObj, ShareCache.selectedActualHoursWeekNumber, false)
                    }
                ) {
                    // The weights add to 0.9, so the space is shared in proportion: the label gets
                    // 0.6/0.9, about 67% of the row, with about 22% of space before it and 11%
                    // after.
                    Row(modifier = Modifier.fillMaxWidth()) {
                        Spacer(modifier = Modifier.weight(0.2f))
                        Text(
                            text = option,
                            fontSize = 14.sp,
                            modifier = Modifier.weight(0.6f),
                            color = textColor,
                        )
                        Spacer(modifier = Modifier.weight(0.1f))
                    }
                }
            }
        }
    }
}
/**
 * Shows the name, employee number, contract hours and an "actual hours" caption. The values come
 * from the three states, which updateDayDataForActualHours fills.
 */
@Composable
fun ShowEmployeeDetails(
    viewModel: CustomActualHoursViewModel,
    employeeName: MutableState<String>,
    employeeID: MutableState<String>,
    colorModel: ColorModel,
    contractHours: MutableState<String>
) {
    // This runs during composition, on every recomposition of this function, before the states are
    // read below.
    viewModel.updateDayDataForActualHours(employeeName, employeeID, contractHours)
    Column(
        modifier = Modifier
            .padding(vertical = 10.dp)
            .fillMaxWidth()
            .padding(top = 5.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The name is drawn in the theme colour and opens the employee page for the ID held at tap
        // time.
        Text(
            text = employeeName.value,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start,
            color = Color(("ff" + colorModel.themeColor.removePrefix("#").lowercase()).toLong(16)),
            modifier = Modifier
                .padding(start = 10.dp)
                .clickable { colorModel.navigateToEmployeeUacPage(employeeID.value) },
        )
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = StringUtil.getMAString(Res.string.employeeno, colorModel.userLocale),
                fontSize = 16.sp,
                textAlign = TextAlign.Start,
                color = colorTitleColor,
                modifier = Modifier
                    .padding(start = 10.dp)
            )
            Text(
                text = employeeID.value,
                fontSize = 16.sp,
                textAlign = TextAlign.Start,
                color = colorTitleColor,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .padding(start = 10.dp)
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = StringUtil.getMAString(Res.string.contracthrs, colorModel.userLocale),
                fontSize = 16.sp,
                textAlign = TextAlign.Start,
                color = colorTitleColor,
                modifier = Modifier
                    .padding(start = 10.dp),
            )
            Text(
                text = contractHours.value,
                fontSize = 16.sp,
                textAlign = TextAlign.Start,
                color = colorTitleColor,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .padding(start = 10.dp)
            )
        }
        Text(
            text = StringUtil.getMAString(Res.string.actualhours, colorModel.userLocale),
            fontSize = 16.sp,
            textAlign = TextAlign.Start,
            fontWeight = FontWeight.Bold,
            color = colorTitleColor,
            modifier = Modifier
                .padding(start = 10.dp, top = 25.dp)
        )
    }
}

/**
 * Rebuilds both row lists from the response on every recomposition. A null response draws nothing,
 * not even the column headers. A response with no week data draws the headers over two empty
 * tables.
 */
@Composable
fun TableActualHoursScreen(response: ActualHoursResponse?, colorModel: ColorModel) {
    val productiveList: ArrayList<AHProductiveItemToShow> = ArrayList()
    val nonProductiveList: ArrayList<AHNonProductiveItemToShow> = ArrayList()
    if (response != null) {
        if (response.actualHoursResponse?.actualHoursWeeksData != null) {
            // Productive rows are added in order Monday through Sunday, one for each day that is
            // present, followed by a total row when total is present. So a full week gives 8 rows,
            // and missing days are simply left out.
            response.actualHoursResponse?.actualHoursWeeksData?.apply {
                mondayAHData?.let {
                    // The day's date is turned into text and parsed as an ISO yyyy-MM-dd date. The
                    // parsed date supplies both the day name and the "dd-MM" label, and missing
                    // hours show as an empty string.
                    val date = LocalDate.parse(it.date.toString())
                    productiveList.add(
                        AHProductiveItemToShow(
                            CalendarUtils.getDayNameOfWeek(date),
                            toWatFormat(date, "dd-MM"),
                            it.hours ?: ""
                        )
                    )
                }
                tuesdayAHData?.let {
                    val date = LocalDate.parse(it.date.toString())
                    productiveList.add(
                        AHProductiveItemToShow(
                            CalendarUtils.getDayNameOfWeek(date),
                            toWatFormat(date, "dd-MM"),
                            it.hours ?: ""
                        )
                    )
                }
                wednesdayAHData?.let {
                    val date = LocalDate.parse(it.date.toString())
                    productiveList.add(
                        AHProductiveItemToShow(
                            CalendarUtils.getDayNameOfWeek(date),
                            toWatFormat(date, "dd-MM"),
                            it.hours ?: ""
                        )
                    )
                }
                thursdayAHData?.let {
                    val date = LocalDate.parse(it.date.toString())
                    productiveList.add(
                        AHProductiveItemToShow(
                            CalendarUtils.getDayNameOfWeek(date),
                            toWatFormat(date, "dd-MM"),
                            it.hours ?: ""
                        )
                    )
                }
                fridayAHData?.let {
                    val date = LocalDate.parse(it.date.toString())
                    productiveList.add(
                        AHProductiveItemToShow(
                            CalendarUtils.getDayNameOfWeek(date),
                            toWatFormat(date, "dd-MM"),
                            it.hours ?: ""
                        )
                    )
                }
                saturdayAHData?.let {
                    val date = LocalDate.parse(it.date.toString())
                    productiveList.add(
                        AHProductiveItemToShow(
                            CalendarUtils.getDayNameOfWeek(date),
                            toWatFormat(date, "dd-MM"),
                            it.hours ?: ""
                        )
                    )
                }
                sundayAHData?.let {
                    val date = LocalDate.parse(it.date.toString())
                    productiveList.add(
                        AHProductiveItemToShow(
                            CalendarUtils.getDayNameOfWeek(date),
                            toWatFormat(date, "dd-MM"),
                            it.hours ?: ""
                        )
                    )
                }
                // The total row uses the localized total label as its name and an empty date, so
                // it sits last under the day rows.
                total?.let {
                    productiveList.add(
                        AHProductiveItemToShow(
                            StringUtil.getMAString(resource = Res.string.totalgu, colorModel.userLocale),
                            "",
                            it.hours ?: ""
                        )
                    )
                }
                // Each non-productive entry becomes one row built from its code and hours, both
                // turned into text with toString, so a null field shows as "null". The third field
                // is always empty.
                if ((nonProductiveHours?.size ?: 0) > 0) {
                    for (item in nonProductiveHours.orEmpty()) {
                        nonProductiveList.add(
                            AHNonProductiveItemToShow(
                                item.nonProductiveCode.toString(),
                                item.hours.toString(),
                                ""
                            )
                        )
                    }

                }
            }
        }
        // The two headers take equal 0.5 weights, matching the 0.5f column weight passed to each
        // table below, so each header lines up over its table.
        Row(
            modifier = Modifier.padding(start = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = StringUtil.getMAString(Res.string.productive, colorModel.userLocale),
                fontSize = 12.sp,
                textAlign = TextAlign.Start,
                color = colorTitleColor,
                modifier = Modifier
                    .weight(0.5f)
            )
            Text(
                text = StringUtil.getMAString(Res.string.nonproductive, colorModel.userLocale),
                fontSize = 12.sp,
                textAlign = TextAlign.Start,
                color = colorTitleColor,
                modifier = Modifier
                    .weight(0.5f)
                    .padding(start = 5.dp)
            )
        }
        // RowDivider sits between the two weighted tables, so the tables share the space left
        // after the divider in equal halves.
        Row(
            modifier = Modifier
                .padding(0.dp)
        ) {
            DrawActualHoursProductiveTable(
                productiveTableList = productiveList,
                0.5f,
                colorModel
            )
            RowDivider(colorModel)
            DrawActualHoursNonProductiveTable(
                nonproductiveTableList = nonProductiveList,
                0.5f,
                colorModel
            )

        }
    }
}

/**
 * RowScope is the receiver so the LazyColumn can take the caller's weight. The caller passes 0.5f,
 * so this table gets half of the row's spare width.
 */
@Composable
fun RowScope.DrawActualHoursProductiveTable(
    productiveTableList: ArrayList<AHProductiveItemToShow>,
    columnWeight: Float,
    colorModel: ColorModel
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .weight(columnWeight)
            .padding(start = 0.dp, end = 10.dp),
    ) {
        // These inner weights are passed unchanged to ProductiveRow for laying out the cells
        // inside each card.
        val column1Weight = 0.2f
        val column2Weight = 0.5f
        // One card per item. The card's border colour follows colorModel.isDarkMode while its
        // background follows the system theme, and only its top corners are clipped with a 10 dp
        // radius.
        items(productiveTableList) { item ->
            Card(modifier = CalendarUtils.roundedBorder(5, Modifier.padding(horizontal = 10.dp, vertical = 10.dp), 0.5.dp, if (colorModel.isDarkMode==false) Color.Black else Color.White).clip(
                RoundedCornerShape(
                    topStart = 10.dp,
                    topEnd = 10.dp
                )
            ), backgroundColor = if (isSystemInDarkTheme()) cardColorDark else Color.White, elevation = 2.dp) {
                ProductiveRow(colorModel, item, column1Weight, column2Weight)
            }
        }
    }
}
/**
 * Mirrors DrawActualHoursProductiveTable for the non-productive list, with the same weights and
 * card styling, and fills each card with NonProductiveRow.
 */
@Composable
fun RowScope.DrawActualHoursNonProductiveTable(
    nonproductiveTableList: ArrayList<AHNonProductiveItemToShow>,
    columnWeight: Float,
    colorModel: ColorModel
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .weight(columnWeight)
            .padding(start = 0.dp, end = 10.dp),
    ) {
        val column1Weight = 0.2f
        val column2Weight = 0.5f
        items(nonproductiveTableList) { item ->
            Card(modifier = CalendarUtils.roundedBorder(5, Modifier.padding(horizontal = 10.dp, vertical = 10.dp), 0.5.dp, if (colorModel.isDarkMode==false) Color.Black else Color.White).clip(
                RoundedCornerShape(
                    topStart = 10.dp,
                    topEnd = 10.dp
                )
            ), backgroundColor = if (isSystemInDarkTheme()) cardColorDark else Color.White, elevation = 2.dp) {
                NonProductiveRow(colorModel, item, column1Weight, column2Weight)
            }
        }
    }
}
/**
 * Each call builds a new Coil ImageLoader for the given context, with crossfade on and a
 * DebugLogger that writes its request logging to the platform log.
 */
fun getAsyncImageLoader(context: Context) =
    ImageLoader.Builder(context)
        .crossfade(true)
        .logger(DebugLogger())
        .build()
/**
 * Maps English three-letter day abbreviations to strings localized with colorModel.userLocale.
 * Matching is exact and case-sensitive, so "mon" or "Monday" falls through and is returned
 * unchanged.
 */
@Composable
fun getDayNameInUserLanguage(toDayName: String, colorModel: ColorModel): String {
    return when(toDayName) {
       "Mon" -> StringUtil.getMAString(resource = Res.string.mon, colorModel.userLocale)
       "Tue" -> StringUtil.getMAString(resource = Res.string.tue, colorModel.userLocale)
       "Wed" -> StringUtil.getMAString(resource = Res.string.wed, colorModel.userLocale)
       "Thu" -> StringUtil.getMAString(resource = Res.string.thu, colorModel.userLocale)
       "Fri" -> StringUtil.getMAString(resource = Res.string.fri, colorModel.userLocale)
       "Sat" -> StringUtil.getMAString(resource = Res.string.sat, colorModel.userLocale)
       "Sun" -> StringUtil.getMAString(resource = Res.string.sun, colorModel.userLocale)
       else-> toDayName
   }
}
