/*
 * Receives the date picked in a date-time picker for a colleague profile. It stores the date as
 * milliseconds in the profile's from date or to date, chosen by mode, and then shows it formatted
 * in the given view. Cancelling or clearing the picker changes neither the stored value nor the
 * text.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.TextView;

import com.ms.engage.datetimepicker.SlideDateTimeListener;
import com.ms.engage.utils.TimeUtility;

import java.util.Date;

public final class ColleagueDateTimeListener extends SlideDateTimeListener {
    public final int mode;
    public final View view;
    public final ColleagueProfileView profileView;

    public ColleagueDateTimeListener(ColleagueProfileView profileView, View view, int mode) {
        this.mode = mode;
        this.view = view;
        this.profileView = profileView;
    }


    @Override
    public void onDateTimeCancel() {

    }

    @Override
    public void onDateTimeSet(Date date) {
        // Mode 0 writes fromDate and every other mode writes toDate. The view must be a TextView,
        // or the cast throws.
        switch (mode) {
            case 0: {
                long timeInMillis = date.getTime();
                this.profileView.fromDate = timeInMillis;
                TextView textView = (TextView)view;
                textView.setText(TimeUtility.formatTimeOfByUserDate(profileView.fromDate));
                return;
            }
            default: {
                long timeInMillis = date.getTime();
                this.profileView.toDate = timeInMillis;
                TextView textView = (TextView)view;
                textView.setText(TimeUtility.formatTimeOfByUserDate(profileView.toDate));
                return;
            }
        }
    }

    @Override
    public void onDateTimeClear() {

    }
}
