package com.ms.engage.ui.chat;

import android.app.Dialog;

import androidx.fragment.app.Fragment;

import com.ms.engage.R;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.TimeUtility;
import com.ms.engage.utils.UiUtility;

import ms.imfusion.model.MConversation;

/**
 * What the chat lists share: muting a chat's notifications for a while. The choices
 * (MUTE_OPTIONS) show in muteDialog; the one tapped (ChatItemClickListener kind 0) is sent as the
 * mute's start, end (seconds; "0" for no end) and the time zone offset.
 */
public class MAChatListBaseFragment extends Fragment {

    public static final int[] MUTE_OPTIONS = {R.string.str_mute_one_hour, R.string.str_mute_eight_hours,
            R.string.str_mute_one_day, R.string.str_mute_until_unmuted};
    /** The length of each choice in hours; 0 mutes until unmuted. */
    public static final int[] MUTE_HOURS = {1, 8, 24, 0};

    public Dialog muteDialog;

    public void showMuteDialog(MConversation conversation) {
        muteDialog = UiUtility.showMuteDialog(MUTE_OPTIONS, requireActivity(), new ChatItemClickListener(0, this, conversation));
        if (UiUtility.isActivityAlive(getActivity())) {
            muteDialog.show();
        }
    }

    public void handleMuteConversation(int which, MConversation conversation) {
        if (!(getActivity() instanceof BaseActivity) || which < 0 || which >= MUTE_HOURS.length) {
            return;
        }
        BaseActivity activity = (BaseActivity) getActivity();
        long start = System.currentTimeMillis() / 1000;
        String end = MUTE_HOURS[which] == 0 ? "0" : String.valueOf(start + MUTE_HOURS[which] * 3600L);
        RequestUtility.sendMuteConversationRequest(conversation.id, String.valueOf(start), end,
                String.valueOf(TimeUtility.getTimeZoneOffset()), activity, activity.getIHttpTransactionListener());
    }
}
