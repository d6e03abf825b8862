/*
 * Packs many schedule-screen click actions into a no-argument function, and number picks which one
 * runs when it is invoked. The two constructor values hold different types for each action and are
 * cast on every call: a coroutine scope and callback, a context and shift, an activity and view
 * model, a nav controller, a time string and state, and so on. Callers must pair each number with
 * values of the types its branch casts to, or the cast may fail.
 */
package com.ms.engage.ui.schedule

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.kizitonwose.calendar.core.WeekDay
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.Engage
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.MAComposeScreen
import com.ms.engage.ui.schedule.viewmodel.AddAttendanceViewModel
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import com.ms.masharemodule.model.AddAttendanceModel
import com.ms.masharemodule.model.CoWorker
import com.ms.masharemodule.model.ShiftDetailsModel
import java.text.SimpleDateFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScheduleClickAction(private val number:Int,
                          private val getViewModel:Any?,
                          private val getScheduleActivity:Any?) : () -> Unit {
    override operator fun invoke(){
        // Any number that is not 0 to 7, negative ones included, reaches the last branch, which
        // calls the (WeekDay) callback with the given day.
        when(number) {
            // Runs the callback inside a coroutine launched in the given scope.
            0 ->{
                (getViewModel as CoroutineScope).launch {
                    (getScheduleActivity as () -> Unit).invoke()
                }
            }
            // Sets the Boolean state to false, also from a coroutine launched in the given scope.
            1 ->{
                (getViewModel as CoroutineScope).launch {
                    (getScheduleActivity as MutableState<Boolean>).value = false
                }
            }
            // Calls the (Boolean, CoWorker) callback with false and the given coworker.
            2->{
                (getViewModel as (Boolean,CoWorker)->Unit).invoke(
                    false, getScheduleActivity as CoWorker,
                )
            }
            3->{

                val it = getViewModel as Context
                val vm = getScheduleActivity as ShiftDetailsModel

                // Opens MAComposeScreen for the shift's user. The user id and FROM_NOTIFICATION
                // false are always added, but conv_id is added only when that user is in
                // MAColleaguesCache with a non-empty conversation id.
                val i = Intent(it, MAComposeScreen::class.java)
                val coMap = MAColleaguesCache.getColleague(vm.userId.toString())
                if (coMap != null) {
                    if (!coMap.conversationId.isNullOrEmpty())
                        i.putExtra("conv_id", coMap.conversationId)
                }

                i.putExtra("colleague_felix_id", vm.userId.toString())
                i.putExtra("FROM_NOTIFICATION", false)
                // isActivityPerformed is set before startActivity, and only when the context is a
                // ScheduleActivity.
                if (it is ScheduleActivity) {
                    it.isActivityPerformed = true
                }
                it.startActivity(i)

            }
            4->{
                val it = getViewModel as CreateAttendanceActivity
                val vm = getScheduleActivity as AddAttendanceViewModel

                // Without a network the branch does nothing.
                if (Utility.isNetworkAvailable(it)) {
                    // An empty from or until time sends 0 in place of a converted time. A
                    // non-empty time is converted with the shift date and the 12-hour setting,
                    // then passed to removeLastNDigits with 3. The shift date also goes through
                    // removeLastNDigits with 3. The comment is always empty.
                    vm.addAttendance(
                        addAttendanceModel = AddAttendanceModel(
                            type_id = cacheOptionTypeId.value,
                            reason_id = cacheOptionReasonId.value,
                            begin_time = if (cacheOutFromTime.value.isEmpty())
                                0
                            else {
                                removeLastNDigits(
                                    TimeUtility.convertDateToEpochTimeUserTimeFormat(
                                        cacheOutFromTime.value,
                                        cacheShiftDate.value,
                                        use12HoursFormat
                                    ), 3
                                )
                            },
                            end_time = if (cacheOutUntilTime.value.isNotEmpty())
                                removeLastNDigits(
                                    TimeUtility.convertDateToEpochTimeUserTimeFormat(
                                        cacheOutUntilTime.value,
                                        cacheShiftDate.value,
                                        use12HoursFormat
                                    ), 3
                                ) else {
                                0
                            }, shift_date = removeLastNDigits(cacheShiftDate.value, 3),
                            comment = ""
                        )
                    )
                }

            }
            5->{
                // popBackStack returns false when there is no entry to pop, and only then does the
                // fallback callback run.
                if (!(getViewModel as NavHostController).popBackStack()) {
                    (this.getScheduleActivity as ()->Unit)()
                }
            }
            6->{

                val timeInMillis = getViewModel as String
                val timeZoneName = getScheduleActivity as MutableState<String>
                // A value of "0" leaves the state unchanged.
                if (timeInMillis != "0") {
                    // A 10-character value is treated as seconds and padded to milliseconds, so
                    // 1234567890 becomes 1234567890000. Values of other lengths are used as they
                    // are.
                    val theDate = if (timeInMillis.length == 10) {
                        timeInMillis + "000"
                    } else timeInMillis
                    // Formats the value with the app's date and time formats in the user's locale
                    // and in the time zone from TimeUtility. It then appends the zone's display
                    // name and stores the camel-cased text in the state.
                    val sdf = SimpleDateFormat(
                        Engage.dateFormat + " " + Engage.timeFormat,
                        Utility.getLocaleFromUserLanguage(Cache.userLocale)
                    )
                    val tz = TimeUtility.getTimeZoneObject()
                    sdf.timeZone = tz
                    val timeZone = TimeUtility.getTimeZoneObjectDisplayName()
                    val date = sdf.format(theDate.toLong())
                    val finalDate = "$date $timeZone"
                    timeZoneName.value = Utility.toCamelCase(finalDate)
                }
            }
            7->{
                val navController = getViewModel as Context
                val launcher = getScheduleActivity as ManagedActivityResultLauncher<Intent, *>
                val destinationIntent =
                    Intent(navController, CreateAttendanceActivity::class.java)
                (navController as BaseActivity).isActivityPerformed = true
                launcher.launch(destinationIntent)
            }else->{
            (getViewModel as (WeekDay)->Unit).invoke(
                getScheduleActivity as WeekDay,
            )
            }
            }
        }
    }
