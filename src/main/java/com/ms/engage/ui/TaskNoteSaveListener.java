/*
 * Handles the save button of a text-entry dialog on the task details screen. On click it sends the
 * entered text as a task action tagged with the type key, id key and field name given at
 * construction. It then hides the keyboard and dismisses the owner's titleDialog.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class TaskNoteSaveListener implements View.OnClickListener {
    public final String fieldName;
    public final String typeKey;
    public final String idKey;
    public final EditText editText;
    public final AdvancedTaskDetails details;

    public TaskNoteSaveListener(AdvancedTaskDetails details, EditText etReason, String typeKey, String idKey, String fieldName) {
        this.editText = etReason;
        this.typeKey = typeKey;
        this.idKey = idKey;
        this.fieldName = fieldName;
        this.details = details;
    }

    @Override
    public final void onClick(View v) {
        AdvancedTaskDetails object = this.details;
        EditText editText = this.editText;
        String inputText = editText.getText().toString();
        final boolean isChanged = AdvancedTaskDetails.isChanged;
        // Text is sent exactly as typed, without trimming, so empty input is sent too.
        object.sendTaskAction(typeKey, idKey, inputText, fieldName);
        ((InputMethodManager) object.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // The owner's titleDialog must be non-null when this runs.
        object.titleDialog.dismiss();
    }
}
