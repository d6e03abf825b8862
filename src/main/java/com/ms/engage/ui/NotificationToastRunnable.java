/*
 * Shows a notification-preference message as a toast in the fragment's context. Types 0 and 1 show
 * a short toast and skip null or blank messages; any other type shows a long toast when the
 * trimmed message is non-empty.
 */
package com.ms.engage.ui;

import android.widget.Toast;

import com.ms.engage.widget.MAToast;

public final class NotificationToastRunnable implements Runnable {
    public final int toastType;
    public final String message;
    public final NotificationPreferenceFragment fragment;

    public NotificationToastRunnable(NotificationPreferenceFragment fragment, String message, int toastType) {
        this.toastType = toastType;
        this.message = message;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (toastType) {
            case 0:
                if (message != null && message.trim().length() != 0)
                    MAToast.makeText(fragment.getFragmentContext(), message, Toast.LENGTH_SHORT);
                break;
            case 1:
                if (message != null && message.trim().length() != 0)
                    MAToast.makeText(fragment.getFragmentContext(), message, Toast.LENGTH_SHORT);
                break;
            default:
                if (message.trim().length() > 0)
                    MAToast.makeText(fragment.getFragmentContext(), message, Toast.LENGTH_LONG);
                break;
        }
    }
}
