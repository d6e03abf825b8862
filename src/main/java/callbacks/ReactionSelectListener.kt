package callbacks

import android.view.View
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.ui.ideas.fragments.IdeaCampaignDetailFragment
import com.ms.engage.widget.reactions.ReactionView

/**
 * Kind 1: a reaction picked in a campaign comment's reaction popup. The emoticon's action map
 * (feed, type, comment) goes on a view as its tag, the way the fragment's handleReaction reads
 * it; the reaction is sent under the id the domain configures for that label, else the label.
 */
class ReactionSelectListener(
    @JvmField val fragment: IdeaCampaignDetailFragment,
    @JvmField val kind: Int,
) : ReactionView.SelectedReactionListener {
    override fun onSelectReaction(selectedReaction: String?, emotion: ReactionView.Emoticon?) {
        if (selectedReaction == null || emotion == null) return
        val view = View(fragment.parentActivity)
        view.tag = emotion.actionMap
        val configured = ConfigurationCache.defaultReactionsArraylist
            .firstOrNull { it.label.equals(selectedReaction, ignoreCase = true) }
        fragment.handleReaction(view, configured?.id ?: selectedReaction)
    }
}
