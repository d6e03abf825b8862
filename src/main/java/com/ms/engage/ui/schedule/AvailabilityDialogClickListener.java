/*
 * Forwards a choice from a time-picker dialog on the add-availability day item to either the
 * start-time handler or the end-time handler. It only holds the captured title, option list, date
 * format, slot list, slot index and three Compose states. It passes all of them, with the dialog
 * and the chosen position, so the handler can update the day's slot.
 */
package com.ms.engage.ui.schedule;

import android.content.DialogInterface;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import java.text.SimpleDateFormat;
import java.util.List;

public final class AvailabilityDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * A value of 0 routes to the start-time handler, and every other value routes to the end-time
     * handler.
     */
    public final int kind;
    public final String title;
    public final List options;
    public final SimpleDateFormat dateFormat;
    public final List slots;
    public final int index;
    public final MutableFloatState durationState;
    public final MutableIntState hourState;
    public final MutableState dayState;

    public AvailabilityDialogClickListener(String title, List options, SimpleDateFormat dateFormat, List slots, int index, MutableFloatState durationState, MutableIntState hourState, MutableState dayState, int kind) {
        this.kind = kind;
        this.title = title;
        this.options = options;
        this.dateFormat = dateFormat;
        this.slots = slots;
        this.index = index;
        this.durationState = durationState;
        this.hourState = hourState;
        this.dayState = dayState;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0: {
                // which is the position of the tapped option in the dialog list and is passed on
                // unchanged.
                ShowAddAvailabilityKt$ShowDayItem$2$1$2$1.onStartTimeSelected(title, options, dateFormat, slots, index, durationState, hourState, dayState, dialogInterface, which);
                return;
            }
            default: {
                ShowAddAvailabilityKt$ShowDayItem$2$1$4$1.onEndTimeSelected(title, options, dateFormat, slots, index, durationState, hourState, dayState, dialogInterface, which);
            }
        }
    }
}
