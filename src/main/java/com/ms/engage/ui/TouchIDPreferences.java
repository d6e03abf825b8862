package com.ms.engage.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.widget.MAToolBar;

/**
 * The PIN lock and touch ID settings (opened from the settings' passcode entry, "extraInfo" 1 when
 * the PIN is already required): a header over TouchIDFragment, which holds the settings and their
 * PIN flows.
 */
public class TouchIDPreferences extends BaseActivity {

    public MAToolBar uiHelper;
    public int extraInfo;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        extraInfo = getIntent().getIntExtra("extraInfo", 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        uiHelper = new MAToolBar(this, toolbar);
        uiHelper.setActivityName(getString(EngageApp.hasFingerPrintHardwareSupport == 1 ? R.string.touch_id_and_pin_str : R.string.str_pin), this, true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(container.getId(), new TouchIDFragment(), TouchIDFragment.TAG).commit();
        }
    }
}
