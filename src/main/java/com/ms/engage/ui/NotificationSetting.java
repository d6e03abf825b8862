/*
 * Lets the user turn three notification channels on or off and save them to the server, and hosts
 * the My Feed filter in the same activity. onMAMCreate seeds the switches from the settings
 * preferences, any toggle raises isSettingChanged, and the save button sends the three checked
 * states. The server answer reaches cacheModified and is passed as a message through mHandler to
 * handleUI. handleUI writes the switch states to the preferences only after a success, so the
 * preferences keep the last accepted values. Filter requests share the same two callbacks and are
 * forwarded to the filter fragment, which is found by its tag.
 */
package com.ms.engage.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.SettingPreferencesUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.widget.MAToast;
import com.ms.engage.widget.MAToolBar;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * The user's notification settings: whether notifications reach them by email, on the mobile and
 * on the desktop (saved with request 721), and the feed filter of My Feed, which opens
 * MyFeedFilterSettingsFragment over the main content (fragment_content shown, main_act_content
 * hidden). Leaving with unsaved changes asks first: "Discard" leaves (FinishActivityClickListener);
 * leaving the filter with unsaved changes asks the same and closes the filter
 * (RemoveFilterFragmentClickListener). A saved change answers RESULT_OK.
 */
public class NotificationSetting extends EngageBaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Request type checked in cacheModified and carried as arg1 to handleUI, which keeps this
     * screen's save apart from the filter fragment's requests.
     */
    public static final int UPDATE_NOTIFICATION_SETTINGS_REQUEST = 721;
    /**
     * Preference keys for the three switches. Each is read with a default of true, so a user with
     * nothing stored sees all three on.
     */
    public static final String NOTIFY_ON_EMAIL = "notify_on_email";
    public static final String NOTIFY_ON_MOBILE = "notify_on_mobile";
    public static final String NOTIFY_ON_DESKTOP = "notify_on_desktop";

    public SwitchCompat emailSwitch;
    public SwitchCompat mobileSwitch;
    public SwitchCompat desktopSwitch;
    /** Set when a switch was changed and not saved yet. */
    public boolean isSettingChanged;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.notification_setting);
        new MAToolBar(this, (Toolbar) findViewById(R.id.headerBar)).setActivityName(getString(R.string.str_notifications), (AppCompatActivity) this, true);

        // The switches are set here, before their listener is attached below, so loading the
        // stored values does not count as an unsaved change.
        SharedPreferences preferences = SettingPreferencesUtility.INSTANCE.get(this);
        emailSwitch = findViewById(R.id.notify_on_email_switch);
        mobileSwitch = findViewById(R.id.notify_on_mobile_switch);
        desktopSwitch = findViewById(R.id.notify_on_desktop_switch);
        emailSwitch.setChecked(preferences.getBoolean(NOTIFY_ON_EMAIL, true));
        mobileSwitch.setChecked(preferences.getBoolean(NOTIFY_ON_MOBILE, true));
        desktopSwitch.setChecked(preferences.getBoolean(NOTIFY_ON_DESKTOP, true));
        emailSwitch.setOnCheckedChangeListener(this);
        mobileSwitch.setOnCheckedChangeListener(this);
        desktopSwitch.setOnCheckedChangeListener(this);
        // The activity handles both clicks in onClick, which passes any other view to the base
        // activity's onClick.
        findViewById(R.id.feed_filter_setting).setOnClickListener(this);
        findViewById(R.id.save_notification_setting).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any toggle marks the screen changed, even one back to the saved value; only a successful
        // save clears the flag. Example: turning email off and on again still brings up the
        // discard dialog on back.
        isSettingChanged = true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feed_filter_setting) {
            openFeedFilter();
            return;
        }
        if (v.getId() == R.id.save_notification_setting) {
            saveSettings();
            return;
        }
        super.onClick(v);
    }

    /** Shows the My Feed filter over the main content; its TAG finds it again to close it. */
    public void openFeedFilter() {
        // The main content is hidden rather than removed, so the switches keep their state.
        // onBackPressed checks fragment_content's visibility together with the tag to decide
        // whether back closes the filter.
        findViewById(R.id.main_act_content).setVisibility(View.GONE);
        findViewById(R.id.fragment_content).setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_content, new MyFeedFilterSettingsFragment(), MyFeedFilterSettingsFragment.TAG)
                .commit();
    }

    public void saveSettings() {
        // The progress dialog is keyed "1", the same key handleUI dismisses when the save answer
        // arrives.
        ProgressDialogHandler.show(this, getString(R.string.processing_str), true, false, "1");
        // Sends the states as "true"/"false" strings. The preferences are left alone here and
        // written only after the server confirms.
        RequestUtility.updateUserNotificationSettings(this, String.valueOf(emailSwitch.isChecked()),
                String.valueOf(mobileSwitch.isChecked()), String.valueOf(desktopSwitch.isChecked()));
    }

    @Override
    public void onBackPressed() {
        // Back serves the filter first: if the filter is found and on screen, back closes it,
        // asking only when the filter has unsaved changes, and does not leave the activity in that
        // step.
        MyFeedFilterSettingsFragment filterFragment = (MyFeedFilterSettingsFragment) getSupportFragmentManager().findFragmentByTag(MyFeedFilterSettingsFragment.TAG);
        if (filterFragment != null && findViewById(R.id.fragment_content).getVisibility() == View.VISIBLE) {
            AppCompatDialog dialog = buildDiscardDialog();
            View.OnClickListener close = new RemoveFilterFragmentClickListener(this, dialog);
            if (!filterFragment.isFilterChanged) {
                // With no filter change, the close listener runs at once with a null view, and the
                // built dialog is never shown.
                close.onClick(null);
                return;
            }
            ((Button) dialog.findViewById(R.id.discard_btn_id)).setOnClickListener(close);
            dialog.show();
            return;
        }
        // With no unsaved switch change, back leaves directly, setting isActivityPerformed before
        // the base back handling.
        if (!isSettingChanged) {
            isActivityPerformed = true;
            super.onBackPressed();
            return;
        }
        // With unsaved switch changes, Discard finishes the activity through
        // FinishActivityClickListener, while Cancel only dismisses the dialog.
        AppCompatDialog dialog = buildDiscardDialog();
        ((Button) dialog.findViewById(R.id.discard_btn_id)).setOnClickListener(new FinishActivityClickListener(this, dialog, 0));
        dialog.show();
    }

    /** A dialog telling of unsaved changes, with "Cancel" (stays) and "Discard" (set by the caller). */
    public AppCompatDialog buildDiscardDialog() {
        // Built in code. Callers find the Discard button by discard_btn_id to attach their own
        // action, so that id must stay set.
        AppCompatDialog dialog = new AppCompatDialog(this, R.style.AppCompatAlertDialogStyle);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels for the screen density.
        int padding = UiUtility.dpToPx(this, 16);
        layout.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(this);
        message.setText(R.string.str_unsaved_setting_changes);
        layout.addView(message);
        Button cancel = new Button(this);
        cancel.setText(R.string.str_cancel);
        cancel.setOnClickListener(v -> dialog.dismiss());
        layout.addView(cancel);
        Button discard = new Button(this);
        discard.setId(R.id.discard_btn_id);
        discard.setText(R.string.discard);
        layout.addView(discard);
        dialog.setContentView(layout);
        return dialog;
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        // The base handling runs first, and its response is returned whatever the request type.
        MResponse response = super.cacheModified(transaction);
        int type = transaction.requestType;
        if (type == UPDATE_NOTIFICATION_SETTINGS_REQUEST) {
            // Posts what 1, arg1 the request type, arg2 4 on error or 3 on success, and obj the
            // error text, for handleUI.
            mHandler.sendMessage(mHandler.obtainMessage(1, type, response.isError ? 4 : 3, response.errorString));
        } else if (type == MyFeedFilterSettingsFragment.FEED_FILTER_VALUES_REQUEST || type == MyFeedFilterSettingsFragment.SAVE_FEED_SETTING_REQUEST) {
            // Filter fetch and save answers go to the filter fragment if its tag still finds it;
            // if it is gone, the answer is only returned.
            MyFeedFilterSettingsFragment filterFragment = (MyFeedFilterSettingsFragment) getSupportFragmentManager().findFragmentByTag(MyFeedFilterSettingsFragment.TAG);
            if (filterFragment != null) {
                filterFragment.onResponse(transaction, response);
            }
        }
        return response;
    }

    @Override
    public void handleUI(Message msg) {
        // Only arg2 4 is treated as failure; any other value counts as success.
        if (msg.what == 1 && msg.arg1 == UPDATE_NOTIFICATION_SETTINGS_REQUEST) {
            ProgressDialogHandler.dismiss(this, "1");
            if (msg.arg2 == 4) {
                // On failure the switches keep the user's choice and isSettingChanged stays true,
                // so back still asks before discarding.
                MAToast.makeText(this, (String) msg.obj, Toast.LENGTH_LONG);
                return;
            }
            // Stores the switch states the server accepted, written asynchronously by apply.
            SettingPreferencesUtility.INSTANCE.get(this).edit()
                    .putBoolean(NOTIFY_ON_EMAIL, emailSwitch.isChecked())
                    .putBoolean(NOTIFY_ON_MOBILE, mobileSwitch.isChecked())
                    .putBoolean(NOTIFY_ON_DESKTOP, desktopSwitch.isChecked())
                    .apply();
            isSettingChanged = false;
            // RESULT_OK tells the caller the settings were saved; the screen stays open.
            setResult(RESULT_OK);
            return;
        }
        // Filter messages go to the fragment's own handleUI; any other message falls to the base
        // activity.
        if (msg.what == 1 && (msg.arg1 == MyFeedFilterSettingsFragment.FEED_FILTER_VALUES_REQUEST || msg.arg1 == MyFeedFilterSettingsFragment.SAVE_FEED_SETTING_REQUEST)) {
            MyFeedFilterSettingsFragment filterFragment = (MyFeedFilterSettingsFragment) getSupportFragmentManager().findFragmentByTag(MyFeedFilterSettingsFragment.TAG);
            if (filterFragment != null) {
                filterFragment.handleUI(msg);
            }
            return;
        }
        super.handleUI(msg);
    }
}
