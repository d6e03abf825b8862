/*
 * Fills a text field from a multi-choice dialog when its button is pressed. Which options are
 * checked is read from a boolean array stored as the layout's tag. Both modes build the text the
 * same way and differ only in the separator after each option: "," in mode 0 and " ," otherwise.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.ms.engage.ui.calendar.CalendarUtils;

public final class MultiChoiceDialogListener implements DialogInterface.OnClickListener {
    public final String[] options;
    public final EditText editText;
    public final TextInputLayout layout;
    public final int mode;

    public MultiChoiceDialogListener(TextInputLayout layout, String[] options, EditText editText, int mode) {
        this.mode = mode;
        this.layout = layout;
        this.options = options;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode)
        {

            case 0:
                boolean[] checkedItems = (boolean[]) this.layout.getTag();
                String selectedItems = "";

                // The tag array is indexed against options, so options must be at least as long as
                // it. With options A, B, C and checks true, false, true, only A and C are added,
                // in that order.
                for(int i = 0; i < checkedItems.length; ++i) {
                    if(checkedItems[i]) {
                        selectedItems = CalendarUtils.concatStrings(selectedItems, " ").append(options[i]).append(",").toString();
                    }
                }

                // The trim runs only when something was checked, so an empty selection sets the
                // field to an empty string.
                if (selectedItems.length() > 0) {
                    selectedItems = CalendarUtils.trimString(1, 0, selectedItems);
                }

                this.editText.setText(selectedItems);
                dialog.dismiss();
                break;

            default:
                boolean[] checkedItems2 = (boolean[]) this.layout.getTag();
                String selectedItems2 = "";
                for(int i = 0; i < checkedItems2.length; ++i) {
                    if(checkedItems2[i]) {
                        selectedItems2 = CalendarUtils.concatStrings(selectedItems2, " ").append(options[i]).append(" ,").toString();
                    }
                }

                if (selectedItems2.length() > 0) {
                    selectedItems2 = CalendarUtils.trimString(1, 0, selectedItems2);
                }
                this.editText.setText(selectedItems2);
                dialog.dismiss();
        }
    }
}
