/*
 * Builds the rows of a lazy schedule list in one of two layouts, picked by which public
 * constructor was used. Mode 0 shows personal shifts as a flat, index-keyed list and reports an
 * empty result to the view model. Mode 1 shows store shifts grouped by a timestamp key, each group
 * under a sticky date header. Both layouts can add a settings text row, a calendar summary row and
 * a last-updated row, and invoke only emits items into the scope it is given.
 */
package com.ms.engage.ui.schedule

import com.ms.masharemodule.model.MyStoreScheduleModel
import com.ms.masharemodule.model.MyScheduleModel
import com.ms.masharemodule.model.CalendarSummary
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyListScope
import com.ms.engage.Engage
import com.ms.engage.ui.schedule.viewmodel.MyScheduleViewModel
import com.ms.engage.ui.schedule.viewmodel.ScheduleItemViewModel
import com.ms.engage.ui.schedule.viewmodel.ShiftListState
import com.ms.engage.utils.TimeUtility
import com.ms.engage.ui.oktaAuth.OktaAuthListLambda
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

/**
 * items and viewModelOrScope are untyped and are cast in invoke according to mode. Only the two
 * public constructors build instances, and each one pairs its mode with the matching types.
 */
class ScheduleListContent private constructor(
    // 0: plain shift list with a view model, 1: shifts grouped under date headers with a coroutine scope
    val mode: Int,
    val hasHeader: Boolean,
    val calendarSummaryList: List<CalendarSummary>,
    val count: Int?,
    val settingText: String,
    val bottomSheetState: () -> Unit,
    val itemViewModel: ScheduleItemViewModel,
    val items: Any?,
    val viewModelOrScope: Any?
) : (LazyListScope) -> Unit {

    constructor(
        items: ArrayList<MyScheduleModel>,
        hasHeader: Boolean,
        calendarSummaryList: List<CalendarSummary>,
        count: Int?,
        viewModel: MyScheduleViewModel,
        settingText: String,
        bottomSheetState: () -> Unit,
        itemViewModel: ScheduleItemViewModel
    ) : this(0, hasHeader, calendarSummaryList, count, settingText, bottomSheetState, itemViewModel, items, viewModel)

    constructor(
        hasHeader: Boolean,
        calendarSummaryList: List<CalendarSummary>,
        items: LinkedHashMap<String, List<MyStoreScheduleModel>>,
        count: Int?,
        settingText: String,
        bottomSheetState: () -> Unit,
        coroutineScope: CoroutineScope,
        itemViewModel: ScheduleItemViewModel
    ) : this(1, hasHeader, calendarSummaryList, count, settingText, bottomSheetState, itemViewModel, items, coroutineScope)

    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(p1: LazyListScope) {
        p1.apply {

            if (mode == 0) {
                val data = items as ArrayList<MyScheduleModel>
                val viewModel = viewModelOrScope as MyScheduleViewModel
                // With no shifts nothing is emitted at all, not even the settings or summary rows;
                // the view model is switched to Empty instead.
                if (data.size > 0) {
                    if (!hasHeader) {
                        item(
                           content = { ScheduleTextItem(settingText) }
                        )
                    }
                    if (calendarSummaryList.isNotEmpty()) {
                        item(
                            content = { with(CalendarSummaryItem2(calendarSummaryList)) { Content() } }
                        )
                    }
                    // Keys are row indexes. They are unique, but inserting a shift earlier in the
                    // list changes the keys of every row after it.
                    items(data.size,
                        key = { it },
                        itemContent = { index -> ShowScheduleItem(bottomSheetState, data[index], itemViewModel) }
                    )
                    if (count != null && count > 0) {
                        item(
                            content = itemContent(LastUpdatedTimeItem(count))
                        )
                    }
                    // hasHeader moves the settings text: it is the first row when false and a
                    // trailing persistent row when true.
                    if (hasHeader) {
                        item(
                            content = { with(PersistentTextItem2(settingText)) { invoke() } }
                        )
                    }
                } else {
                    viewModel.setState(ShiftListState.Empty)
                }
                return
            }

            val data = items as LinkedHashMap<String, List<MyStoreScheduleModel>>
            val coroutineScope =  viewModelOrScope as CoroutineScope
            // Unlike mode 0, this layout emits its top rows even when the map is empty, and it
            // never sets an empty state.
            if (!hasHeader) {
                item (
                    content = { TextRowContent(settingText, 0)(this) }
                )
            }
            if (calendarSummaryList.isNotEmpty()) {
                item(
                    content = { CalendarSummaryItem(calendarSummaryList) }
                )
            }

            // Groups appear in the map's insertion order, since it is a LinkedHashMap.
            data.forEach { entry ->
                var timestamp = entry.key
                // A 10-digit timestamp is padded with "000" before parsing.
                if (timestamp.length == 10) {
                    timestamp += "000"
                }
                // A new formatter is built for each group, using Engage.dateFormat in English and
                // the schedule time zone.
                val simpleDateFormat = SimpleDateFormat(Engage.dateFormat, Locale.ENGLISH)
                simpleDateFormat.timeZone = TimeUtility.getTimeZoneObjectForSchedule()

                val dateStr = simpleDateFormat.format(timestamp.toLong()).toString()
                simpleDateFormat.timeZone = TimeUtility.getTimeZoneObjectForSchedule()
                // Each group's date header stays pinned at the top while that group's shifts
                // scroll beneath it.
                stickyHeader(
                    content = { StickyHeaderText(dateStr)(this) }
                )

                // These rows have no explicit key, so they are tracked by position. Each row comes
                // from an OktaAuthListLambda built from the whole entry, the bottom-sheet callback
                // and the scope.
                items(entry.value.size,
                    itemContent = indexedItemContent(OktaAuthListLambda(4, bottomSheetState, coroutineScope, entry, itemViewModel))
                )
            }
            if (count != null && count > 0) {
                item(
                   content = itemContent(LastUpdatedTimeItem(count))
                )
            }
            if (hasHeader) {
                item (
                    content = itemContent(PersistentTextItem(settingText))
                )
            }

        }
    }
}
