package com.ms.engage.ui;

import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.datetimepicker.SlideDateTimeListener;

import java.util.Calendar;
import java.util.Date;

/**
 * The due date picked for a task in AdvancedTaskDetails: shown as "M-D-YYYY" (the form the
 * screen's parseDueDate and save read back), or "not specified" once cleared.
 */
public final class DateTimeSelectListener extends SlideDateTimeListener {
    public final AdvancedTaskDetails screen;

    public DateTimeSelectListener(AdvancedTaskDetails screen) {
        this.screen = screen;
    }

    @Override
    public void onDateTimeSet(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        TextView dueDate = screen.findViewById(R.id.mt_task_due_name);
        dueDate.setText((calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "-" + calendar.get(Calendar.YEAR));
    }

    @Override
    public void onDateTimeClear() {
        TextView dueDate = screen.findViewById(R.id.mt_task_due_name);
        dueDate.setText(R.string.not_specified);
    }

    @Override
    public void onDateTimeCancel() {
    }
}
