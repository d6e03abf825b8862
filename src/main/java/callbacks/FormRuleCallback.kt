package callbacks

import android.os.Handler
import android.os.Looper
import android.view.View
import com.ms.engage.ui.trackers.TrackerFormActivity

/**
 * Kind 2: receives the ids of the questions the form rules hide (computed off the main thread)
 * and, on the main thread, shows or hides each question of the tracker form to match.
 * [shouldNotify] also re-checks the submit button.
 */
class FormRuleCallback(
    @JvmField val kind: Int,
    @JvmField val activity: TrackerFormActivity,
    @JvmField val shouldNotify: Boolean,
) : (ArrayList<String?>) -> Unit {
    override fun invoke(invisibleIds: ArrayList<String?>) {
        Handler(Looper.getMainLooper()).post {
            if (activity.isFinishing) return@post
            val form = activity.trackerFormModel ?: return@post
            for (question in form.trackerFormTypeList) {
                question.isVisible = !invisibleIds.contains(question.id)
                activity.binding.formLinearLayout.findViewWithTag<View>(question.id)?.visibility =
                    if (question.isVisible) View.VISIBLE else View.GONE
            }
            if (shouldNotify) activity.binding.formLinearLayout.requestLayout()
        }
    }
}
