/*
 * Opens a cancelable year picker titled with the field label and checks the entry equal to the
 * layout's current text. Clear and selection are routed to ClearClickListener and
 * OptionSelectListener, which receive this listener and the year array.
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

public final class ExperienceYearPickerListener implements View.OnClickListener {
    public final KeyValue keyValue;
    public final TextInputLayout inputLayout;
    public final EditExperienceFragment fragment;

    public ExperienceYearPickerListener(EditExperienceFragment fragment, KeyValue keyValue, TextInputLayout inputLayout) {
        this.keyValue = keyValue;
        this.inputLayout = inputLayout;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this.fragment.getContext(),
                R.style.AppCompatAlertDialogStyle);
        bld.setTitle(keyValue.label);
        bld.setIcon(0);
        bld.setCancelable(true);
        // Calls getLast100Year with false. ExperienceYearPickerDescendingListener differs from
        // this class only in passing true and in the numbers it gives the two listeners.
        String yearList[] = fragment.getLast100Year(false);
        // A checked position of -1 marks no row in setSingleChoiceItems. It is kept when the input
        // text, compared without case, equals none of the years.
        int currentYearPosition = -1;
        for (int i = 0; i < yearList.length; i++) {
            if (CommonHelper.getInputText(inputLayout)
                    .equalsIgnoreCase(yearList[i])) {
                currentYearPosition = i;
                break;
            }
        }
        bld.setPositiveButton(R.string.str_clear, new ClearClickListener(this, 19));
        bld.setSingleChoiceItems(new RadioButtonAdapter(fragment.requireActivity(),
                        new ArrayList<String>(Arrays.asList(yearList)),
                        R.layout.radio_button_adapter_list_item),
                currentYearPosition,
                new OptionSelectListener(15, this, yearList));

        UiUtility.showThemeAlertDialog(bld.create(), fragment.requireContext(), keyValue.label);
    }
}
