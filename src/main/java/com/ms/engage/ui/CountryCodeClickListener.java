/*
 * Opens a single-choice dialog of country names when a profile field is clicked. It preselects the
 * index stored on the clicked view, or else the position of a code looked up from the country map.
 * The chosen item and the Clear button go to CountrySelectListener and ClearTextClickListener,
 * which get the clicked view and the edit text, so they write the result back rather than this
 * class.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ms.engage.Cache.KeyValue;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.RadioButtonAdapter;
import com.ms.engage.utils.UiUtility;

import java.util.ArrayList;
import java.util.Arrays;

public final class CountryCodeClickListener implements View.OnClickListener {
    public final EditText editText;
    public final EditProfileFragment fragment;
    public int selectedIndex;
    public final KeyValue keyValue;
    public final String[] countryCodes;

    public CountryCodeClickListener(EditProfileFragment fragment, KeyValue keyValue, String[] countryCodes, EditText editText) {
        this.keyValue = keyValue;
        this.countryCodes = countryCodes;
        this.editText = editText;
        this.fragment = fragment;
        selectedIndex = 189;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(keyValue.label);
        builder.setIcon(0);
        builder.setCancelable(true);
        String currentCode = KUtility.INSTANCE.getCountryMapCode().get(Engage.timeFormat);
        // A non-null tag must be an Integer and is used as the index. Otherwise indexOf gives -1
        // when the looked-up code is not in countryCodes, and a checked index of -1 checks no
        // item.
        selectedIndex = (v.getTag() != null) ? ((int)v.getTag()) : Arrays.asList(countryCodes).indexOf(currentCode);
        String[] countryNames = fragment.getResources().getStringArray(R.array.country_code);
        builder.setSingleChoiceItems(new RadioButtonAdapter(fragment.requireActivity(), new ArrayList<>(Arrays.asList(countryNames)), R.layout.radio_button_adapter_list_item),
                selectedIndex, new CountrySelectListener(countryNames,v,editText,1));
        builder.setPositiveButton(R.string.str_clear, new ClearTextClickListener(editText, v,1));
        UiUtility.showThemeAlertDialog(builder.create(), fragment.requireContext(), keyValue.label);
    }
}
