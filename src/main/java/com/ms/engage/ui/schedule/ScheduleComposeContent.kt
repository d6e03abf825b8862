/*
 * Holds the inputs of one of three schedule composables and draws it in content(). The item-card
 * constructor sets number to 0, the availability-list constructor to 1 and the new-schedule
 * constructor to 2. Each constructor sets to null every field the others own. content() picks the
 * composable by number and asserts the fields it needs non-null, so number and the filled fields
 * must stay in step.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.ms.engage.ui.schedule.viewmodel.AvailabilityViewModel
import com.ms.masharemodule.model.AvailabilityEmployeeItem

class ScheduleComposeContent {

    /**
     * Each of these fields is non-null only in the constructor that takes it. The exceptions are
     * availabilityViewModel and felixId, which the card and list forms share.
     */
    private val availabilityEmployeeItem:AvailabilityEmployeeItem?
    private val getSortedWeekDays:String?
    private val formatWeekDate1:String?
    private val availabilityViewModel: AvailabilityViewModel?
    private val onMoreClick:(() -> Unit)?
    private val scheduleActivity:ScheduleActivity?
    private val tabSourceName:String?
    private val setToolbar:((Any) -> Unit)?
    private val composeState:((Any) -> Unit)?
    private val closeActivity:(() -> Unit)?
    private val showAddOption:((Any) -> Unit)?

    // region private fields
    private val paddingValues:PaddingValues?
    private val availabilityGroup:ArrayList<*>?
    private val lazyListState:LazyListState?
    private val weekCalendarState: WeekCalendarState?
    private val felixId:String?
    // endregion

    private var number:Int = 0

    /**
     * List form, number 1: availabilityGroup is kept with a star type and later cast to a list of
     * AvailabilityEmployeeItem.
     */
    constructor(availabilityViewModel: AvailabilityViewModel,paddingValues: PaddingValues,
                availabilityGroup: ArrayList<*>, lazyListState: LazyListState,
                weekCalendarState: WeekCalendarState,
                felixId:String){
        number = 1
        this.availabilityEmployeeItem = null
        this.getSortedWeekDays = null
        this.formatWeekDate1 = null
        this.onMoreClick = null
        this.availabilityViewModel = availabilityViewModel
        this.paddingValues = paddingValues
        this.availabilityGroup = availabilityGroup
        this.lazyListState = lazyListState
        this.weekCalendarState = weekCalendarState
        this.felixId = felixId
        this.scheduleActivity = null
        this.tabSourceName = null
        this.setToolbar = null
        this.composeState = null
        this.closeActivity = null
        this.showAddOption = null
    }
    /**
     * New-schedule form, number 2: it keeps only the activity, the tab source name and four
     * callbacks.
     */
    constructor(scheduleActivity: ScheduleActivity,
                tabSourceName: String,
                setToolbar:(Any) -> Unit,
                composeState: (Any) -> Unit,
                closeActivity: () -> Unit,
                showAddOption: (Any) -> Unit){
        number = 2
        this.availabilityEmployeeItem = null
        this.getSortedWeekDays = null
        this.formatWeekDate1 = null
        this.onMoreClick = null
        this.availabilityViewModel = null
        this.paddingValues = null
        this.availabilityGroup = null
        this.lazyListState = null
        this.weekCalendarState = null
        this.felixId = null
        this.scheduleActivity = scheduleActivity
        this.tabSourceName = tabSourceName
        this.setToolbar = setToolbar
        this.composeState = composeState
        this.closeActivity = closeActivity
        this.showAddOption = showAddOption
    }

    /**
     * Card form, number 0: availabilityEmployeeItem may be null and is passed on without an
     * assertion, unlike the other inputs.
     */
    constructor(availabilityEmployeeItem: AvailabilityEmployeeItem?,
                getSortedWeekDays: String, formatWeekDate1: String,
                availabilityViewModel: AvailabilityViewModel,
                felixId: String, onMoreClick: () -> Unit){
        number = 0
        this.availabilityEmployeeItem = availabilityEmployeeItem
        this.getSortedWeekDays = getSortedWeekDays
        this.formatWeekDate1 = formatWeekDate1
        this.onMoreClick = onMoreClick
        this.availabilityViewModel = availabilityViewModel
        this.paddingValues = null
        this.availabilityGroup = null
        this.lazyListState = null
        this.weekCalendarState = null
        this.felixId = felixId
        this.scheduleActivity = null
        this.tabSourceName = null
        this.setToolbar = null
        this.composeState = null
        this.closeActivity = null
        this.showAddOption = null
    }
    @Composable
    fun content(){
        // Any number other than 0 or 1 reaches ShowNewSchedule, and the constructors only ever set
        // 2 for that case.
        when(number){
            0->{
                ShowAvailabilityItemCard(
                    availabilityEmployeeItem,
                    getSortedWeekDays!!,formatWeekDate1!!,
                    availabilityViewModel!!, felixId!!,
                    onMoreClick!!
                )
            }
            1->{
                ShowAvailabilityList(availabilityViewModel!!,paddingValues!!,
                    availabilityGroup as ArrayList<AvailabilityEmployeeItem>, lazyListState!!, weekCalendarState!!, felixId!!)
            }
            else->{
                ShowNewSchedule(
                    scheduleActivity!!, tabSourceName!!, setToolbar!!,
                    composeState!!, closeActivity!!, showAddOption!!
                )
            }
        }
    }
}
