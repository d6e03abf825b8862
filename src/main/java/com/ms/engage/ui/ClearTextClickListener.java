package com.ms.engage.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

/**
 * The clear button of the phone country code dialog of the profile editor (kind 1): the field is
 * emptied and forgets the picked index.
 */
public final class ClearTextClickListener implements DialogInterface.OnClickListener {
    public final EditText editText;
    public final View view;
    public final int kind;

    public ClearTextClickListener(EditText editText, View view, int kind) {
        this.editText = editText;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editText.setText("");
        view.setTag(null);
        dialog.dismiss();
    }
}
