package com.ms.engage.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Shows and hides the app's blocking progress dialogs. Each dialog is a fragment added under a
 * caller-chosen tag ("1", "LOGGING", ...), so the request that opened it can close it again from
 * its reply, and a dialog survives a configuration change with its screen. Showing a tag that is
 * already up replaces its message instead of stacking a second dialog.
 */
public final class ProgressDialogHandler {

    private ProgressDialogHandler() {
    }

    /**
     * @param message       text beside the spinner; empty shows the spinner alone
     * @param indeterminate the spinner runs without a known end (always so in the app)
     * @param cancelable    back may close the dialog
     * @param tag           the name dismiss uses
     */
    public static void show(FragmentActivity activity, String message, boolean indeterminate, boolean cancelable, String tag) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.isDestroyed() || manager.isStateSaved()) {
            return;
        }
        Fragment existing = manager.findFragmentByTag(tag);
        if (existing instanceof ProgressDialogFragment) {
            ((ProgressDialogFragment) existing).setMessage(message);
            return;
        }
        ProgressDialogFragment fragment = ProgressDialogFragment.newInstance(message, indeterminate, cancelable);
        fragment.show(manager, tag);
        // Run the transaction now, so a dismiss arriving right after finds the dialog.
        manager.executePendingTransactions();
    }

    /** The spinner alone, shown under tag. */
    public static void show(FragmentActivity activity, String tag, boolean cancelable) {
        show(activity, "", true, cancelable, tag);
    }

    /** Closes the dialog shown under tag; nothing happens when none is up. */
    public static void dismiss(FragmentActivity activity, String tag) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.isDestroyed()) {
            return;
        }
        Fragment existing = manager.findFragmentByTag(tag);
        if (existing instanceof DialogFragment) {
            ((DialogFragment) existing).dismissAllowingStateLoss();
        }
    }

    /** The dialog itself: a spinner and an optional message. */
    public static class ProgressDialogFragment extends DialogFragment {
        private static final String MESSAGE = "message";
        private static final String INDETERMINATE = "indeterminate";
        private static final String CANCELABLE = "cancelable";

        private TextView messageView;

        public static ProgressDialogFragment newInstance(String message, boolean indeterminate, boolean cancelable) {
            ProgressDialogFragment fragment = new ProgressDialogFragment();
            Bundle arguments = new Bundle();
            arguments.putString(MESSAGE, message);
            arguments.putBoolean(INDETERMINATE, indeterminate);
            arguments.putBoolean(CANCELABLE, cancelable);
            fragment.setArguments(arguments);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle arguments = requireArguments();
            setCancelable(arguments.getBoolean(CANCELABLE));

            int padding = (int) (20 * getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(requireContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(padding, padding, padding, padding);

            ProgressBar progressBar = new ProgressBar(requireContext());
            progressBar.setIndeterminate(arguments.getBoolean(INDETERMINATE, true));
            layout.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            messageView = new TextView(requireContext());
            messageView.setPadding(padding, 0, 0, 0);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            layout.addView(messageView, textParams);
            setMessage(arguments.getString(MESSAGE));

            AlertDialog dialog = new AlertDialog.Builder(requireContext()).setView(layout).create();
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        public void setMessage(String message) {
            if (getArguments() != null) {
                getArguments().putString(MESSAGE, message);
            }
            if (messageView != null) {
                messageView.setText(message == null ? "" : message);
                messageView.setVisibility(message == null || message.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
            }
        }
    }
}
