/*
 * The fragment's whole view is one switch, set from the stored preference. Its default is true
 * only when isSDKVersionLessThanAPI33 holds. Each toggle stores the new value and sends the update
 * with this fragment as its listener. cacheModified then picks out request 132 and posts a toast
 * runnable to the main thread.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.ms.engage.Cache.Cache;
import com.ms.engage.R;
import com.ms.engage.utils.PermissionUtil;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.SettingPreferencesUtility;
import com.ms.engage.utils.UiUtility;

import ms.imfusion.comm.ICacheModifiedListener;
import ms.imfusion.comm.MResponse;
import ms.imfusion.comm.MTransaction;

/**
 * Turns the device's push notifications on or off ("push_notification_pref"; on by default only
 * where no runtime permission is needed) and tells the server; its answer shows as a toast
 * (NotificationToastRunnable: 0 success, 1 error).
 */
public class NotificationPreferenceFragment extends Fragment implements ICacheModifiedListener, CompoundButton.OnCheckedChangeListener {

    /** The notification settings update (RequestUtility.sendUpdateNotificationRequest). */
    public static final int UPDATE_NOTIFICATION_REQUEST = 132;

    /**
     * cacheModified reads this when the answer arrives, so the success text follows the switch's
     * state at that moment, not at the time of the request.
     */
    public SwitchCompat pushSwitch;
    /**
     * Bound to the main looper, so the toast runnable runs on the UI thread whichever thread calls
     * cacheModified.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public Context getFragmentContext() {
        return getContext();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        pushSwitch = new SwitchCompat(requireContext());
        int padding = UiUtility.dpToPx(requireContext(), 16);
        pushSwitch.setPadding(padding, padding, padding, padding);
        pushSwitch.setText(R.string.str_notification);
        pushSwitch.setChecked(SettingPreferencesUtility.INSTANCE.get(requireContext())
                .getBoolean("push_notification_pref", PermissionUtil.isSDKVersionLessThanAPI33()));
        pushSwitch.setOnCheckedChangeListener(this);
        return pushSwitch;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The choice is stored before the request is sent, so the panel reopens showing the latest
        // toggle.
        SettingPreferencesUtility.INSTANCE.get(requireContext()).edit().putBoolean("push_notification_pref", isChecked).apply();
        // The application context is passed because the request can outlive this fragment.
        RequestUtility.sendUpdateNotificationRequest(requireContext().getApplicationContext(), this, isChecked, Cache.responseHandler);
    }

    @Override
    public MResponse cacheModified(MTransaction transaction) {
        MResponse response = transaction.mResponse;
        // A detached fragment has no context and getString would throw, so the response is then
        // returned without being marked handled.
        if (transaction.requestType == UPDATE_NOTIFICATION_REQUEST && getContext() != null) {
            response.isHandled = true;
            String message = response.isError ? response.errorString
                    : getString(pushSwitch.isChecked() ? R.string.notifications_enabled_str : R.string.notifications_disabled_str);
            // The last argument tells the runnable which kind of answer it shows: 1 for an error,
            // 0 for success.
            handler.post(new NotificationToastRunnable(this, message, response.isError ? 1 : 0));
        }
        return response;
    }
}
