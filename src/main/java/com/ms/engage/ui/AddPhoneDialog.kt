/*
 * Builds the dialog in code as a vertical layout holding the country spinner and the phone field.
 * Add hands the selected country and the trimmed number to the settings fragment. The fragment
 * comes from newInstance, or is looked up when the field is null, as on an instance the system
 * re-created, whose field starts empty.
 */
package com.ms.engage.ui

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ms.engage.R
import com.ms.engage.utils.UiUtility

/**
 * Asks for the phone number SMS notifications go to (the settings' "add phone" entry): a country
 * (R.array.country_code, e.g. "India(+91)") and the number. Add hands both to the settings
 * (PreferencesFragment.callAddPhoneNumberAPI, request 782); an empty number is refused.
 */
class AddPhoneDialog : DialogFragment() {
    var preferencesFragment: PreferencesFragment? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        if (preferencesFragment == null) {
            // This tries the parent fragment first, then the first PreferencesFragment in the same
            // fragment manager. If neither is found the field stays null, and Add then only closes
            // the dialog without sending anything.
            preferencesFragment = parentFragment as? PreferencesFragment
                ?: parentFragmentManager.fragments.filterIsInstance<PreferencesFragment>().firstOrNull()
        }
        val padding = UiUtility.dpToPx(context, 16f)
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The padding is 16dp converted to pixels on the left, top and right, with none at the
            // bottom.
            setPadding(padding, padding, padding, 0)
        }
        val country = Spinner(context)
        country.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, resources.getStringArray(R.array.country_code))
        layout.addView(country)
        val number = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_PHONE
            hint = getString(R.string.str_enter_phone_number)
        }
        layout.addView(number)
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.str_enter_phone_number)
            .setView(layout)
            .setPositiveButton(R.string.add, null)
            .setNegativeButton(R.string.cancel_txt) { d, _ -> d.dismiss() }
            .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val phone = number.text.toString().trim()
                if (phone.isEmpty()) {
                    number.error = getString(R.string.str_enter_phone_empty_error)
                } else {
                    // The spinner's item goes on whole, for example "India(+91)"; no country code
                    // is split out here.
                    preferencesFragment?.callAddPhoneNumberAPI(country.selectedItem.toString(), phone)
                    dialog.dismiss()
                }
            }
        }
        return dialog
    }

    companion object {
        @JvmStatic
        fun newInstance(fragment: PreferencesFragment): AddPhoneDialog = AddPhoneDialog().apply { preferencesFragment = fragment }
    }
}
