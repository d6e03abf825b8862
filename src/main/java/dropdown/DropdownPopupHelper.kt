package dropdown

import android.widget.AutoCompleteTextView

/**
 * Follows the popup of an exposed dropdown field: the end icon shows whether it is open, and
 * wasPopupShowing keeps the last state seen (a tap on the icon right after the popup closed
 * must not reopen it).
 */
class DropdownPopupHelper(
    @JvmField val autoCompleteView: AutoCompleteTextView,
    private val menu: DropdownMenuHelper,
) {
    @JvmField
    var wasPopupShowing = false

    fun updateDropdownState(isPopupShowing: Boolean) {
        menu.updateState(isPopupShowing)
    }
}
