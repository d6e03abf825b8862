package popup

import android.view.MenuItem
import android.widget.EditText
import android.widget.PopupMenu

/**
 * Kind 1: the protocol menu of the tracker form's link dialog. The picked protocol becomes the
 * prefix text; "<other>" clears it so the whole address is typed.
 */
class MenuItemClickDispatcher(@JvmField val prefix: EditText, @JvmField val kind: Int) :
    PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val title = item.title?.toString() ?: return false
        prefix.setText(if (title == "<other>") "" else title)
        return true
    }
}
