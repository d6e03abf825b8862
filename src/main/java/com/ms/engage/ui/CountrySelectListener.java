package com.ms.engage.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

/**
 * A country picked in the phone country code dialog of the profile editor (kind 1): the field
 * shows that country with its code, and the field's tag keeps its index so the dialog opens on it
 * next time.
 */
public final class CountrySelectListener implements DialogInterface.OnClickListener {
    public final String[] countryNames;
    public final View view;
    public final EditText editText;
    public final int kind;

    public CountrySelectListener(String[] countryNames, View view, EditText editText, int kind) {
        this.countryNames = countryNames;
        this.view = view;
        this.editText = editText;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which >= 0 && which < countryNames.length) {
            editText.setText(countryNames[which]);
            view.setTag(which);
        }
        dialog.dismiss();
    }
}
