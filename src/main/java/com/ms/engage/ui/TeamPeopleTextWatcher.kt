package com.ms.engage.ui

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.chip.ChipGroup

/**
 * Typing in the audience field of the blog settings screen: a typed newline is dropped, and the
 * field's hint shows only while no team or person chip is there.
 */
class TeamPeopleTextWatcher(val chipGroup: ChipGroup, val fragment: BlogSettingFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        val newline = s.indexOf("\n")
        if (newline >= 0) {
            s.delete(newline, newline + 1)
        }
        fragment.autoComplete.hint = if (chipGroup.childCount == 0)
            fragment.getString(com.ms.engage.R.string.mangoprojects_display_name) else ""
    }
}
