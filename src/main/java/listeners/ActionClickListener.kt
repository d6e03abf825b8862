package listeners

import android.view.View
import com.ms.engage.R
import com.ms.engage.ui.chat.HeaderViewHolder
import com.ms.engage.ui.chat.MAChatSwipeExpandableAdapter

/**
 * Click on a chat list header. Kind 24: the pinned-section lock icon; it flips the stored
 * "pinned_lock" state and shows the matching icon on the header.
 */
class ActionClickListener(
    @JvmField val kind: Int,
    @JvmField val adapter: MAChatSwipeExpandableAdapter,
    @JvmField val holder: HeaderViewHolder,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            else -> {
                adapter.pinnedLocked = !adapter.pinnedLocked
                adapter.preferences.edit().putBoolean("pinned_lock", adapter.pinnedLocked).apply()
                holder.lockIcon.setText(if (adapter.pinnedLocked) R.string.far_fa_lock else R.string.far_fa_lock_open)
            }
        }
    }
}
