package com.ms.engage.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * A dialog button that only closes its dialog (cancel, no, OK of an information), except kind 2:
 * the OK of EngageBaseActivity's do-not-disturb prompt, which also opens the system page where
 * the app is allowed to manage do-not-disturb.
 */
public final class ButtonClickListener implements DialogInterface.OnClickListener {

    public final int kind;

    public ButtonClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (kind == 2) {
            BaseActivity activity = BaseActivity.getBaseInstance().get();
            if (activity != null) {
                try {
                    activity.isActivityPerformed = true;
                    activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
