package A6

import com.ms.engage.ui.watsonline.CustomScheduleActivity

/**
 * Kind 2: the shared calendar's "view all events" request. Its payload goes to the schedule
 * screen's native-task entry, where the screen answers requests of the shared calendar.
 */
class CalendarActionHandler(
    @JvmField val activity: CustomScheduleActivity,
    @JvmField val kind: Int,
) : (String) -> Unit {
    override fun invoke(data: String) {
        activity.performNativeTask(data)
    }
}
