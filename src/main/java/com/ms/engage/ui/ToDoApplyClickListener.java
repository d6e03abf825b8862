package com.ms.engage.ui;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

public final class ToDoApplyClickListener implements View.OnClickListener {
    public final AppCompatDialog dialog;
    public final ToDoDetailsActivity activity;

    public ToDoApplyClickListener(ToDoDetailsActivity activity, AppCompatDialog appCompatDialog) {
        this.dialog = appCompatDialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        activity.isActivityPerformed = true;
        activity.toDoItem.isCompleted = activity.originalItem.isCompleted;
        activity.toDoItem.title = activity.originalItem.title;
        activity.toDoItem.position = activity.originalItem.position;
        // Priority is restored through its inner priority field, so the item keeps its own
        // priority object.
        activity.toDoItem.priority.priority = activity.originalItem.priority.priority;
        activity.toDoItem.status = activity.originalItem.status;
        activity.toDoItem.dueDate = activity.originalItem.dueDate;
        // The result is set before finish so that the caller receives it as cancelled.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
