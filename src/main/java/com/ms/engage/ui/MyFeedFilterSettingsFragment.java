/*
 * Shows seven tab switches and a news-feed-filter switch, loads their values from the server and
 * saves them back. onCreateView binds the switches by index, so TAB_KEYS[i] and TAB_SWITCH_IDS[i]
 * name the same tab, then requests the current values. onResponse keeps a 440 reply's settings in
 * feedSettings and posts a message. handleUI then sets the switches with isBinding raised, so
 * those programmatic changes do not count as edits. Save sends the seven tab states, the stored
 * tab order and the filter switch.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.ms.engage.R;
import com.ms.engage.utils.PulsePreferencesUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.widget.MAToast;

import java.util.HashMap;

import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * The filter of My Feed, shown by NotificationSetting over its main content: which feed tabs
 * (the server's feed_tab_config: my_feeds, primary, secondary, unread, mentions, pinned,
 * activities) are on, and whether the news feed filter is enabled. The values come with request
 * 440 (the feed settings) and are saved with request 588, keeping the saved tab order. The host
 * activity passes the replies on (onResponse on the reply's thread, handleUI on the UI thread).
 */
public class MyFeedFilterSettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    public static final String TAG = "MyFeedFilterSettingsFragment";
    public static final int FEED_FILTER_VALUES_REQUEST = 440;
    public static final int SAVE_FEED_SETTING_REQUEST = 588;
    /** The keys of feed_tab_config, in the order request 588 sends them. */
    public static final String[] TAB_KEYS = {"my_feeds", "primary", "secondary", "unread", "mentions", "pinned", "activities"};
    /**
     * Must match TAB_KEYS in length and order, because the two arrays are paired by index.
     */
    public static final int[] TAB_SWITCH_IDS = {R.id.filter_my_feeds, R.id.filter_primary, R.id.filter_secondary,
            R.id.filter_unread, R.id.filter_mentions, R.id.filter_pinned, R.id.filter_activities};

    public final SwitchCompat[] tabSwitches = new SwitchCompat[TAB_KEYS.length];
    public SwitchCompat newsFeedFilterSwitch;
    public View progressBar;
    /** Set when a switch was changed by the user and not saved yet. */
    public boolean isFilterChanged;
    /**
     * True only while handleUI is setting the switches.
     */
    public boolean isBinding;
    /**
     * Null until a successful 440 reply carries a "data" map.
     */
    public HashMap<String, Object> feedSettings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_feed_filter_settings, container, false);
        for (int i = 0; i < TAB_KEYS.length; i++) {
            tabSwitches[i] = view.findViewById(TAB_SWITCH_IDS[i]);
            tabSwitches[i].setOnCheckedChangeListener(this);
        }
        newsFeedFilterSwitch = view.findViewById(R.id.filter_news_feed);
        newsFeedFilterSwitch.setOnCheckedChangeListener(this);
        progressBar = view.findViewById(R.id.progressBar);
        view.findViewById(R.id.save_feed_filter).setOnClickListener(this);
        // The spinner stays up until handleUI runs for the reply.
        progressBar.setVisibility(View.VISIBLE);
        // The host must be a BaseActivity, or this cast throws.
        RequestUtility.getFeedFilterValues((BaseActivity) requireActivity());
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isBinding) {
            isFilterChanged = true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_feed_filter) {
            // Slots 0 to 6 hold the tab states in TAB_KEYS order, slot 7 the tab order and slot 8
            // the filter switch.
            String[] params = new String[11];
            for (int i = 0; i < TAB_KEYS.length; i++) {
                params[i] = String.valueOf(tabSwitches[i].isChecked());
            }
            // Uses the saved tab order, or the default list when none has been stored.
            params[7] = PulsePreferencesUtility.INSTANCE.get(requireContext())
                    .getString("feed_tab_order", "PRIMARY_NEWS_FEED,MENTIONS,SECONDARY_NEWS_FEED,PINNED_FEEDS");
            params[8] = String.valueOf(newsFeedFilterSwitch.isChecked());
            progressBar.setVisibility(View.VISIBLE);
            RequestUtility.saveFeedSetting((BaseActivity) requireActivity(), params[0], params[1], params[2], params[3],
                    params[4], params[5], params[6], params[7], params[8]);
        }
    }

    /** Keeps the feed settings of a 440 reply ("data", or its "feed" map) for handleUI. */
    @SuppressWarnings("unchecked")
    public void onResponse(MTransaction transaction, MResponse response) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity == null) {
            return;
        }
        // Only successful 440 replies with a "data" map update feedSettings; every other reply
        // only posts its message.
        if (!response.isError && transaction.requestType == FEED_FILTER_VALUES_REQUEST && response.response.get("data") instanceof HashMap) {
            HashMap<String, Object> data = (HashMap<String, Object>) response.response.get("data");
            // The settings may be nested under "feed" or sit directly in "data".
            feedSettings = data.get("feed") instanceof HashMap ? (HashMap<String, Object>) data.get("feed") : data;
        }
        // arg2 is 3 for success and 4 for error; the host's handler delivers the message to
        // handleUI.
        activity.mHandler.sendMessage(activity.mHandler.obtainMessage(1, transaction.requestType, response.isError ? 4 : 3, response.errorString));
    }

    @SuppressWarnings("unchecked")
    public void handleUI(Message msg) {
        if (getView() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        // On error the switches keep their current state and the error text is toasted.
        if (msg.arg2 == 4) {
            MAToast.makeText(requireContext(), (String) msg.obj, Toast.LENGTH_LONG);
            return;
        }
        // A successful save clears the unsaved flag and sets RESULT_OK on the host without
        // finishing it.
        if (msg.arg1 == SAVE_FEED_SETTING_REQUEST) {
            isFilterChanged = false;
            requireActivity().setResult(android.app.Activity.RESULT_OK);
            return;
        }
        if (feedSettings == null) {
            return;
        }
        isBinding = true;
        HashMap<String, Object> tabConfig = feedSettings.get("feed_tab_config") instanceof HashMap
                ? (HashMap<String, Object>) feedSettings.get("feed_tab_config") : new HashMap<>();
        for (int i = 0; i < TAB_KEYS.length; i++) {
            // A tab is on unless its value reads "false" in any case; a missing key gives "null",
            // so it shows as on. For example, {unread=false} turns only unread off.
            tabSwitches[i].setChecked(!"false".equalsIgnoreCase(String.valueOf(tabConfig.get(TAB_KEYS[i]))));
        }
        // The opposite default: the filter is on only for "true", so a missing key means off.
        newsFeedFilterSwitch.setChecked("true".equalsIgnoreCase(String.valueOf(feedSettings.get("enable_news_feed_filter"))));
        isBinding = false;
    }
}
