package com.ms.engage.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.ms.engage.R;
import com.ms.engage.utils.UiUtility;

import java.util.Calendar;
import java.util.Vector;

/**
 * The settings of a poll in ShareScreen (in its settings container, under the tag
 * "PollSettingFragment"): more than one vote, comments, own choices (comma separated, in place of
 * the standard ones), being notified of votes, when the poll closes, and whether its results show
 * as a pie or a bar chart. The screen reads them when the poll is sent.
 */
public class PollSettingFragment extends Fragment {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public PollSettingFragment getInstanceObj() {
            return new PollSettingFragment();
        }
    }

    private boolean multipleVotes;
    private boolean commentsAllowed = true;
    private boolean customChoice;
    private boolean notifyVotes;
    private String customText = "";
    private long closeTime;
    private boolean pieChart = true;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(requireContext());
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = UiUtility.dpToPx(requireContext(), 16);
        root.setPadding(pad, pad, pad, pad);
        scroll.addView(root);

        root.addView(toggle(R.string.str_poll_allow_multiple_votes, multipleVotes, (b, on) -> multipleVotes = on));
        root.addView(toggle(R.string.str_poll_allow_comments, commentsAllowed, (b, on) -> commentsAllowed = on));
        root.addView(toggle(R.string.str_poll_notify_votes, notifyVotes, (b, on) -> notifyVotes = on));
        final EditText choices = new EditText(requireContext());
        choices.setHint(R.string.str_poll_custom_choices_hint);
        choices.setText(customText);
        choices.setVisibility(customChoice ? View.VISIBLE : View.GONE);
        choices.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                customText = s.toString().trim();
            }
        });
        root.addView(toggle(R.string.str_poll_custom_choices, customChoice, (b, on) -> {
            customChoice = on;
            choices.setVisibility(on ? View.VISIBLE : View.GONE);
        }));
        root.addView(choices);

        final Button close = new Button(requireContext());
        showCloseTime(close);
        close.setOnClickListener(v -> pickCloseTime(close));
        close.setOnLongClickListener(v -> {
            closeTime = 0;
            showCloseTime(close);
            return true;
        });
        root.addView(close);

        RadioGroup format = new RadioGroup(requireContext());
        RadioButton pie = new RadioButton(requireContext());
        pie.setText(R.string.str_pie_chart);
        pie.setId(View.generateViewId());
        RadioButton bar = new RadioButton(requireContext());
        bar.setText(R.string.str_bar_chart);
        bar.setId(View.generateViewId());
        format.addView(pie);
        format.addView(bar);
        format.check(pieChart ? pie.getId() : bar.getId());
        format.setOnCheckedChangeListener((group, checkedId) -> pieChart = checkedId == pie.getId());
        root.addView(format);
        return scroll;
    }

    private SwitchCompat toggle(int label, boolean on, android.widget.CompoundButton.OnCheckedChangeListener listener) {
        SwitchCompat view = new SwitchCompat(requireContext());
        view.setText(label);
        view.setChecked(on);
        view.setOnCheckedChangeListener(listener);
        return view;
    }

    private void showCloseTime(Button button) {
        button.setText(getString(R.string.str_poll_close_on) + ": " + (closeTime == 0 ? getString(R.string.str_poll_no_close)
                : DateFormat.getMediumDateFormat(requireContext()).format(closeTime) + " "
                + DateFormat.getTimeFormat(requireContext()).format(closeTime)));
    }

    /** The close date, then its time; a time already past is not taken. */
    private void pickCloseTime(Button button) {
        final Calendar calendar = Calendar.getInstance();
        if (closeTime != 0) calendar.setTimeInMillis(closeTime);
        DatePickerDialog dates = new DatePickerDialog(requireContext(), (view, year, month, day) -> {
            calendar.set(year, month, day);
            new TimePickerDialog(requireContext(), (timeView, hour, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                    closeTime = calendar.getTimeInMillis();
                    showCloseTime(button);
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(requireContext())).show();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dates.getDatePicker().setMinDate(System.currentTimeMillis());
        dates.show();
    }

    /** When the poll closes, in milliseconds; 0 when it stays open. */
    public long getPollCloseTime() {
        return closeTime;
    }

    public boolean isPollCommentAllowed() {
        return commentsAllowed;
    }

    public boolean isPollMultiplVoteAllowed() {
        return multipleVotes;
    }

    public boolean isCustomPollChoice() {
        return customChoice;
    }

    /** "YES" when the poster is to be notified of each vote, else "NO". */
    public String isPollNotifyVoteAllowed() {
        return notifyVotes ? "YES" : "NO";
    }

    public String getPollNotifyValue() {
        return isPollNotifyVoteAllowed();
    }

    /** The own choices as typed: comma separated. */
    public String getCustomeTxt() {
        return customText;
    }

    public Vector<String> getCustomeOpt() {
        Vector<String> options = new Vector<>();
        for (String option : customText.split(",")) {
            if (!option.trim().isEmpty()) options.add(option.trim());
        }
        return options;
    }

    /** The label of the results chart chosen (the pie chart's label, or the bar chart's). */
    public String getResultFormatChoice() {
        return getString(pieChart ? R.string.str_pie_chart : R.string.str_bar_chart);
    }
}
