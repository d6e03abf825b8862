package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.datetimepicker.SlideDateTimePicker;

import java.util.Date;

/**
 * Taps on the from (kind 0) or to (kind 1) date of the profile wall's date-range dialog: a date
 * picker opens on the current value and writes the pick back (ColleagueDateTimeListener). The to
 * date cannot be before the from date.
 */
public final class DateRangeClickListener implements View.OnClickListener {
    public final ColleagueProfileView profileView;
    public final int kind;

    public DateRangeClickListener(ColleagueProfileView profileView, int kind) {
        this.profileView = profileView;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        long current = kind == 0 ? profileView.fromDate : profileView.toDate;
        SlideDateTimePicker.Builder builder = new SlideDateTimePicker.Builder(profileView.getSupportFragmentManager())
                .setListener(new ColleagueDateTimeListener(profileView, view, kind))
                .setInitialDate(current != 0 ? new Date(current) : new Date())
                .setShowDateOnly(true)
                .setMaxDate(new Date());
        if (kind == 1 && profileView.fromDate != 0) {
            builder.setMinDate(profileView.fromDate);
        }
        builder.build().show();
    }
}
