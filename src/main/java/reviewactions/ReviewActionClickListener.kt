package reviewactions

import android.view.Menu
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.model.ReviewsModel
import com.ms.engage.ui.learns.adapters.AllReviewsAdapter
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener

/**
 * Clicks on a course review row. Kind 1 votes the review up, kind 2 down; a second tap on the vote
 * already given takes it back. The three-argument form (kind 0) opens the review's action menu:
 * edit and delete for the reviewer's own review, flag for the others.
 */
internal class ReviewActionClickListener(
    @JvmField val model: ReviewsModel,
    @JvmField val adapter: AllReviewsAdapter,
    @JvmField val holder: AllReviewsAdapter.ViewHolder,
    @JvmField val kind: Int,
) : View.OnClickListener {

    constructor(adapter: AllReviewsAdapter, holder: AllReviewsAdapter.ViewHolder, model: ReviewsModel) :
        this(model, adapter, holder, 0)

    override fun onClick(v: View?) {
        val context = adapter.context ?: return
        when (kind) {
            1, 2 -> {
                val listener = context as ICacheModifiedListener
                val up = kind == 1
                val vote = if (up) 1 else -1
                if (model.selfVote == (if (up) "upvote" else "downvote")) {
                    RequestUtility.revertReviewVote(listener, model, vote)
                } else {
                    RequestUtility.upvoteDownvoteReview(listener, model, vote)
                }
            }
            else -> {
                val popup = PopupMenu(context, holder.binding.llMoreAction)
                if (model.users.id == Engage.felixId) {
                    popup.menu.add(Menu.NONE, R.id.edit, Menu.NONE, R.string.str_edit)
                    popup.menu.add(Menu.NONE, R.id.delete, Menu.NONE, R.string.str_delete)
                } else {
                    popup.menu.add(Menu.NONE, R.id.flagReview, Menu.NONE, R.string.str_flag_content)
                }
                popup.setOnMenuItemClickListener(adapter.MyMenuItemClickListener(context, model))
                popup.show()
            }
        }
    }
}
