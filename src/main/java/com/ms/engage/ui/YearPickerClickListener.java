/*
 * Opens the same year picker as ThemedYearPickerClickListener, listing the fragment's
 * getLast100Year values with the field's current year preselected. The dialog is shown directly
 * with create().show() rather than through the themed helper. It passes code 11 to
 * OptionSelectListener for a pick and code 14 to ClearClickListener for the Clear button.
 */
package com.ms.engage.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.ms.engage.Cache.KeyValue;
import com.ms.engage.R;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.utils.RadioButtonAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public final class YearPickerClickListener implements View.OnClickListener {
    public final KeyValue keyValue;
    public final TextInputLayout inputLayout;
    public final EditEucationFragment fragment;

    public YearPickerClickListener(EditEucationFragment eucationFragment, KeyValue keyValue, TextInputLayout textInputLayout) {
        this.keyValue = keyValue;
        inputLayout = textInputLayout;
        fragment = eucationFragment;
    }

    @Override
    public final void onClick(View view) {
        EditEucationFragment fragment = this.fragment;
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(keyValue.label);
        builder.setIcon(0);
        builder.setCancelable(true);
        final String[] last100Year = fragment.getLast100Year();
        // -1 leaves every radio button unchecked when the field holds no listed year.
        int selectedIndex = -1;
        for (int i = 0; i < last100Year.length; i++) {
            // Field text is read again on each pass, and the comparison ignores case.
            if (CommonHelper.getInputText(inputLayout).equalsIgnoreCase(last100Year[i])) {
                selectedIndex = i;
                break;
            }
        }
        builder.setPositiveButton(R.string.str_clear, new ClearClickListener(this, 14));
        builder.setSingleChoiceItems(new RadioButtonAdapter(fragment.requireActivity(), new ArrayList<>(Arrays.asList(last100Year)), R.layout.radio_button_adapter_list_item), selectedIndex,
                new OptionSelectListener(11, this,last100Year)).create().show();
    }
}
