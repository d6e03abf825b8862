package actions

import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import com.ms.engage.R
import com.ms.engage.ui.trackers.TrackerFormActivity
import com.ms.engage.utils.Utility

/**
 * Kind 4: the more-options popup of a tracker form. Its one entry, "Get link", copies the form's
 * link to the clipboard and says so.
 */
class TrackerEntryAction(@JvmField val activity: TrackerFormActivity, @JvmField val kind: Int) :
    AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        activity.moreOptionsPopup?.dismiss()
        val link = activity.mLinkFull?.takeIf { it.isNotEmpty() } ?: activity.mLink ?: return
        if (Utility.copytext(link, activity)) {
            Utility.showHeaderToast(activity, activity.getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT)
        }
    }
}
