/*
 * Click handler that opens a single-choice dialog listing the years from
 * fragment.getLast100Year(). The year already in the input field, if any, is preselected. A Clear
 * button and the item-selection handler are both given this listener, so they can reach its
 * keyValue and inputLayout. ClearClickListener is built with the code 12 and OptionSelectListener
 * with the code 10.
 */
package com.ms.engage.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.ms.engage.Cache.KeyValue;
import com.ms.engage.R;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.utils.RadioButtonAdapter;
import com.ms.engage.utils.UiUtility;

import java.util.ArrayList;
import java.util.Arrays;

public final class YearPickerDialogListener implements View.OnClickListener {
    public final KeyValue keyValue;
    public final TextInputLayout inputLayout;
    public final EditEucationFragment fragment;


    public YearPickerDialogListener(EditEucationFragment fragment, KeyValue keyValue, TextInputLayout inputLayout) {
        this.keyValue = keyValue;
        this.inputLayout = inputLayout;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(keyValue.label);
        // Passing 0 as the icon resource leaves the dialog without an icon.
        builder.setIcon(0);
        builder.setCancelable(true);
        final String[] last100Years = fragment.getLast100Year();
        // -1 tells setSingleChoiceItems to start with nothing checked. It stays -1 when the field
        // is empty or holds a value that is not in the list.
        int i = -1;

        // preselect the year already entered in the field
        for (int j = 0; j < last100Years.length; j++) {
            // The comparison ignores case, and the first match wins, so duplicate entries would
            // preselect the earliest one.
            if (CommonHelper.getInputText(inputLayout).equalsIgnoreCase(last100Years[j])) {
                i = j;
                break;
            }
        }

        builder.setPositiveButton(R.string.str_clear, new ClearClickListener(this, 12));
        // The array is copied into a list for RadioButtonAdapter. The same array is passed to
        // OptionSelectListener so it can map the chosen index back to a year string.
        builder.setSingleChoiceItems(new RadioButtonAdapter(fragment.requireActivity(), new ArrayList<>(Arrays.asList(last100Years)), R.layout.radio_button_adapter_list_item),
                i, new OptionSelectListener(10, this, last100Years));

        // The dialog is created from the builder and shown through UiUtility's themed helper, with
        // the field label as its title.
        UiUtility.showThemeAlertDialog(builder.create(),fragment.requireContext(),keyValue.label);

    }
}
