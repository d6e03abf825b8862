/*
 * Shows a cancelable single-choice dialog of years for an experience field, with the year already
 * in the input layout checked. The Clear button goes to ClearClickListener and item taps go to
 * OptionSelectListener; both receive this listener, and the selection listener also gets the year
 * array.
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

public final class ExperienceYearPickerDescendingListener implements View.OnClickListener {
    public final KeyValue keyValue;
    public final TextInputLayout inputLayout;
    public final EditExperienceFragment fragment;

    public ExperienceYearPickerDescendingListener(EditExperienceFragment fragment, KeyValue keyValue, TextInputLayout inputLayout) {
        this.keyValue = keyValue;
        this.inputLayout = inputLayout;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        AlertDialog.Builder bld = new AlertDialog.Builder(fragment.getContext(),
                R.style.AppCompatAlertDialogStyle);
        bld.setTitle(keyValue.label);
        bld.setIcon(0);
        bld.setCancelable(true);
        // Passes true to getLast100Year, where ExperienceYearPickerListener passes false. The same
        // array backs both the adapter and OptionSelectListener, so a tapped index points at the
        // same year in both.
        String yearList[] = fragment.getLast100Year(true);
        // Stays -1 when the text matches no year, as with empty input, which leaves no row
        // checked. The comparison ignores case, and the first match wins.
        int currentYearPosition = -1;
        for (int i = 0; i < yearList.length; i++) {
            if (CommonHelper.getInputText(inputLayout)
                    .equalsIgnoreCase(yearList[i])) {
                currentYearPosition = i;
                break;
            }
        }
        bld.setPositiveButton(R.string.str_clear, new ClearClickListener(this, 20));
        bld.setSingleChoiceItems(new RadioButtonAdapter(fragment.requireActivity(),
                        new ArrayList<String>(Arrays.asList(yearList)),
                        R.layout.radio_button_adapter_list_item),
                currentYearPosition,
                new OptionSelectListener(16, this, yearList));

        UiUtility.showThemeAlertDialog(bld.create(), fragment.requireContext(), keyValue.label);

    }
}
