package com.ms.engage.ui;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.ms.engage.Cache.KeyValue;
import com.ms.engage.datetimepicker.SlideDateTimeListener;
import com.ms.engage.datetimepicker.SlideDateTimePicker;
import com.ms.engage.utils.TimeUtility;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Taps on a date field of the profile edit (EditProfileFragment): a date picker opens on the
 * field's date (the Date kept in the layout's tag, which getData sends). A field that shows no
 * year (a birthday; showingDefaultText when its date carried the marker year) keeps the picked day
 * in the marker year 1910 and shows it without a year. Clear empties the field.
 */
public final class DateFieldClickListener implements View.OnClickListener {
    /** The year that marks a date entered without a year. */
    public static final int NO_YEAR_MARKER = 1910;

    public final EditProfileFragment fragment;
    public final boolean showingDefaultText;
    public final KeyValue field;
    public final TextInputLayout inputLayout;

    public DateFieldClickListener(EditProfileFragment fragment, boolean showingDefaultText, KeyValue field, TextInputLayout inputLayout) {
        this.fragment = fragment;
        this.showingDefaultText = showingDefaultText;
        this.field = field;
        this.inputLayout = inputLayout;
    }

    @Override
    public void onClick(View view) {
        if (!field.editable) {
            return;
        }
        Object tag = inputLayout.getTag();
        Date initial = tag instanceof Date ? (Date) tag : new Date();
        new SlideDateTimePicker.Builder(fragment.getChildFragmentManager())
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        setDate(date);
                    }

                    @Override
                    public void onDateTimeClear() {
                        inputLayout.setTag(null);
                        EditText editText = inputLayout.getEditText();
                        if (editText != null) {
                            editText.setText("");
                        }
                        fragment.isDirty = true;
                    }
                })
                .setInitialDate(initial)
                .setShowClear(tag instanceof Date)
                .setShowDateOnly(true)
                .build()
                .show();
    }

    public final void setDate(Date date) {
        boolean withoutYear = showingDefaultText || !field.isShowYear;
        Date stored = date;
        if (withoutYear) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            Calendar picked = Calendar.getInstance();
            picked.setTime(date);
            calendar.clear();
            calendar.set(NO_YEAR_MARKER, picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
            stored = calendar.getTime();
        }
        inputLayout.setTag(stored);
        String text = withoutYear ? TimeUtility.formatTimeOfByUserDateWithoutYear(stored.getTime())
                : TimeUtility.formatTimeOfByUserDateYear(stored.getTime());
        EditText editText = inputLayout.getEditText();
        if (editText != null) {
            editText.setText(text);
        }
        fragment.isDirty = true;
    }
}
