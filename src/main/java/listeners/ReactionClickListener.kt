/*
 * Handles two unrelated clicks, chosen by kind, with four untyped arguments that each branch casts
 * back to their types. Kind 1 adds or removes the hashtag in the chooser fragment's
 * selectedHashTagsForCompose map, restyles the chip and asks the fragment to refresh the layout
 * binding. Any other kind starts AssociateLocationView from the link view's context. It passes the
 * location id from the view's tag, and the value and label as text.
 */
package listeners

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ms.engage.R
import com.ms.engage.databinding.HashTagChooserLayoutBinding
import com.ms.engage.databinding.HashTagItemBinding
import com.ms.engage.model.HashtagModel
import com.ms.engage.ui.AssociateLocationView
import com.ms.engage.ui.company.location.LocationAdapter

/**
 * Kind 1, (itemBinding, fragment, item, layoutBinding): a popular hashtag chip in the chooser
 * toggles the tag in the chooser's selection. Kind 2, (linkView, value, label, adapter): a location
 * link field opens the locations linked to that field value.
 */
class ReactionClickListener(
    @JvmField val kind: Int,
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?,
    @JvmField val arg3: Any?,
    @JvmField val arg4: Any?,
) : View.OnClickListener {

    /**
     * Kind is fixed at 2 and the argument order is kept, so linkView is arg1, value is arg2, label
     * is arg3 and adapter is arg4.
     */
    constructor(linkView: TextView, value: String, label: String, adapter: LocationAdapter) :
        this(2, linkView, value, label, adapter)

    override fun onClick(v: View?) {
        when (kind) {
            1 -> {
                val itemBinding = arg1 as HashTagItemBinding
                val fragment = arg2 as com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment
                val item = arg3 as HashtagModel
                val selected = fragment.selectedHashTagsForCompose
                // The selection is keyed by item id, so a second tap on the same chip removes it.
                // setBackgroundResource(0) clears the highlight.
                if (selected.containsKey(item.id)) {
                    selected.remove(item.id)
                    itemBinding.root.setBackgroundResource(0)
                } else {
                    selected[item.id] = item
                    // The theme stroke, 3 wide, is drawn only if the background turns out to be a
                    // GradientDrawable; otherwise the plain drawable stays as it is.
                    itemBinding.root.setBackgroundResource(R.drawable.hashtag_selected_bg)
                    (itemBinding.root.background as? GradientDrawable)?.setStroke(
                        3, ContextCompat.getColor(itemBinding.root.context, R.color.theme_color)
                    )
                }
                // Runs after both add and remove, so the layout always reflects the map's new
                // size.
                fragment.updateSelectionState(arg4 as HashTagChooserLayoutBinding)
            }
            else -> {
                val linkView = arg1 as TextView
                // An untagged link view does nothing. toString() turns whatever object the tag
                // holds into the id extra.
                val locationId = linkView.tag ?: return
                val context = linkView.context
                val intent = Intent(context, AssociateLocationView::class.java)
                intent.putExtra("locationID", locationId.toString())
                intent.putExtra("name", arg2.toString())
                intent.putExtra("dimension_name", arg3.toString())
                context.startActivity(intent)
            }
        }
    }
}
