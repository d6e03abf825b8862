/*
 * Click handler that opens a date-only picker for a to-do item's due date and sends the chosen
 * date to a DateSelectionListener built with the value 1.
 */
package com.ms.engage.ui;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.ms.engage.datetimepicker.SlideDateTimePicker;

import java.util.Date;

public final class DueDateClickListener implements View.OnClickListener{
    public final TextInputLayout inputLayout;
    public final ToDoDetailsActivity activity;

    public DueDateClickListener(ToDoDetailsActivity activity, TextInputLayout inputLayout){
        this.inputLayout = inputLayout;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // A due date of 0 means none is set, so the picker starts at the current date and hides
        // the clear option. Otherwise it starts at the stored due date and offers clear.
        new SlideDateTimePicker.Builder(activity.getSupportFragmentManager())
                .setListener(new DateSelectionListener(this, 1))
                .setInitialDate(activity.toDoItem.dueDate != 0 ? new Date(activity.toDoItem.dueDate) : new Date())
                .setShowClear(activity.toDoItem.dueDate != 0)
                .setShowDateOnly(true)
                .build()
                .show();
    }
}
