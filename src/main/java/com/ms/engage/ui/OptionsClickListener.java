/*
 * Opens a single-choice dialog of a profile field's options when the field is clicked, with the
 * edit box's current text preselected. Options come from the key-value's option map or from its
 * comma-separated options string. The labels are camel-cased for display and passed, with this
 * listener, to OptionSelectListener, and the Clear button goes to ClearClickListener.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ms.engage.Cache.KeyValue;
import com.ms.engage.R;
import com.ms.engage.utils.RadioButtonAdapter;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public final class OptionsClickListener implements View.OnClickListener {
    public final EditText editText;
    public final EditProfileFragment fragment;
    public final KeyValue keyValue;

    public OptionsClickListener(EditProfileFragment fragment, KeyValue keyValue, EditText editText) {
        this.keyValue = keyValue;
        this.editText = editText;
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext(), R.style.AppCompatAlertDialogStyle);
        String title = Utility.toCamelCase(keyValue.label);
        builder.setTitle(title);
        builder.setIcon(0);
        builder.setCancelable(true);
        String[] items;
        if (keyValue.isOptionArray) {
            // Values are read in the map's key-set order, so the displayed order is whatever order
            // that map keeps.
            Set<String> keys = keyValue.optionsList.keySet();
            List<String> valueList = new ArrayList<>();
            for (String key: keys) {
                valueList.add(keyValue.optionsList.get(key));
            }
            items = valueList.toArray(new String[keys.size()]);
        } else {
            // Spaces around each comma are dropped, so "Yes, No" yields "No", as written in the field.
            items = keyValue.options.split("\\s*,\\s*");
        }

        int checkedItem = -1;
        // Matching ignores case and compares against the trimmed raw item before it is
        // camel-cased. If several items match, the last one wins. With no match the index stays
        // -1, so no item is checked.
        for (int i = 0; i < items.length; i++) {
            if (editText.getText().toString().equalsIgnoreCase(items[i].trim())) {
                checkedItem = i;
            }
            items[i] = Utility.toCamelCase(items[i]);
        }

        builder.setSingleChoiceItems(new RadioButtonAdapter(fragment.requireActivity(), new ArrayList<>(Arrays.asList(items)), R.layout.radio_button_adapter_list_item),
                checkedItem, new OptionSelectListener(18,this,items));

        builder.setPositiveButton(R.string.str_clear, new ClearClickListener(this, 21));
        UiUtility.showThemeAlertDialog(builder.create(), fragment.requireContext(), title);
    }
}
