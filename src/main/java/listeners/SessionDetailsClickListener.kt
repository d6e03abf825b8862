package listeners

import android.view.View
import com.ms.engage.model.AnswersModel
import com.ms.engage.ui.learns.adapters.AnswerAdapter

/**
 * The vote counts of an answer (kind 0 the up-vote count, 1 the down-vote count) open the list of
 * who voted.
 */
class SessionDetailsClickListener(
    @JvmField val adapter: AnswerAdapter,
    @JvmField val model: AnswersModel,
    @JvmField val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.openUpvoteDownvoteActivity(model.id)
    }
}
