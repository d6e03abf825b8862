package listeners

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import com.ms.engage.ui.FeedDetailsView
import com.ms.engage.ui.ShareScreen
import com.ms.engage.ui.ideas.fragments.IdeaCampaignDetailFragment

/**
 * Clicks picked by kind. With a campaign fragment: 0 the view count opens the campaign's feed,
 * 1 the comment button opens the comment composer, 2 and 3 No of the delete confirmations closes
 * them. With a dialog (the answer flag dialog's Cancel): closes it.
 */
class FeedActionListener(@JvmField val target: Any, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (target is DialogInterface) {
            target.dismiss()
            return
        }
        val fragment = target as IdeaCampaignDetailFragment
        val campaign = fragment.ideaCampaign ?: return
        when (kind) {
            0 -> {
                val intent = Intent(fragment.parentActivity, FeedDetailsView::class.java)
                intent.putExtra("feedId", campaign.assocFeedID)
                fragment.parentActivity.isActivityPerformed = true
                fragment.startActivity(intent)
            }
            1 -> {
                val intent = Intent(fragment.parentActivity, ShareScreen::class.java)
                intent.putExtra("shareValue", 207)
                intent.putExtra("feedId", campaign.assocFeedID)
                intent.putExtra("fromReader", true)
                fragment.parentActivity.isActivityPerformed = true
                fragment.startActivity(intent)
            }
            else -> fragment.alertDialogBuilder?.dismiss()
        }
    }
}
