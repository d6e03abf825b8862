// Stand-in for the Intune App SDK (not served here): PackageManager helper; hands on to android.content.pm.PackageManager.
package com.microsoft.intune.mam.client.content.pm;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.List;

public final class MAMPackageManagement {

    private MAMPackageManagement() {
    }

    public static List<ResolveInfo> queryIntentActivities(PackageManager pm, Intent intent, int flags) {
        return pm.queryIntentActivities(intent, flags);
    }

    public static PackageInfo getPackageInfo(PackageManager pm, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return pm.getPackageInfo(packageName, flags);
    }

    public static Drawable getApplicationIcon(PackageManager pm, ApplicationInfo info) {
        return pm.getApplicationIcon(info);
    }

    public static Intent getLaunchIntentForPackage(PackageManager pm, String packageName) {
        return pm.getLaunchIntentForPackage(packageName);
    }

    public static ResolveInfo resolveActivity(PackageManager pm, Intent intent, int flags) {
        return pm.resolveActivity(intent, flags);
    }
}
