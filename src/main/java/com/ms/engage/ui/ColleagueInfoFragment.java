package com.ms.engage.ui;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ms.engage.Cache.AppManager;
import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.KeyValue;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.ProfileData;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;

import java.util.ArrayList;
import java.util.Timer;

/**
 * The Info tab of a profile (ColleagueProfileView, argument "colleagueId"): the colleague's custom
 * status, follow state, name pronunciation (played on tap, with an animated volume icon) and the
 * profile groups (ColleagueInfoRecyclerAdapter). On one's own profile the header's edit button
 * switches the groups to edit mode, where a group's header opens EditProfileScreen (result 1515).
 */
public class ColleagueInfoFragment extends Fragment {
    public static final String TAG = "ColleagueInfoFragment";

    public ColleagueProfileView profileActivity;
    public EngageUser colleague;
    public String colleagueId;
    public boolean inEditMode;
    public ColleagueInfoRecyclerAdapter adapter;
    public RecyclerView recyclerView;
    public TextView statusView;
    public TextView followView;
    public TextView chatView;
    public View audioLayout;
    public TextView volumeIcon;
    public boolean isAudioPlaying;
    public int volumeState = -1;
    public Timer volumeTimer = new Timer();
    public MediaPlayer mediaPlayer;
    public String pronunciationUrl;
    /** The following state the follow line last showed (null once the colleague is read again). */
    public Boolean shownFollowing;

    /** A coloured span with a click callback, for the clickable values of the info rows. */
    public abstract class CustomSpan extends ForegroundColorSpan {
        public CustomSpan(int color) {
            super(color);
        }

        public CustomSpan(Parcel src) {
            super(src);
        }

        public abstract void onClick(View view);
    }

    public class ClickableRoundedBackgroundSpan extends CustomSpan {
        public ClickableRoundedBackgroundSpan(int color) {
            super(color);
        }

        @Override
        public void onClick(View view) {
        }
    }

    public final BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        profileActivity = (ColleagueProfileView) getActivity();
        colleagueId = getArguments() != null ? getArguments().getString("colleagueId") : null;
        int padding = UiUtility.dpToPx(requireContext(), 16f);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        statusView = new TextView(requireContext());
        statusView.setPadding(padding, padding / 2, padding, padding / 2);
        root.addView(statusView);
        followView = new TextView(requireContext());
        followView.setPadding(padding, padding / 2, padding, padding / 2);
        // A tap follows or unfollows the colleague, as the screen's follow button does.
        followView.setOnClickListener(v -> profileActivity.handleFollowUnfollow());
        root.addView(followView);
        // Chat with the colleague (the screen's chat_btn), where chat is on and it is not one's own profile.
        chatView = new TextView(requireContext());
        chatView.setId(R.id.chat_btn);
        chatView.setText(R.string.str_send_im);
        chatView.setPadding(padding, padding / 2, padding, padding / 2);
        chatView.setOnClickListener(v -> profileActivity.onClick(v));
        root.addView(chatView);

