package com.ms.engage.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** The keyboard's done key of the report-user dialog's comment sends the report, as Submit does. */
public class ReportUserEditorActionListener implements TextView.OnEditorActionListener {
    private final Activity activity;
    private final String userId;
    private final Dialog dialog;

    public ReportUserEditorActionListener(Activity activity, String userId, Dialog dialog) {
        this.activity = activity;
        this.userId = userId;
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean done = actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
        if (!done) {
            return false;
        }
        MediaDialogClickListener.reportUser(activity, userId, dialog);
        return true;
    }
}
