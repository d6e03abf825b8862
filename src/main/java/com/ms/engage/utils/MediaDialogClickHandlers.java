package com.ms.engage.utils;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.ms.engage.Cache.ToDoItem;
import com.ms.engage.Cache.ToDosCache;
import com.ms.engage.R;
import com.ms.engage.ui.BaseActivity;

/** The buttons of the add to-do dialog (UiUtility.showAddTODOs). */
public class MediaDialogClickHandlers {

    /** Add: a to-do with the typed title goes to the server and the pending list. */
    public static class MediaDialogClickListener implements View.OnClickListener {
        private final Dialog dialog;
        private final int kind;
        private final BaseActivity activity;
        private final TextInputLayout inputLayout;

        public MediaDialogClickListener(Dialog dialog, int kind, BaseActivity activity, TextInputLayout inputLayout) {
            this.dialog = dialog;
            this.kind = kind;
            this.activity = activity;
            this.inputLayout = inputLayout;
        }

        @Override
        public void onClick(View v) {
            EditText titleField = dialog.findViewById(R.id.editText);
            String title = titleField == null ? "" : titleField.getText().toString().trim();
            if (title.isEmpty()) {
                if (inputLayout != null) {
                    inputLayout.setError(activity.getString(R.string.str_error_required));
                }
                return;
            }
            ToDoItem item = new ToDoItem(String.valueOf(System.currentTimeMillis()), title, 0,
                    ToDosCache.newTodoAddPosition == 0 ? Integer.MIN_VALUE : Integer.MAX_VALUE, System.currentTimeMillis(), false);
            item.underProcessing = true;
            RequestUtility.addToDo(item, activity);
            Utility.hideKeyboard(activity);
            dialog.dismiss();
        }
    }

    /** Cancel: closes the dialog. */
    public static class DialogCancelListener implements View.OnClickListener {
        private final Dialog dialog;
        private final int kind;

        public DialogCancelListener(Dialog dialog, int kind) {
            this.dialog = dialog;
            this.kind = kind;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }
}
