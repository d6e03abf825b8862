/*
 * Builds, in code, a scrollable list of notification-category switches below a toolbar and a
 * fragment slot for the device push setting. KEYS and LABELS are parallel arrays read at the same
 * index, so they must keep the same length and order. Each switch reads its key with a default of
 * true. Every toggle writes its key, sends the notification update request and sets the result to
 * OK. When the system has notifications off for the app, the switches are still shown but
 * disabled.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;

import com.ms.engage.Cache.Cache;
import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.SettingPreferencesUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.MAToolBar;

/**
 * Which updates notify the user (the settings' in-app notification entry, result 102): one switch
 * a category, kept in the settings preferences under the keys the server update sends
 * (RequestUtility.sendUpdateNotificationRequest, request 132), each on unless turned off. A change
 * is saved and sent at once.
 */
public class NotificationsPreferences extends BaseActivity {
    /** The category preference keys, in screen order. */
    public static final String[] KEYS = {
            "status_updates_val_pref", "colleague_wall_updates_val_pref", "send_direct_messages",
            "team_wall_updates_val_pref", "task_updates_val_pref", "app_feeds_val_pref",
            "file_updates_val_pref", "team_chats_val_pref", "one_o_one_val_pref",
            "primary_updates_val_pref", "secondary_updates_val_pref", "mention_updates_val_pref"};
    /**
     * The label resource for each key, at the same index as in KEYS.
     */
    public static final int[] LABELS = {
            R.string.str_notify_status_updates, R.string.str_notify_colleague_wall, R.string.str_notify_direct_messages,
            R.string.str_notify_team_wall, R.string.str_notify_tasks, R.string.str_notify_app_feeds,
            R.string.str_notify_files, R.string.str_notify_team_chats, R.string.str_notify_one_on_one,
            R.string.str_notify_primary, R.string.str_notify_secondary, R.string.preference_mention_updates_notification};

    /**
     * Set in onMAMCreate before any switch listener can fire.
     */
    public SharedPreferences settingPreferences;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        settingPreferences = SettingPreferencesUtility.INSTANCE.get(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scroll = new ScrollView(this);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        // The device's push switch (NotificationPreferenceFragment) heads the categories.
        android.widget.FrameLayout push = new android.widget.FrameLayout(this);
        // A generated id gives the frame a unique container id for the fragment transaction.
        push.setId(android.view.View.generateViewId());
        list.addView(push);
        // The push fragment is committed into this frame, which heads the list because it is added
        // before the switches.
        getSupportFragmentManager().beginTransaction().add(push.getId(), new NotificationPreferenceFragment()).commit();
        // Height 0 with weight 1 lets the scroll view fill the space below the toolbar.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        new MAToolBar(this, toolbar).setActivityName(getString(R.string.str_notifications), this, true);

        int padding = UiUtility.dpToPx(this, 16f);
        // Read once at creation, so the enabled state does not follow a later system change while
        // this screen stays open.
        boolean allowed = NotificationManagerCompat.from(this).areNotificationsEnabled();
        for (int i = 0; i < KEYS.length; i++) {
            String key = KEYS[i];
            SwitchCompat row = new SwitchCompat(this);
            row.setText(LABELS[i]);
            row.setPadding(padding, padding, padding, padding);
            // Set before the listener is attached, so loading the stored value sends no request.
            row.setChecked(settingPreferences.getBoolean(key, true));
            row.setEnabled(allowed);
            // Each row's lambda captures that row's key, and each toggle sends one request;
            // setResult is repeated on every change and stays OK.
            row.setOnCheckedChangeListener((button, isChecked) -> {
                settingPreferences.edit().putBoolean(key, isChecked).apply();
                RequestUtility.sendUpdateNotificationRequest(this, this, true, Cache.responseHandler);
                setResult(Activity.RESULT_OK);
            });
            list.addView(row);
        }
    }
}
