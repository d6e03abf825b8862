/*
 * Opens a single-choice dialog for picking a year on the education editing screen, listing the
 * fragment's last-100-years array with the field's current value preselected. Picking an item goes
 * to OptionSelectListener with code 12, and the Clear button goes to ClearClickListener with code
 * 15. YearPickerClickListener uses codes 11 and 14 instead. The dialog is shown through
 * UiUtility.showThemeAlertDialog with the field label.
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

public final class ThemedYearPickerClickListener implements View.OnClickListener {
    public final KeyValue keyValue;
    public final TextInputLayout inputLayout;
    public final EditEucationFragment fragment;

    public ThemedYearPickerClickListener(EditEucationFragment eucationFragment, KeyValue keyValue, TextInputLayout textInputLayout) {
        this.keyValue = keyValue;
        inputLayout = textInputLayout;
        fragment = eucationFragment;
    }

    @Override
    public final void onClick(View view) {
        EditEucationFragment fragment = this.fragment;
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext(), R.style.AppCompatAlertDialogStyle);
        KeyValue keyValue = this.keyValue;
        builder.setTitle(keyValue.label);
        builder.setIcon(0);
        builder.setCancelable(true);
        final String[] last100Year = fragment.getLast100Year();
        // -1 checks no item, which is what happens when the field text matches no listed year,
        // such as an empty field.
        int selectedIndex = -1;
        for (int i = 0; i < last100Year.length; i++) {
            // Case-insensitive string match, and the first match wins.
            if (CommonHelper.getInputText(inputLayout).equalsIgnoreCase(last100Year[i])) {
                selectedIndex = i;
                break;
            }
        }
        builder.setPositiveButton(R.string.str_clear, new ClearClickListener(this, 15));
        UiUtility.showThemeAlertDialog(builder.setSingleChoiceItems(new RadioButtonAdapter(fragment.requireActivity(), new ArrayList<String>(Arrays.asList(last100Year)), R.layout.radio_button_adapter_list_item), selectedIndex,
                new OptionSelectListener(12,this, last100Year)).create(), fragment.requireContext(), keyValue.label);
    }
}
