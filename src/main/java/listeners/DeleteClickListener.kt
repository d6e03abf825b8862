package listeners

import android.view.View
import com.ms.engage.Cache.Comment
import com.ms.engage.ui.ideas.fragments.IdeaCampaignDetailFragment

/**
 * Yes of the campaign comment delete confirmations (kind 0 from the comment list, 1 from the
 * comment menu): closes the dialog and deletes the comment.
 */
class DeleteClickListener(
    @JvmField val fragment: IdeaCampaignDetailFragment,
    @JvmField val comment: Comment,
    @JvmField val isParent: Boolean,
    @JvmField val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.alertDialogBuilder?.dismiss()
        fragment.sendDeleteFeedComment(comment, isParent)
    }
}
