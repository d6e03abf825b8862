/*
 * Shows a single-choice dialog of the states for the country currently held in the fragment's
 * stateCountryKey, sorted by name, with the state already in the field preselected. A pick goes to
 * OptionSelectListener kind 8, which writes the name into the field and stores that state's code
 * as the layout's tag. The positive button is handed to ClearClickListener with kind 10.
 */
package com.ms.engage.ui;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.ms.engage.Cache.KeyValue;
import com.ms.engage.R;
import com.ms.engage.utils.RadioButtonAdapter;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class CountryStatesClickListener implements View.OnClickListener {
    public final KeyValue keyValue;
    public final TextInputLayout inputLayout;
    public final EditAddressFragment fragment;

    public CountryStatesClickListener(EditAddressFragment fragment, KeyValue keyValue, TextInputLayout textInputLayout) {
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
        // The key is read when the field is tapped, so a country changed after this listener was
        // built is the one used. An empty result gives an empty list.
        String statesByCountryName = Utility.getStatesByCountryName(fragment.stateCountryKey);
        String[] split = TextUtils.isEmpty(statesByCountryName) ? new String[]{} : statesByCountryName.split("\\|");
        String[] strArr = new String[split.length];
        for (int i = 0; i < split.length; i++) {
            // Each entry is read as code:name, so "CA:California|NY:New York" yields California
            // and New York. For "a:b:c" only b is kept. Entries without a colon become empty
            // strings, which sort to the top.
            if (TextUtils.isEmpty(split[i]) || !split[i].contains(":")) {
                strArr[i] = "";
            } else {
                strArr[i] = split[i].split(":")[1];
            }
        }
        List asList = Arrays.asList(strArr);
        Collections.sort(asList);
        String[] strArr2 = new String[asList.size()];
        strArr2 = (String[]) asList.toArray(strArr2);
        // indexOf gives -1 when the typed text matches no name, and the dialog then opens with no
        // item checked.
        int indexOf = asList.indexOf(this.inputLayout.getEditText().getText().toString().trim());
        builder.setPositiveButton(R.string.str_clear, new ClearClickListener(this, 10));
        AlertDialog create = builder.setSingleChoiceItems(new RadioButtonAdapter(fragment.requireActivity(), new ArrayList(Arrays.asList(strArr2)), R.layout.radio_button_adapter_list_item), indexOf, new OptionSelectListener(8, this, strArr2)).create();
        UiUtility.showThemeAlertDialog(create, fragment.requireContext(), keyValue.label);
    }
}
