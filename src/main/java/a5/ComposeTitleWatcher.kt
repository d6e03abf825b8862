package a5

import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.watsonline.CustomScheduleActivity

/**
 * Kind 19: the custom schedule's store schedule tab switch. The calendar calls it with true for a
 * logistic user; the schedule screen in front then drops its store schedule tab (the state it hands
 * ShowCustomScheduleScreen as tempHideStoreScheduleTab).
 */
class ComposeTitleWatcher(@JvmField val kind: Int) : (Boolean) -> Unit {
    override fun invoke(hide: Boolean) {
        val activity = BaseActivity.getBaseInstance()?.get() as? CustomScheduleActivity ?: return
        if (activity.loadingState.value != hide) activity.loadingState.value = hide
    }
}
