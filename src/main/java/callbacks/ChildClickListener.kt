package callbacks

import android.view.View
import com.ms.engage.Cache.Cache
import com.ms.engage.ui.chat.MAChatSwipeExpandableAdapter

/**
 * Kind 4: the view more / view less footer of a chat list section. It flips the expanded state of
 * the pinned or the active section (by the group's header) and rebuilds the list.
 */
class ChildClickListener(
    @JvmField val adapter: MAChatSwipeExpandableAdapter,
    @JvmField val groupPosition: Int,
    @JvmField val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (adapter.headerList[groupPosition] == "PINNED") {
            Cache.isPinnedExpand = !Cache.isPinnedExpand
        } else {
            Cache.isActiveExpand = !Cache.isActiveExpand
        }
        adapter.refreshPinnedAndActive()
        adapter.notifyDataSetChanged(false)
    }
}
