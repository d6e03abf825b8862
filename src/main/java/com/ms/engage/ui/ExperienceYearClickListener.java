/*
 * Shows a single-choice dialog of years for an experience field, with the year already in the
 * input layout preselected. OptionSelectListener receives a pick from the list and
 * ClearClickListener handles the Clear button; both are built with this listener.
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

public final class ExperienceYearClickListener implements View.OnClickListener {
    public final KeyValue keyValue;
    public final TextInputLayout inputLayout;
    public final EditExperienceFragment fragment;

    public ExperienceYearClickListener(EditExperienceFragment fragment, KeyValue keyValue, TextInputLayout inputLayout) {
        this.keyValue = keyValue;
        this.inputLayout = inputLayout;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Finds the current input text in the year list, ignoring case. With no match, including
        // empty input, the index stays -1 and no radio button is checked.
        int selectedPosition = -1;
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(fragment.getContext(), R.style.AppCompatAlertDialogStyle);
        builderSingle.setTitle(keyValue.label);
        builderSingle.setIcon(0);
        builderSingle.setCancelable(true);
        // The same array feeds both the adapter rows and OptionSelectListener, so a clicked
        // position maps back to the year shown at that row.
        String[] arrData = fragment.getLast100Year(false);

        int kount = 0;
        for (String itemData : arrData) {
            if (CommonHelper.getInputText(inputLayout).equalsIgnoreCase(itemData)) {
                selectedPosition = kount;
                break;
            }
            selectedPosition = -1;
            ++kount;
        }

        builderSingle.setPositiveButton(R.string.str_clear, new ClearClickListener(this, 16));

        ArrayList<String> data = new ArrayList<>(Arrays.asList(arrData));
        RadioButtonAdapter itemAdapter = new RadioButtonAdapter(fragment.requireActivity(), data, R.layout.radio_button_adapter_list_item);

        builderSingle.setSingleChoiceItems(itemAdapter,
                selectedPosition, new OptionSelectListener(13, this, arrData));
        AlertDialog dialog = builderSingle.create();
        UiUtility.showThemeAlertDialog(dialog, fragment.requireContext(), keyValue.label);
    }
}
