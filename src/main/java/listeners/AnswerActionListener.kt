/*
 * Turns taps on an answer row into vote requests or into the answer's action menu. Each tap first
 * needs the adapter's context and does nothing when it is null. The vote kinds cast that context
 * to ICacheModifiedListener and pass it, the model and a vote of 1 or -1 to RequestUtility. The
 * menu kind builds a PopupMenu on the holder's more-action view, and the adapter's
 * MyMenuItemClickListener handles the choice.
 */
package listeners

import android.view.Menu
import android.view.View
import androidx.appcompat.widget.PopupMenu
import ms.imfusion.comm.ICacheModifiedListener
import com.ms.engage.R
import com.ms.engage.model.AnswersModel
import com.ms.engage.ui.learns.adapters.AnswerAdapter
import com.ms.engage.utils.RequestUtility

/**
 * Clicks on an answer row. Kind 0 votes the answer up, kind 1 down; a second tap on the vote already
 * given takes it back. The three-argument form (kind 2) opens the answer's action menu.
 */
class AnswerActionListener(
    @JvmField val model: AnswersModel,
    @JvmField val adapter: AnswerAdapter,
    @JvmField val holder: AnswerAdapter.AnswerHolder,
    @JvmField val kind: Int,
) : View.OnClickListener {

    /**
     * The arguments come in a different order from the primary constructor, and kind is fixed at
     * 2, which lands in the menu branch.
     */
    constructor(adapter: AnswerAdapter, holder: AnswerAdapter.AnswerHolder, model: AnswersModel) :
        this(model, adapter, holder, 2)

    override fun onClick(v: View?) {
        val context = adapter.context ?: return
        when (kind) {
            0, 1 -> {
                // The context must implement ICacheModifiedListener, or this cast throws.
                val listener = context as ICacheModifiedListener
                val up = kind == 0
                val vote = if (up) 1 else -1
                // A request is reverted only when a vote exists and matches this button. With
                // selfVote "upvote", kind 0 reverts with 1, while kind 1 sends a new vote of -1.
                if (model.isVoted && model.selfVote == (if (up) "upvote" else "downvote")) {
                    RequestUtility.revertAnswerVote(listener, model, vote)
                } else {
                    RequestUtility.upvoteDownvoteAnswer(listener, model, vote)
                }
            }
            else -> {
                val anchor = holder.binding.llMoreAction
                val popup = PopupMenu(context, anchor)
                // Accept is offered only when the user may accept and the answer is not yet
                // accepted. Flag is always added, so the menu is never empty.
                if (model.canAcceptAns && !model.isAcceptedAns) {
                    popup.menu.add(Menu.NONE, R.id.acceptAnswer, Menu.NONE, R.string.str_accept_answer)
                }
                if (model.canEditAns) popup.menu.add(Menu.NONE, R.id.edit, Menu.NONE, R.string.str_edit)
                popup.menu.add(Menu.NONE, R.id.flagAnswer, Menu.NONE, R.string.str_flag_content)
                if (model.canDeleteAns) popup.menu.add(Menu.NONE, R.id.delete, Menu.NONE, R.string.str_delete)
                // The menu listener gets the same context and model, so a choice acts on this
                // answer.
                popup.setOnMenuItemClickListener(adapter.MyMenuItemClickListener(context, model))
                popup.show()
            }
        }
    }
}
