package reviewactions

import android.view.View
import com.ms.engage.model.ReviewsModel
import com.ms.engage.ui.learns.adapters.AllReviewsAdapter
import com.ms.engage.utils.KUtility

/**
 * Kind 0 and 1: the up- and down-vote counts of a review open the list of voters. Kind 2: the
 * reviewer's photo opens the reviewer's profile.
 */
class ModelClickListener(
    @JvmField val adapter: AllReviewsAdapter,
    @JvmField val model: ReviewsModel,
    @JvmField val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            2 -> adapter.context?.let { KUtility.showUserProfile(model.users.id, it) }
            else -> adapter.openUpvoteActivity(model.id)
        }
    }
}
