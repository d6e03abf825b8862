/*
 * Handles the buttons of a touch ID dialog in a TouchIDFragment, with the button chosen by mode.
 * Mode 0 opens the passcode screen and mode 1 opens the system settings, each for a result
 * delivered to the fragment. Any other mode records that the touch ID prompt is no longer shown.
 * Every mode dismisses the dialog.
 */
package com.ms.engage.ui;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.ms.engage.utils.Utility;

public final class TouchIdDialogClickListener implements View.OnClickListener {
    public final int mode;
    public final Dialog dialog;
    public final TouchIDFragment fragment;

    public TouchIdDialogClickListener(TouchIDFragment fragment, Dialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch(this.mode) {
            case 0:
                TouchIDFragment fragment = this.fragment;
                Intent intent = new Intent(fragment.getParentActivity(), SetPasscodeScreen.class);
                // Request code 200 identifies this launch when its result reaches the fragment.
                fragment.getParentActivity().isActivityPerformed = true;
                intent.putExtra("extraInfo", 2);
                intent.setFlags(0x20000);
                intent.setFlags(0x4000000);
                fragment.startActivityForResult(intent, 200);
                this.dialog.dismiss();
                break;
            case 1:
                this.dialog.dismiss();
                // Unlike mode 0, this branch dismisses the dialog first and flags
                // fragment.activity instead of the parent activity. Request code 500 marks the
                // settings result.
                fragment = this.fragment;
                fragment.activity.isActivityPerformed = true;
                Intent intent2 = new Intent(Settings.ACTION_SETTINGS);
                int requestCode = 500;
                fragment.startActivityForResult(intent2, requestCode);
                break;
            default:
                Utility.setTouchIDShown(false, this.fragment.activity.getApplicationContext());
                this.dialog.dismiss();
        }
    }
}
