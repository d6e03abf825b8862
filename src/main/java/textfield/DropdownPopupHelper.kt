package textfield

import android.view.View
import android.widget.AutoCompleteTextView

/**
 * The parts of an exposed dropdown field that accessibility changes act on: the text view (none
 * until attached) and the end icon, hidden from accessibility services while touch exploration is
 * on.
 */
class DropdownPopupHelper(@JvmField val iconView: View) {
    @JvmField
    var autoCompleteTextView: AutoCompleteTextView? = null
}
