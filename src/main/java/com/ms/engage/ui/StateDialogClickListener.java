/*
 * Shows a single-choice dialog of states for the country name this listener was built with, sorted
 * alphabetically, with the state already typed preselected. If the country is blank nothing
 * happens. If the country has no states, a toast naming it is made instead of a dialog. A pick
 * goes to OptionSelectListener kind 6, which sets the name and stores the state code as the
 * field's tag. The clear button goes to ClearClickListener kind 9.
 */
package com.ms.engage.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.ms.engage.Cache.KeyValue;
import com.ms.engage.R;
import com.ms.engage.utils.RadioButtonAdapter;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class StateDialogClickListener implements View.OnClickListener {
    public final String countryName;
    public final KeyValue keyValue;
    public final TextInputLayout inputLayout;
    public final EditAddressFragment fragment;

    public StateDialogClickListener(EditAddressFragment fragment, String str, KeyValue keyValue, TextInputLayout textInputLayout) {
        this.countryName = str;
        this.keyValue = keyValue;
        this.inputLayout = textInputLayout;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (countryName.isEmpty()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(keyValue.label);
        builder.setIcon(0);
        builder.setCancelable(true);
        String statesByCountryName = Utility.getStatesByCountryName(countryName);
        if (statesByCountryName.isEmpty()) {
            // The no_state_available message is filled with the readable country name from
            // Utility.getCountryName.
            MAToast.makeText(fragment.getContext(), fragment.getString(R.string.no_state_available, Utility.getCountryName(countryName)), Toast.LENGTH_SHORT);
            return;
        }
        // Only non-empty text reaches this line, so it is split on the pipe character. Each
        // code:name entry keeps its name, and an entry without a colon becomes an empty string.
        String[] split = statesByCountryName.isEmpty() ? new String[0] : TextUtils.isEmpty(statesByCountryName) ? new String[]{} : statesByCountryName.split("\\|");
        String[] strArr = new String[split.length];
        for (int i = 0; i < split.length; i++) {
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
        // A typed value that matches no state gives -1, and the dialog opens with nothing checked.
        int indexOf = asList.indexOf(this.inputLayout.getEditText().getText().toString().trim());
        builder.setPositiveButton(R.string.str_clear, new ClearClickListener(this, 9));
        AlertDialog create = builder.setSingleChoiceItems(new RadioButtonAdapter(fragment.requireActivity(), new ArrayList(Arrays.asList(strArr2)), R.layout.radio_button_adapter_list_item), indexOf, new OptionSelectListener(6, this, strArr2)).create();
        UiUtility.showThemeAlertDialog(create, fragment.requireContext(), keyValue.label);
    }
}
