package com.ms.engage.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ms.engage.R;
import com.ms.engage.widget.MAToolBar;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * The settings screen: its header (uiHelper, which also shows the progress of the requests the
 * settings send) over the settings list (PreferencesFragment).
 */
public class Preferences extends BaseActivity {

    public MAToolBar uiHelper;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        uiHelper = new MAToolBar(this, toolbar);
        uiHelper.setActivityName(getString(R.string.settings_str), this, true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(container.getId(), new PreferencesFragment(), "PreferencesFragment").commit();
        }
    }

    /**
     * The answers of the requests the settings list sends with this screen as listener (132, 133
     * notification settings, 417 their newer form, 425 language, 782 SMS phone, 783 SMS
     * subscription) go on to the list, which shows them: on the UI thread, as the list changes its rows and views (from
     * the request's thread the header's loader threw, and the screen then never laid out the SMS switch again).
     */
    @Override
    public MResponse cacheModified(MTransaction transaction) {
        MResponse response = super.cacheModified(transaction);
        int type = transaction.requestType;
        if (type == 132 || type == 133 || type == 417 || type == 425 || type == 782 || type == 783) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("PreferencesFragment");
            if (fragment instanceof PreferencesFragment) {
                runOnUiThread(() -> ((PreferencesFragment) fragment).cacheModified(transaction));
            }
        }
        return response;
    }

    /** Opens the app's page in the app store, where a newer version can be installed. */
    public void upgradeApp() {
        isActivityPerformed = true;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
