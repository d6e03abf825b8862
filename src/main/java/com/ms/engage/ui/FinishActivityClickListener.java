/*
 * Dismisses a dialog, sets NotificationSetting.isActivityPerformed to true and then finishes that
 * activity. Both branches of the mode switch run these same three steps, so the mode passed to the
 * constructor does not change the outcome.
 */
package com.ms.engage.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

public final class FinishActivityClickListener implements View.OnClickListener {

    public final int mode;

    public final AppCompatDialog dialog;

    public final NotificationSetting setting;

    public FinishActivityClickListener(NotificationSetting setting, AppCompatDialog appCompatDialog, int i) {

        this.mode = i;
        this.dialog = appCompatDialog;
        this.setting = setting;
    }

    @Override
    public final void onClick(View v) {

        int mode = this.mode;
        AppCompatDialog appCompatDialog = this.dialog;
        NotificationSetting notificationSetting = this.setting;
        switch (mode) {
            case 0:
                appCompatDialog.dismiss();
                // The flag is set before finish() is called, so the activity's own code already
                // sees it as true during the shutdown that follows.
                notificationSetting.isActivityPerformed = true;
                notificationSetting.finish();
                return;
            default:
                appCompatDialog.dismiss();
                notificationSetting.isActivityPerformed = true;
                notificationSetting.finish();
                return;
        }
    }
}
