package com.ms.engage.ui;

import com.ms.engage.datetimepicker.SlideDateTimeListener;

import java.util.Date;

/**
 * The date and time picked for a scheduled post in the blog settings screen: the post is marked
 * scheduled for it and the screen shows it.
 */
public final class ScheduleTimeDateListener extends SlideDateTimeListener {
    public final BlogSettingFragment fragment;

    public ScheduleTimeDateListener(BlogSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateTimeSet(Date date) {
        fragment.parentActivity.isSchedule = true;
        fragment.setScheduleDate(date);
    }

    @Override
    public void onDateTimeCancel() {
    }

    @Override
    public void onDateTimeClear() {
    }
}
