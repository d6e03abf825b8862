/*
 * Edits one cached to-do in place through a screen built in code. onMAMCreate finds the item,
 * copies its values into originalItem and builds the title, due date and done fields. save,
 * hasChanges and the back handling all compare the item and the fields against that copy. The due
 * date is written to the item by its click listener, while the title and done state stay in the
 * fields until save. Save queues an update for a changed title or due date, and a separate mark or
 * unmark request for a changed done state.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.ToDoItem;
import com.ms.engage.Cache.ToDosCache;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.handler.TransactionQManager;
import com.ms.engage.model.Transaction;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;

/**
 * A to-do's details: its title, due date (DueDateClickListener) and done state, edited on the cached
 * item itself. Save sends a changed done state (mark / unmark complete) and returns RESULT_OK; leaving
 * with changes asks first, and Discard (ToDoApplyClickListener) puts the original values back.
 * Extras: todo_id.
 */
public class ToDoDetailsActivity extends BaseActivity {

    public ToDoItem toDoItem;
    public ToDoItem originalItem;
    public TextInputLayout titleLayout;
    public TextInputLayout dueDateLayout;
    public CheckBox completedBox;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        String todoId = getIntent().getStringExtra("todo_id");
        // The id is looked up in the user's to-dos first, then in masterToDosOther. A missing
        // extra or an unknown id closes the screen at once.
        toDoItem = todoId == null ? null : ToDosCache.masterToDos.get(todoId);
        if (toDoItem == null && todoId != null) {
            toDoItem = ToDosCache.masterToDosOther.get(todoId);
        }
        if (toDoItem == null) {
            finish();
            return;
        }
        // This is a separate copy, priority included, so edits to the cached item leave the
        // opening values intact for the comparisons and for Discard.
        originalItem = new ToDoItem(toDoItem.id, toDoItem.title, toDoItem.dueDate, toDoItem.position,
                toDoItem.lastActiveAt, toDoItem.isCompleted);
        if (toDoItem.priority != null) {
            originalItem.priority = new ToDoItem.Priority(toDoItem.priority.id, toDoItem.priority.priority,
                    toDoItem.priority.is_restrict);
        }
        originalItem.status = toDoItem.status;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setId(R.id.headerBar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        titleLayout = new TextInputLayout(this);
        titleLayout.addView(new TextInputEditText(titleLayout.getContext()));
        titleLayout.getEditText().setText(toDoItem.title);
        root.addView(titleLayout);

        dueDateLayout = new TextInputLayout(this);
        dueDateLayout.setHint(getString(R.string.str_due_date));
        EditText dueDate = new TextInputEditText(dueDateLayout.getContext());
        // The field is not focusable, so it cannot be typed in; the date is set only through
        // DueDateClickListener.
        dueDate.setFocusable(false);
        dueDateLayout.addView(dueDate);
        // A due date of 0 means none, which leaves the field empty with only its hint.
        if (toDoItem.dueDate != 0) {
            dueDate.setText(TimeUtility.formatTimeOfByUserDate(toDoItem.dueDate));
        }
        dueDate.setOnClickListener(new DueDateClickListener(this, dueDateLayout));
        root.addView(dueDateLayout);

        completedBox = new CheckBox(this);
        completedBox.setText(R.string.str_completed);
        completedBox.setChecked(toDoItem.isCompleted);
        root.addView(completedBox);

        Button save = new Button(this);
        save.setText(R.string.str_save);
        save.setOnClickListener(v -> save());
        root.addView(save);
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(toDoItem.title, this, true);
    }

    /** Keeps the edits on the item (a title emptied is refused, as the add does); a changed title or due date and a changed done state go to the server. */
    public void save() {
        isActivityPerformed = true;
        if (titleLayout.getEditText() != null) {
            if (titleLayout.getEditText().getText().toString().trim().isEmpty()) {
                MAToast.makeText(this, R.string.str_enter_text, 0);
                return;
            }
            toDoItem.title = titleLayout.getEditText().getText().toString().trim();
        }
        // The update goes out only when the title or due date differs from the opening values.
        // Toggling only the checkbox sends no update, just the mark or unmark request below.
        if (!toDoItem.title.equals(originalItem.title) || toDoItem.dueDate != originalItem.dueDate) {
            // The to-do's update packet (JsonEncoder 172): session, id, text, section, pending, due date.
            String[] params = {Engage.sessionId, toDoItem.id, toDoItem.title, toDoItem.priority == null ? "0" : String.valueOf(toDoItem.priority.priority),
                    String.valueOf(!toDoItem.isCompleted), toDoItem.dueDate == 0 ? "null" : String.valueOf(toDoItem.dueDate)};
            TransactionQManager.getInstance().addRoRToQueue(new Transaction(1, "PUT", Constants.JSON_GET_URL + "todos/" + toDoItem.id + ".json",
                    Utility.getCookie(), 172, params, Cache.responseHandler, this, toDoItem, 1));
        }
        boolean completed = completedBox.isChecked();
        // The checkbox is compared against the opening state, so ticking and then unticking it
        // again sends nothing.
        if (completed != originalItem.isCompleted) {
            toDoItem.isCompleted = completed;
            if (completed) {
                RequestUtility.markAsCompleteTodo(toDoItem, this);
            } else {
                RequestUtility.unmarkAsCompleteTodo(toDoItem, this);
            }
        }
        // RESULT_OK is set on every save that passes the title check, even when nothing changed.
        setResult(Activity.RESULT_OK);
        finish();
    }

    public boolean hasChanges() {
        // The title field is trimmed here just as in save, so added spaces alone don't count as a
        // change. The due date is read from the item, where its listener writes it.
        String title = titleLayout.getEditText() == null ? toDoItem.title : titleLayout.getEditText().getText().toString().trim();
        return !title.equals(originalItem.title) || toDoItem.dueDate != originalItem.dueDate
                || completedBox.isChecked() != originalItem.isCompleted;
    }

    @Override
    public void onBackPressed() {
        if (toDoItem != null && hasChanges()) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.str_discard_text)
                    .setNegativeButton(R.string.str_cancel, null)
                    .create();
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.discard), (d, which) -> { });
            dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setOnClickListener(new ToDoApplyClickListener(this, dialog)));
            dialog.show();
            return;
        }
        super.onBackPressed();
    }

    /** BaseActivity finishes the screen on the back key: with changes, back asks first (onBackPressed). */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && toDoItem != null && hasChanges()) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
