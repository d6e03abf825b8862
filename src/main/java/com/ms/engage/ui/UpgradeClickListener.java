package com.ms.engage.ui;

import android.content.DialogInterface;

import com.ms.engage.Cache.ConfigurationCache;
import com.ms.engage.utils.PulsePreferencesUtility;

/**
 * "Upgrade" button of the upgrade dialogs: hands on to EngageBaseActivity.downloadAppUpgrade, which
 * opens the configuration's download_url (a store link in the store, a package through the download
 * manager). Kind 0 is the mandatory upgrade, whose dialog comes back on every start until the app
 * is upgraded. Kind 1 is the optional upgrade: the offered version is remembered as seen, so the
 * dialog is not shown again for it.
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
        if (kind != 0) {
            PulsePreferencesUtility.INSTANCE.get(activity).edit()
                    .putString("View", ConfigurationCache.app_version).apply();
        }
        // The screen stays while the storage permission is asked for (its answer starts the
        // download again); once the package is queued, downloadAppUpgrade leaves the app.
        activity.downloadAppUpgrade();
    }
}