        LinearLayout audioRow = new LinearLayout(requireContext());
        audioRow.setOrientation(LinearLayout.HORIZONTAL);
        audioRow.setPadding(padding, padding / 2, padding, padding / 2);
        volumeIcon = new TextView(requireContext());
        volumeIcon.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.fa_duotone_900));
        volumeIcon.setText(R.string.fad_fa_volume);
        audioRow.addView(volumeIcon);
        audioRow.setOnClickListener(v -> playPronunciation());
        audioLayout = audioRow;
        root.addView(audioRow);

        recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        refreshColleagueInfo();
        // The tab shows the cached colleague at once and asks for the full profile (474), which
        // the profile answer's handling (111, 426, 437, 474) draws.
        if (colleagueId != null && profileActivity != null) {
            RequestUtility.sendOfficeCardRequestNewV2(profileActivity, colleagueId, false, true, Cache.responseHandler, requireContext());
        }
        return root;
    }

    /** True on one's own profile, the only one that can be edited. */
    public final boolean isSelf() {
        return colleague != null && Engage.felixId != null && Engage.felixId.equals(colleague.id);
    }

    /** Reads the colleague again and redraws every part of the tab. */
    public void refreshColleagueInfo() {
        if (profileActivity == null) {
            return;
        }
        EngageUser cached = colleagueId == null ? null : MAColleaguesCache.getColleague(colleagueId);
        colleague = isSelf() && Engage.myUser != null ? Engage.myUser : cached != null ? cached : profileActivity.colleague;
        if (colleague == null || recyclerView == null) {
            return;
        }
        updateStatus();
        shownFollowing = null;
        updateFollowIcon(false);
        updatePronunciation();
        ArrayList<ProfileData> groups = colleague.fullProfile != null ? colleague.fullProfile : new ArrayList<>();
        adapter = new ColleagueInfoRecyclerAdapter(groups, requireContext(), inEditMode && isSelf());
        recyclerView.setAdapter(adapter);
    }

    /** Shows the colleague's custom status, if one is set and still valid. */
    public void updateStatus() {
        if (statusView == null || colleague == null) {
            return;
        }
        String status = colleague.customStatusModel != null && colleague.customStatusModel.isValidStatus()
                ? colleague.customStatusModel.getDisplayStatus() : "";
        statusView.setText(status);
        statusView.setVisibility(status.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows whether one follows the colleague and their follower counts; hidden on one's own
     * profile. animate is kept for the callers' flag: the line changes in place.
     */
    public void updateFollowIcon(boolean animate) {
        if (followView == null || colleague == null) {
            return;
        }
        chatView.setVisibility(AppManager.isMangoChat && !isSelf() ? View.VISIBLE : View.GONE);
        if (isSelf()) {
            followView.setVisibility(View.GONE);
            return;
        }
        boolean following = "Y".equalsIgnoreCase(colleague.IAmFollowing) || "true".equalsIgnoreCase(colleague.IAmFollowing);
        // A follow or unfollow changes only the flag (handleFollowUnfollow): the count changes with it.
        if (shownFollowing != null && shownFollowing != following && colleague.followerCount != null && !colleague.followerCount.isEmpty()) {
            colleague.followerCount = String.valueOf(Integer.parseInt(colleague.followerCount) + (following ? 1 : -1));
        }
        shownFollowing = following;
        StringBuilder text = new StringBuilder(getString(following ? R.string.following_txt : R.string.follow_txt));
        if (colleague.followerCount != null && !colleague.followerCount.isEmpty()) {
            text.append(" (").append(colleague.followerCount).append(")");
        }
        followView.setText(text);
        followView.setVisibility(View.VISIBLE);
    }

    /** The name pronunciation, a recording on the last-name field, if the colleague has one. */
    public final void updatePronunciation() {
        pronunciationUrl = null;
        if (colleague.fullProfile != null) {
            for (ProfileData group : colleague.fullProfile) {
                for (KeyValue field : group.other) {
                    if (field.isPronunciationEnable && field.pronunciationUrl != null && !field.pronunciationUrl.isEmpty()) {
                        pronunciationUrl = field.pronunciationUrl;
                    }
                }
            }
        }
        boolean show = pronunciationUrl != null && Utility.isServerVersion16_2(requireContext());
        audioLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Plays the pronunciation once; the volume icon cycles while it plays. */
    public final void playPronunciation() {
        if (pronunciationUrl == null || isAudioPlaying) {
            return;
        }
        try {
            stopAudio();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            mediaPlayer.setDataSource(pronunciationUrl);
            mediaPlayer.setOnPreparedListener(player -> {
                isAudioPlaying = true;
                player.start();
                volumeTimer = new Timer();
                volumeTimer.schedule(new VolumeIconAnimTask(this, volumeIcon), 0, 300);
            });
            mediaPlayer.setOnCompletionListener(player -> {
                isAudioPlaying = false;
                volumeTimer.cancel();
                volumeIcon.setText(R.string.fad_fa_volume);
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            isAudioPlaying = false;
            MAToast.makeText(requireContext(), e.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    public final void stopAudio() {
        isAudioPlaying = false;
        volumeTimer.cancel();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** Switches the groups between viewing and editing (own profile only); gives the new mode. */
    public boolean setEditMode() {
        inEditMode = isSelf() && !inEditMode;
        if (inEditMode) {
            // Editing reads the profile's groups as the edit mode gives them (437).
            RequestUtility.sendOfficeCardRequest(profileActivity, colleague.id, false, true, Cache.responseHandler, requireContext());
        }
        if (adapter != null) {
            adapter.setInEditMode(inEditMode);
            adapter.notifyDataSetChanged();
        }
        return inEditMode;
    }

    /** A push changed the colleague. */
    public void updateUIonPush() {
        refreshColleagueInfo();
    }

    /** The profile answers (111, 426, 474, 437): arg2 4 carries an error, else the data changed. */
    public void handleUI(Message message) {
        if (message.arg2 == 4) {
            if (message.obj != null && getContext() != null) {
                MAToast.makeText(requireContext(), message.obj.toString(), Toast.LENGTH_SHORT);
            }
            return;
        }
        if (getView() != null) {
            refreshColleagueInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1515: a group edited in EditProfileScreen; 300: the profile picture changed.
        if (requestCode == 1515 || requestCode == 300) {
            refreshColleagueInfo();
        }
    }

    @Override
    public void onDestroyView() {
        stopAudio();
        super.onDestroyView();
    }
}
