package com.ms.engage.ui

import android.view.View
import android.widget.AutoCompleteTextView

/**
 * Gaining focus in a recipients field shows the suggestions for what it holds at once, without
 * waiting for a keystroke. Built as (field, kind) or (owner, field, kind); the owner and kind only
 * tell the fields apart.
 */
class AutoCompleteFocusListener(
    val owner: Any?,
    val textView: AutoCompleteTextView,
    val kind: Int
) : View.OnFocusChangeListener {

    constructor(textView: AutoCompleteTextView, kind: Int) : this(null, textView, kind)

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus && textView.adapter is TeamPeopleSelector) {
            (textView.adapter as TeamPeopleSelector).performFiltering(textView.text, 0)
        }
    }
}
