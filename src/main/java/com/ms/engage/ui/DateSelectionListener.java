package com.ms.engage.ui;

import com.ms.engage.datetimepicker.SlideDateTimeListener;
import com.ms.engage.utils.TimeUtility;

import java.util.Date;

/**
 * The due date picked for a to-do (kind 1, from DueDateClickListener): kept on the to-do and shown
 * in the due date field; Clear removes it.
 */
public final class DateSelectionListener extends SlideDateTimeListener {
    public final DueDateClickListener clickListener;
    public final int kind;

    public DateSelectionListener(DueDateClickListener clickListener, int kind) {
        this.clickListener = clickListener;
        this.kind = kind;
    }

    @Override
    public void onDateTimeSet(Date date) {
        clickListener.activity.toDoItem.dueDate = date.getTime();
        if (clickListener.inputLayout.getEditText() != null) {
            clickListener.inputLayout.getEditText().setText(TimeUtility.formatTimeOfByUserDate(date.getTime()));
        }
    }

    @Override
    public void onDateTimeClear() {
        clickListener.activity.toDoItem.dueDate = 0;
        if (clickListener.inputLayout.getEditText() != null) {
            clickListener.inputLayout.getEditText().setText("");
        }
    }

    @Override
    public void onDateTimeCancel() {
    }
}
