/*
 * Opens a choice dialog for one profile field and writes the choice back into its EditText.
 * options() collects labels from a single source: optionsList values when isOptionArray is set
 * (even if that list is empty), else optionsModel keys, else the comma-split options string.
 * onClick ignores non-editable fields, matches the field's current text against the labels
 * case-insensitively to preselect rows, then builds a single-choice or multi-choice dialog.
 */
package com.ms.engage.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.ms.engage.Cache.KeyValue;
import com.ms.engage.R;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Taps on a choice field of the profile's additional information (EditProfileFragment). kind 0:
 * one option ("select"); kind 1: any number of options ("multi_select"), written comma-separated.
 * The options are the labels the field knows: its option list's values, else its option model's
 * labels. Clear empties the field.
 */
public final class MultiSelectClickListener implements View.OnClickListener {
    public final EditProfileFragment fragment;
    public final KeyValue field;
    public final EditText editText;
    public final TextInputLayout inputLayout;
    /**
     * 0 gives a single-choice dialog; any other value gives the multi-choice one.
     */
    public final int kind;

    public MultiSelectClickListener(EditProfileFragment fragment, KeyValue field, EditText editText, TextInputLayout inputLayout, int kind) {
        this.fragment = fragment;
        this.field = field;
        this.editText = editText;
        this.inputLayout = inputLayout;
        this.kind = kind;
    }

    public final String[] options() {
        ArrayList<String> labels = new ArrayList<>();
        if (field.isOptionArray) {
            labels.addAll(field.optionsList.values());
        } else if (!field.optionsModel.isEmpty()) {
            labels.addAll(field.optionsModel.keySet());
        } else if (field.options != null && !field.options.isEmpty()) {
            // For example, "Red, Blue ,Green" gives Red, Blue and Green; "a,,b" keeps an empty
            // middle label.
            for (String option : field.options.split(",")) {
                labels.add(option.trim());
            }
        }
        return labels.toArray(new String[0]);
    }

    @Override
    public void onClick(View view) {
        if (!field.editable) {
            return;
        }
        String[] items = options();
        // Lowercased here so the multi-choice match below can compare against lowercased labels.
        String current = editText.getText().toString().toLowerCase(Locale.getDefault());
        String title = Utility.toCamelCase(field.label);
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        builder.setCancelable(true);
        if (kind == 0) {
            // -1 preselects no row; if labels repeat, the last match wins.
            int checked = -1;
            for (int i = 0; i < items.length; i++) {
                // For example, the text " blue" selects the label "Blue".
                if (current.trim().equalsIgnoreCase(items[i].trim())) {
                    checked = i;
                }
            }
            builder.setSingleChoiceItems(items, checked, (dialog, which) -> {
                // Picking a row writes it and closes the dialog at once, with no OK step.
                editText.setText(items[which]);
                dialog.dismiss();
            });
        } else {
            boolean[] checked = new boolean[items.length];
            ArrayList<String> selected = new ArrayList<>();
            // "red, green" gives red and green; an empty field gives a single empty entry, which
            // matches nothing because empty labels are never checked.
            for (String part : current.split(",")) {
                selected.add(part.trim());
            }
            for (int i = 0; i < items.length; i++) {
                checked[i] = !items[i].trim().isEmpty() && selected.contains(items[i].trim().toLowerCase(Locale.getDefault()));
            }
            // The listener updates the same array the OK handler reads, so OK sees the final
            // ticks; cancelling leaves the field unchanged.
            builder.setMultiChoiceItems(items, checked, (dialog, which, isChecked) -> checked[which] = isChecked);
            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                ArrayList<String> chosen = new ArrayList<>();
                for (int i = 0; i < items.length; i++) {
                    if (checked[i]) {
                        chosen.add(items[i]);
                    }
                }
                // Written in list order, not tap order. For example, Green then Red ticked gives
                // "Red, Green", and nothing ticked gives an empty field.
                editText.setText(TextUtils.join(", ", chosen));
            });
        }
        // Clear empties the field in both modes.
        builder.setNegativeButton(R.string.str_clear, (dialog, which) -> editText.setText(""));
        UiUtility.showThemeAlertDialog(builder.create(), fragment.requireContext(), title);
    }
}
