/*
 * Enables the dialog's Apply button only while both the from and the to fields hold text. On every
 * change it rereads both fields from the dialog view instead of using the edited text, so the same
 * watcher gives the same answer whichever field changed.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ms.engage.R;

/**
 * Watches the from and to dates of the profile wall's date-range dialog: Apply is enabled only
 * while both hold a date.
 */
public final class DateRangeTextWatcher implements TextWatcher {
    public final AlertDialog dialog;
    public final View dialogView;

    public DateRangeTextWatcher(AlertDialog dialog, View dialogView) {
        this.dialog = dialog;
        this.dialogView = dialogView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // getButton returns null before the dialog is shown, so nothing happens until then.
        Button apply = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (apply == null) {
            return;
        }
        // Both fields are read on each change; e.g. from set and to still empty leaves Apply
        // disabled.
        CharSequence from = ((TextView) dialogView.findViewById(R.id.from_text_view)).getText();
        CharSequence to = ((TextView) dialogView.findViewById(R.id.to_text_view)).getText();
        apply.setEnabled(!TextUtils.isEmpty(from) && !TextUtils.isEmpty(to));
    }
}
