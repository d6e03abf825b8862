/*
 * Opens a single-choice dialog of the comma-separated options stored in the KeyValue, titled by
 * its label, with the option that matches the field's current text preselected. Choosing an item
 * hands the options array to OptionSelectListener kind 7, which writes that option into the field.
 * This dialog has no clear button.
 */
package com.ms.engage.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.ms.engage.R;
import com.ms.engage.Cache.KeyValue;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.utils.RadioButtonAdapter;
import com.ms.engage.utils.UiUtility;

import java.util.ArrayList;
import java.util.Arrays;

public final class OptionPickerClickListener implements View.OnClickListener {
    public final KeyValue keyValue;
    public final TextInputLayout inputLayout;
    public final EditAddressFragment fragment;

    public OptionPickerClickListener(EditAddressFragment fragment, KeyValue keyValue, TextInputLayout textInputLayout) {
        this.keyValue = keyValue;
        this.inputLayout = textInputLayout;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(keyValue.label);
        builder.setIcon(0);
        builder.setCancelable(true);
        // Spaces around each comma are dropped, so "Yes, No" yields "No", which matches a typed "No".
        String[] split = keyValue.options.split("\\s*,\\s*");
        // Linear search for the first option equal to the input, ignoring case. For input "no" and
        // options Yes, No it stops at 1. With no match, i ends at -1, so nothing is checked.
        int i = 0;
        while (true) {
            if (i >= split.length) {
                i = -1;
                break;
            } else if (CommonHelper.getInputText(inputLayout).equalsIgnoreCase(split[i])) {
                break;
            } else {
                i++;
            }
        }
        builder.setSingleChoiceItems(new RadioButtonAdapter(fragment.requireActivity(), new ArrayList(Arrays.asList(split)), R.layout.radio_button_adapter_list_item), i, new OptionSelectListener(7, this, split));
        UiUtility.showThemeAlertDialog(builder.create(), fragment.requireContext(), keyValue.label);
    }

}
