/*
 * Opens a single-choice dialog of country names when the bound view is tapped, titled with the
 * key's label. Names come from Utility.countryMap and are sorted alphabetically. The entry that
 * exactly matches the country field's current text is preselected. A tap on a name goes to
 * OptionSelectListener (kind 5) with the sorted array, and the positive button goes to
 * ClearClickListener (kind 7); both receive this listener so they can reach the field, card, key
 * and fragment.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputLayout;
import com.ms.engage.Cache.KeyValue;
import com.ms.engage.R;
import com.ms.engage.utils.RadioButtonAdapter;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public final class CountryPickerClickListener2 implements View.OnClickListener {

    public final KeyValue keyValue;
    public final TextInputLayout countryInputLayout;
    public final CardView countryCard;
    public final EditAddressFragment editAddressFragment;

    public CountryPickerClickListener2(CardView countryCard, TextInputLayout countryInputLayout, KeyValue keyValue, EditAddressFragment editAddressFragment) {
        this.keyValue = keyValue;
        this.countryInputLayout = countryInputLayout;
        this.countryCard = countryCard;
        this.editAddressFragment = editAddressFragment;
    }

    @Override
    public final void onClick(View v) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(editAddressFragment.getContext(), R.style.AppCompatAlertDialogStyle);

        builder.setTitle(keyValue.label);

        builder.setIcon(0);

        builder.setCancelable(true);

        // Only the map's values are listed, so names that appear twice in the map also appear
        // twice in the dialog.
        ArrayList<String> countryList = new ArrayList<>(Utility.countryMap.values());
        Collections.sort(countryList);

        // The array and the adapter list built from it share one sorted order, so the index the
        // dialog reports maps to the same name in both.
        String[] countryArray = countryList.toArray(new String[countryList.size()]);

        String country = countryInputLayout.getEditText().getText().toString().trim();

        // indexOf gives -1 when the field text is empty or matches no name exactly (case and
        // spacing count), and a checked index of -1 leaves no row selected.
        int index = countryList.indexOf(country);

        builder.setPositiveButton(R.string.str_clear, new ClearClickListener(this, 7));

        ArrayList<String> coutriesList = new ArrayList<>(Arrays.asList(countryArray));

        // The adapter needs the hosting activity, so this must run while the fragment is attached.
        ListAdapter adapter = new RadioButtonAdapter(editAddressFragment.requireActivity(), coutriesList, R.layout.radio_button_adapter_list_item);
        builder.setSingleChoiceItems(adapter, index, new OptionSelectListener(5, this,countryArray));
        UiUtility.showThemeAlertDialog(builder.create(), editAddressFragment.requireContext(), keyValue.label);
    }


}
