/*
 * Opens a single-choice dialog listing the states of the country currently entered in the address
 * card, so the user can fill the state field. The country name is turned into a key stored on the
 * fragment, and that key's pipe-separated state string is parsed into names and sorted. The dialog
 * preselects the entry matching the field's current text and uses separate listener objects, built
 * with this listener, for the Clear button and for item selection.
 */
package com.ms.engage.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputLayout;
import com.ms.engage.Cache.KeyValue;
import com.ms.engage.R;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.utils.RadioButtonAdapter;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The card and input are held rather than their text, so the country and current state are read
 * when the click happens.
 */
public final class StateChoiceClickListener implements View.OnClickListener

{
    public final KeyValue keyValue;
    public final EditAddressFragment fragment;
    public final CardView cardView;
    public final TextInputLayout inputLayout;
    public StateChoiceClickListener(CardView cardView, TextInputLayout inputLayout, KeyValue keyValue, EditAddressFragment fragment)
    {
        super();
        this.keyValue = keyValue;
        this.cardView = cardView;
        this.inputLayout =  inputLayout;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.getContext(), R.style.AppCompatAlertDialogStyle);
        dialogBuilder.setTitle(keyValue.label);
        dialogBuilder.setIcon(0);
        dialogBuilder.setCancelable(true);

        final TextInputLayout countryInputLayout =  cardView.findViewById(R.id.addr_country);
        String country = CommonHelper.getInputText( countryInputLayout);

        //Changes done to get the Country Key from map object based on country name
        fragment.stateCountryKey = Utility.getCountryKey(country);
        String stateList = Utility.getStatesByCountryName(fragment.stateCountryKey);

        // An empty state string shows a message naming the country and opens no dialog.
        if(stateList.isEmpty()) {
            MAToast.makeText(fragment.getContext(), fragment.getString(R.string.no_state_available,country), Toast.LENGTH_SHORT);
            return ;
        }

        String[] states_temp = new String[0];

        if(!TextUtils.isEmpty(stateList)) {
            // Entries are split on "|" and each keeps the part after its colon: "a:Alpha|b:Beta"
            // gives Alpha and Beta, and an entry with no colon becomes an empty name.
            states_temp = stateList.split("\\|");
        }

        String[] states = new String[states_temp.length];

        for (int i = 0 ; i < states_temp.length ; i++)
        {
            if(!TextUtils.isEmpty(states_temp[i]) && states_temp[i].contains(":"))
                states[i] = states_temp[i].split(":")[1];
            else
                states[i] = "";
        }

        // Arrays.asList is backed by states, so sorting the list also sorts the array; the index
        // is looked up after sorting so it matches the dialog order, and -1 leaves nothing
        // checked.
        List <String> stList = Arrays.asList(states);
        Collections.sort(stList);
        states = stList.toArray(new String[stList.size()]);
        String key = inputLayout.getEditText().getText().toString().trim();
        int selIndex = stList.indexOf(key);

        dialogBuilder.setPositiveButton(R.string.str_clear,new ClearClickListener(this, 6));

        ListAdapter listAdapter = new RadioButtonAdapter(fragment.requireActivity(),new ArrayList<>(Arrays.asList(states)), R.layout.radio_button_adapter_list_item);

        // OptionSelectListener receives the sorted array, so a chosen position maps to the same
        // name shown in the list.
        AlertDialog codeDialog =  dialogBuilder.setSingleChoiceItems(listAdapter, selIndex,new OptionSelectListener(4, this, states)).create();
        UiUtility.showThemeAlertDialog(codeDialog,fragment.requireContext(), keyValue.label);
    }
}
