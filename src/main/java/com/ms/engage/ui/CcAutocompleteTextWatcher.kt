package com.ms.engage.ui

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.chip.ChipGroup

/**
 * Typing in the CC teams field of the blog settings screen: a typed newline is dropped, and the
 * hint shows only while no CC team chip is there.
 */
class CcAutocompleteTextWatcher(val chipGroup: ChipGroup, val fragment: BlogSettingFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        val newline = s.indexOf("\n")
        if (newline >= 0) {
            s.delete(newline, newline + 1)
        }
        fragment.ccAutoComplete.hint = if (fragment.parentActivity.ccTeamIds.isEmpty())
            fragment.getString(com.ms.engage.R.string.str_cc_teams) else ""
    }
}
