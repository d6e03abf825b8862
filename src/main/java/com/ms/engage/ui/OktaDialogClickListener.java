package com.ms.engage.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ms.engage.utils.PulsePreferencesUtility;

/**
 * Buttons of the Okta dialogs. Kind 2 is "update now" on the password-change notice that
 * gotOKTAResponse shows: the user's Okta sign-in page opens in the in-app web view, where the
 * password is changed and the session signed in again.
 */
public final class OktaDialogClickListener implements DialogInterface.OnClickListener {

    public final BaseActivity activity;
    public final int kind;

    public OktaDialogClickListener(BaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (kind == 2) {
            SharedPreferences pulsePreferences = PulsePreferencesUtility.INSTANCE.get(activity);
            String oktaUrl = pulsePreferences.getString("OKTA_URL", "");
            // Without a stored Okta address there is nothing to open.
            if (oktaUrl.isEmpty()) {
                return;
            }
            Intent intent = new Intent(activity, BaseWebView.class);
            intent.putExtra("url", oktaUrl);
            activity.isActivityPerformed = true;
            activity.startActivity(intent);
        }
    }
}
