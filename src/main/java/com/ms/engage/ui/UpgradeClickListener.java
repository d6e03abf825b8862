package com.ms.engage.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.utils.PulsePreferencesUtility;

/**
 * "Upgrade" button of the upgrade dialogs: opens this app's page in the app store. Kind 0 is the
 * mandatory upgrade, after which the app is left, since it may not be used at this version.
 * Kind 1 is the optional upgrade: the offered version is remembered as seen, so the dialog is not
 * shown again for it.
 */
public final class UpgradeClickListener implements DialogInterface.OnClickListener {

    public final EngageBaseActivity activity;
    public final int kind;

    public UpgradeClickListener(EngageBaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String packageName = activity.getPackageName();
        activity.isActivityPerformed = true;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // No store app: the store's web page is opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
        if (kind == 0) {
            activity.exitApp();
        } else {
            PulsePreferencesUtility.INSTANCE.get(activity).edit()
                    .putString("View", ConfigurationCache.app_version).apply();
        }
    }
}
