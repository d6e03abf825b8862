/*
 * Dismisses the filter-removal dialog and takes NotificationSetting back from the filter settings
 * fragment to its main screen. The main content view is made visible and the fragment container is
 * hidden. The fragment found under MyFeedFilterSettingsFragment.TAG is then removed in a
 * transaction.
 */
package com.ms.engage.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.FragmentManager;

import com.ms.engage.R;

public final class RemoveFilterFragmentClickListener implements View.OnClickListener {
    public final AppCompatDialog filterRemoveDialog;
    public final NotificationSetting setting;

    public RemoveFilterFragmentClickListener(NotificationSetting setting, AppCompatDialog appCompatDialog) {

        this.filterRemoveDialog = appCompatDialog;
        this.setting = setting;
    }

    @Override
    public final void onClick(View v) {
        this.filterRemoveDialog.dismiss();
        NotificationSetting settingLocal = this.setting;
        // The visibility swap happens right away on the current thread, before the removal
        // transaction below is even built.
        this.setting.findViewById(R.id.main_act_content).setVisibility(View.VISIBLE);
        settingLocal.findViewById(R.id.fragment_content).setVisibility(View.GONE);
        FragmentManager fragmentManager = settingLocal.getSupportFragmentManager();
        if (fragmentManager != null) {
            // commit() schedules the removal rather than running it at once, so the fragment is
            // detached after this click handler returns.
            fragmentManager.beginTransaction().remove(this.setting.getSupportFragmentManager().findFragmentByTag(MyFeedFilterSettingsFragment.TAG)).commit();
        }
    }
}
