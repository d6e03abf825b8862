/*
 * Opens a single-choice dialog of years for one field in EditExperienceFragment. The years come
 * from getLast100Year(true), and the field's current text is matched against them, ignoring case,
 * to choose the row shown as selected. The Clear positive button and row selection are handled by
 * ClearClickListener and OptionSelectListener. Each receives this listener and a numeric code, and
 * the selection listener also receives the year array. The dialog is built from the fragment's
 * context and shown through UiUtility.showThemeAlertDialog under the field's label.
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

public final class YearPickerClickListener2 implements View.OnClickListener {
    public final KeyValue keyValue;
    public final TextInputLayout inputLayout;
    public final EditExperienceFragment fragment;

    public YearPickerClickListener2(EditExperienceFragment fragment, KeyValue keyValue, TextInputLayout mEditText11) {

        this.keyValue = keyValue;
        this.inputLayout = mEditText11;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {

        EditExperienceFragment editExperienceFragment = this.fragment;
        TextInputLayout mEditText11Local = this.inputLayout;
        KeyValue keyValue = this.keyValue;
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(editExperienceFragment.getContext(), R.style.AppCompatAlertDialogStyle);
        mAlertDialog.setTitle(keyValue.label);
        mAlertDialog.setIcon(0);
        mAlertDialog.setCancelable(true);
        String[] sYearArray = editExperienceFragment.getLast100Year(true);
        // -1 is the value setSingleChoiceItems takes as no checked row, which is what the dialog
        // opens with when the field matches no year.
        int nCount = -1;
        int nLength = sYearArray.length;
        int nTempCount = 0;
        while (true) {
            if (nTempCount < nLength) {
                // The search stops at the first match. For example, if the field holds "2010" and
                // that year sits at index 14, the dialog opens with row 14 checked.
                if (CommonHelper.getInputText(mEditText11Local).equalsIgnoreCase(sYearArray[nTempCount])) {
                    nCount = nTempCount;
                    break;
                }
                nTempCount++;
            } else {
                break;
            }
        }
        // The adapter gets a modifiable ArrayList copy of the year array, while
        // OptionSelectListener is given the array itself.
        ArrayList monthArrayList = new ArrayList(Arrays.asList(sYearArray));
        RadioButtonAdapter simpleAdapter = new RadioButtonAdapter(editExperienceFragment.requireActivity(), monthArrayList, R.layout.radio_button_adapter_list_item);
        mAlertDialog.setPositiveButton(R.string.str_clear, new ClearClickListener(this, 17));
        mAlertDialog.setSingleChoiceItems(simpleAdapter, nCount, new OptionSelectListener(14, this, sYearArray));
        AlertDialog dialog = mAlertDialog.create();
        UiUtility.showThemeAlertDialog(dialog, editExperienceFragment.requireContext(), keyValue.label);


    }
}
