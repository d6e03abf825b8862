/*
 * Handles a click in two kinds of dialog. For kind 25 it takes the tapped provider from
 * Cache.providerList, stores its URL on the PreLoginView, records whether the provider's name
 * contains OIE and starts single sign-on. For every other kind, the owner's class decides what is
 * cleared, not the kind number. Each known picker listener supplies its text field, the KeyValue
 * that holds the section's value and its edit fragment. Whichever of these three exist are emptied
 * or marked changed, and then the dialog closes.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.KeyValue;

/**
 * The "Clear" button of the profile edit pickers (country, state, year, options; kinds 6 to 21,
 * with the picker listener as owner): the field is emptied, its value dropped, and the section
 * counts as changed. Kind 25 is PreLoginView's sign-on provider list: the picked provider's page
 * opens.
 */
public final class ClearClickListener implements DialogInterface.OnClickListener {

    /**
     * For kinds other than 25 this is a picker listener of the profile edit screens; for kind 25
     * it is the PreLoginView.
     */
    public final Object owner;
    /**
     * Only the value 25 is checked; any other value takes the clearing path.
     */
    public final int kind;

    public ClearClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 25) {
            PreLoginView screen = (PreLoginView) owner;
            // An index outside the provider list does nothing, and this handler then leaves the
            // dialog open.
            if (which >= 0 && which < Cache.providerList.size()) {
                screen.oktaSamlUrl = Cache.providerList.get(which).getUrl();
                // The flag is set on every pick, so picking a provider whose name lacks OIE clears
                // a flag left by an earlier pick.
                Cache.isOIEClicked = Cache.providerList.get(which).getName().contains("OIE");
                screen.openSingleSignOn();
            }
            return;
        }
        EditText field = null;
        KeyValue keyValue = null;
        BaseEditProfileFragment fragment = null;
        // Each branch reads the same three values from a different listener class. The country
        // picker names them countryInputLayout and editAddressFragment, and the options picker
        // holds its EditText directly instead of a layout.
        if (owner instanceof StateChoiceClickListener) {
            StateChoiceClickListener picker = (StateChoiceClickListener) owner;
            field = editText(picker.inputLayout);
            keyValue = picker.keyValue;
            fragment = picker.fragment;
        } else if (owner instanceof YearPickerClickListener2) {
            YearPickerClickListener2 picker = (YearPickerClickListener2) owner;
            field = editText(picker.inputLayout);
            keyValue = picker.keyValue;
            fragment = picker.fragment;
        } else if (owner instanceof ThemedYearPickerClickListener) {
            ThemedYearPickerClickListener picker = (ThemedYearPickerClickListener) owner;
            field = editText(picker.inputLayout);
            keyValue = picker.keyValue;
            fragment = picker.fragment;
        } else if (owner instanceof YearPickerClickListener) {
            YearPickerClickListener picker = (YearPickerClickListener) owner;
            field = editText(picker.inputLayout);
            keyValue = picker.keyValue;
            fragment = picker.fragment;
        } else if (owner instanceof ExperienceYearClickListener) {
            ExperienceYearClickListener picker = (ExperienceYearClickListener) owner;
            field = editText(picker.inputLayout);
            keyValue = picker.keyValue;
            fragment = picker.fragment;
        } else if (owner instanceof OptionsClickListener) {
            OptionsClickListener picker = (OptionsClickListener) owner;
            field = picker.editText;
            keyValue = picker.keyValue;
            fragment = picker.fragment;
        } else if (owner instanceof ExperienceYearPickerDescendingListener) {
            ExperienceYearPickerDescendingListener picker = (ExperienceYearPickerDescendingListener) owner;
            field = editText(picker.inputLayout);
            keyValue = picker.keyValue;
            fragment = picker.fragment;
        } else if (owner instanceof StateDialogClickListener) {
            StateDialogClickListener picker = (StateDialogClickListener) owner;
            field = editText(picker.inputLayout);
            keyValue = picker.keyValue;
            fragment = picker.fragment;
        } else if (owner instanceof YearPickerDialogListener) {
            YearPickerDialogListener picker = (YearPickerDialogListener) owner;
            field = editText(picker.inputLayout);
            keyValue = picker.keyValue;
            fragment = picker.fragment;
        } else if (owner instanceof ExperienceYearPickerListener) {
            ExperienceYearPickerListener picker = (ExperienceYearPickerListener) owner;
            field = editText(picker.inputLayout);
            keyValue = picker.keyValue;
            fragment = picker.fragment;
        } else if (owner instanceof YearPickerListener) {
            YearPickerListener picker = (YearPickerListener) owner;
            field = editText(picker.inputLayout);
            keyValue = picker.keyValue;
            fragment = picker.fragment;
        } else if (owner instanceof CountryStatesClickListener) {
            CountryStatesClickListener picker = (CountryStatesClickListener) owner;
            field = editText(picker.inputLayout);
            keyValue = picker.keyValue;
            fragment = picker.fragment;
        } else if (owner instanceof CountryPickerClickListener2) {
            CountryPickerClickListener2 picker = (CountryPickerClickListener2) owner;
            field = editText(picker.countryInputLayout);
            keyValue = picker.keyValue;
            fragment = picker.editAddressFragment;
        }
        // The three steps are checked separately, so an owner of no listed class clears nothing
        // but still closes the dialog.
        if (field != null) {
            field.setText("");
        }
        if (keyValue != null) {
            // The value becomes an empty string, not null.
            keyValue.value = "";
        }
        if (fragment != null) {
            fragment.isDirty = true;
        }
        dialog.dismiss();
    }

    /**
     * A missing layout gives null, so the text step is skipped instead of failing.
     */
    private static EditText editText(TextInputLayout layout) {
        return layout == null ? null : layout.getEditText();
    }
}
