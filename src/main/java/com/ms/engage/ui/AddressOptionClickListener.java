/*
 * Keeps what one option field of the address editor needs: its KeyValue for the title, its
 * TextInputLayout for the current text, the options and the fragment for a Context. It builds a
 * new dialog on every tap. The pick is handled by an OptionSelectListener that receives this
 * listener and the same options array.
 */
package com.ms.engage.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.ms.engage.R;
import com.ms.engage.Cache.KeyValue;
import com.ms.engage.utils.RadioButtonAdapter;
import com.ms.engage.utils.UiUtility;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Taps on an option field of the address editor (EditAddressFragment): a single-choice dialog of
 * the given options, the current value preselected; the pick is written into the field
 * (OptionSelectListener kind 2).
 */
public final class AddressOptionClickListener implements View.OnClickListener {
    public final KeyValue keyValue;
    public final TextInputLayout layout;
    public final String[] options;
    public final EditAddressFragment fragment;

    public AddressOptionClickListener(KeyValue keyValue, TextInputLayout layout, String[] options, EditAddressFragment fragment) {
        this.keyValue = keyValue;
        this.layout = layout;
        this.options = options;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(keyValue.label);
        builder.setIcon(0);
        builder.setCancelable(true);
        // The field's current text, trimmed, or "" when the layout has no EditText.
        String current = layout.getEditText() == null ? "" : layout.getEditText().getText().toString().trim();
        // indexOf gives -1 when the text is not exactly one of the options, for example an empty
        // field, and then no radio button is preselected.
        int index = Arrays.asList(options).indexOf(current);
        // The adapter gets a copy of the options in the same order, so a clicked position indexes
        // the options array that OptionSelectListener receives.
        builder.setSingleChoiceItems(new RadioButtonAdapter(fragment.requireActivity(), new ArrayList<>(Arrays.asList(options)), R.layout.radio_button_adapter_list_item),
                index, new OptionSelectListener(2, this, options));
        UiUtility.showThemeAlertDialog(builder.create(), fragment.requireContext(), keyValue.label);
    }
}
