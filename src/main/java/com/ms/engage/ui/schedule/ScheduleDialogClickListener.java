/*
 * Closes one of the schedule dialogs when a button is pressed. Kinds 0 and 1 hand the dialog and
 * the pressed button to the same day-item helper classes that handle start and end time, and any
 * other kind dismisses the dialog directly.
 */
package com.ms.engage.ui.schedule;

import android.content.DialogInterface;

import androidx.compose.runtime.MutableState;

public final class ScheduleDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public ScheduleDialogClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0: {
                ShowAddAvailabilityKt$ShowDayItem$2$1$2$1.dismissDialog(dialogInterface, which);
                return;
            }
            case 1: {
                ShowAddAvailabilityKt$ShowDayItem$2$1$4$1.dismissDialog(dialogInterface, which);
                return;
            }
            default: {
                MutableState state =
                        ShowAddAttendanceKt.getCacheOptionTypeId();
                dialogInterface.dismiss();
            }
        }
    }
}
