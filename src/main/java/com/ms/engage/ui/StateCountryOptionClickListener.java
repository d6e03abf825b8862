package com.ms.engage.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputLayout;
import com.ms.engage.R;
import com.ms.engage.Cache.KeyValue;
import com.ms.engage.utils.RadioButtonAdapter;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Taps on the country field of an address card (EditAddressFragment): a single-choice dialog of
 * the country names, sorted, the current one preselected. The pick sets the fragment's country,
 * rebuilds the card's state field for it and is written into the field (OptionSelectListener
 * kind 3).
 */
public final class StateCountryOptionClickListener implements View.OnClickListener {
    public final CardView card;
    public final TextInputLayout layout;
    public final KeyValue keyValue;
    public final EditAddressFragment fragment;

    public StateCountryOptionClickListener(CardView card, TextInputLayout layout, KeyValue keyValue, EditAddressFragment fragment) {
        this.card = card;
        this.layout = layout;
        this.keyValue = keyValue;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(keyValue.label);
        builder.setIcon(0);
        builder.setCancelable(true);
        ArrayList<String> countries = new ArrayList<>(Utility.countryMap.values());
        Collections.sort(countries);
        String[] countryArray = countries.toArray(new String[0]);
        String current = layout.getEditText() == null ? "" : layout.getEditText().getText().toString().trim();
        builder.setSingleChoiceItems(new RadioButtonAdapter(fragment.requireActivity(), countries, R.layout.radio_button_adapter_list_item),
                countries.indexOf(current), new OptionSelectListener(3, this, countryArray));
        UiUtility.showThemeAlertDialog(builder.create(), fragment.requireContext(), keyValue.label);
    }
}
