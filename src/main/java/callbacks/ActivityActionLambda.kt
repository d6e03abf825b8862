package callbacks

import android.app.Activity

/** Kind 29: the back action of the add-attendance screen closes the activity. */
class ActivityActionLambda(@JvmField val activity: Activity, @JvmField val kind: Int) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
