package dropdown

import android.view.View

/** The end icon of an exposed dropdown field; it shows whether the dropdown is open. */
class DropdownMenuHelper(@JvmField val endIcon: View) {
    fun updateState(isPopupShowing: Boolean) {
        endIcon.isActivated = isPopupShowing
        // The arrow points up while the list is open.
        endIcon.rotation = if (isPopupShowing) 180f else 0f
    }
}
