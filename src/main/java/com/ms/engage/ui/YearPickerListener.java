/*
 * Click handler that opens a single-choice dialog of the years returned by
 * fragment.getLast100Year(). The year currently in the input field is preselected. It is built the
 * same way as YearPickerDialogListener, but passes the codes 11 to ClearClickListener and 9 to
 * OptionSelectListener, so its Clear and selection actions take their own paths. keyValue provides
 * the dialog title, and inputLayout holds the current value.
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

public final class YearPickerListener implements View.OnClickListener {
    public final KeyValue keyValue;
    public final TextInputLayout inputLayout;
    public final EditEucationFragment fragment;

    public YearPickerListener(EditEucationFragment fragment, KeyValue keyValue, TextInputLayout inputLayout) {
        this.keyValue = keyValue;
        this.inputLayout = inputLayout;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(keyValue.label);
        builder.setIcon(0);
        builder.setCancelable(true);

        final String[] last100Years = fragment.getLast100Year();
        // When the field's text matches none of the years, the index stays -1 and no radio button
        // is checked when the dialog opens.
        int i = -1;

        // preselect the year already entered in the field
        for (int j = 0; j < last100Years.length; j++) {
            // The text is matched against each year without regard to case, and the loop stops at
            // the first match.
            if (CommonHelper.getInputText(inputLayout).equalsIgnoreCase(last100Years[j])) {
                i = j;
                break;
            }
        }

        // The Clear button gets this listener and the code 11, so it can reach the same
        // inputLayout and keyValue.
        builder.setPositiveButton(R.string.str_clear, new ClearClickListener(this, 11));
        // OptionSelectListener gets the code 9, this listener and the year array, so a chosen
        // index can be turned back into its year string.
        builder.setSingleChoiceItems(new RadioButtonAdapter(fragment.requireActivity(), new ArrayList<>(Arrays.asList(last100Years)), R.layout.radio_button_adapter_list_item), i, new OptionSelectListener(9, this, last100Years));
        UiUtility.showThemeAlertDialog(builder.create(), fragment.requireContext(), keyValue.label);
    }
}
