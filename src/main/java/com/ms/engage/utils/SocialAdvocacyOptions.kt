package com.ms.engage.utils

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.textfield.TextInputLayout
import com.ms.engage.R

// The parts of the social advocacy dialog (KUtility.showSocialAdvocacyOptions): shared posts
// link back to the post itself or to a custom link the user gives.

/** Option 0 links back to the post, 1 to the custom link typed in the field. */
class LookupOptionClickListener(
    private val hint: TextView?,
    private val inputLayout: TextInputLayout?,
    private val editText: EditText?
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        val custom = checkedId == R.id.radioCustomLink
        inputLayout?.visibility = if (custom) View.VISIBLE else View.GONE
        inputLayout?.error = null
        editText?.isEnabled = custom
        if (custom) editText?.requestFocus()
        hint?.text = group.context.getString(if (custom) R.string.str_social_advocacy_custom_hint else R.string.str_social_advocacy_post_hint)
    }
}

/** Done: a custom link must be a web address; the choice goes to the callback and the dialog closes. */
class SignatureClickListener(
    private val radioGroup: RadioGroup?,
    private val editText: EditText?,
    private val inputLayout: TextInputLayout?,
    private val context: Context,
    private val function: (String, Int, Boolean) -> Unit,
    private val isEditFlow: Boolean,
    private val shareSwitch: SwitchCompat,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val custom = radioGroup?.checkedRadioButtonId == R.id.radioCustomLink
        val link = editText?.text?.toString()?.trim() ?: ""
        val enabled = if (isEditFlow) shareSwitch.isChecked else true
        if (enabled && custom && !Patterns.WEB_URL.matcher(link).matches()) {
            inputLayout?.error = context.getString(R.string.str_invalid_url)
            return
        }
        function(if (custom) link else "", if (custom) 1 else 0, enabled)
        dialog.dismiss()
    }
}

/** Cancel: the keyboard goes away with the dialog. */
class ComposeTitleWatcher(
    private val editText: EditText?,
    private val dialog: Dialog,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        editText?.hideKeyboard()
        dialog.dismiss()
    }
}

/** Typing clears the field's error. */
class SocialAdvocacyTextWatcher(private val inputLayout: TextInputLayout?) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        inputLayout?.error = null
    }
}

/** A link has no spaces: they are dropped as typed. */
class SocialAdvocacyInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val text = source.subSequence(start, end)
        return if (text.any { it.isWhitespace() }) text.filterNot { it.isWhitespace() } else null
    }
}

/** The switch turns sharing on or off; the link options show only while it is on. */
class CalendarTabState(private val layoutSocial: View, private val radioGroup: RadioGroup?) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        layoutSocial.visibility = if (isChecked) View.VISIBLE else View.GONE
        radioGroup?.isEnabled = isChecked
    }
}
