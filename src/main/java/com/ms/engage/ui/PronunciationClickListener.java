/*
 * One listener class serves three kinds of tap on the name pronunciation, fixed by the kind given
 * at construction, and it works on state the EditProfileFragment holds: its bottom sheet, media
 * player, pronunciation url and id, and dirty flag. The play and delete paths share stopPlayer,
 * which stops, releases and nulls the fragment's player, so a new player is only made after the
 * old one is gone. Deleting clears the url and id, marks the profile changed and redraws the
 * pronunciation row.
 */
package com.ms.engage.ui;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import com.ms.engage.widget.MAToast;

/**
 * Taps on the name pronunciation of the profile edit (EditProfileFragment, last-name row).
 * kind 0: a choice in the recording's options sheet (item code 1 records again, 2 deletes the
 * recording); kind 1: the recording plays, or stops when playing; kind 2: no recording yet, the
 * recorder opens.
 */
public final class PronunciationClickListener implements View.OnClickListener {
    /**
     * These match the codes PronunciationTouchListener sets on its two menu items.
     */
    public static final int CODE_RECORD_AGAIN = 1;
    public static final int CODE_DELETE = 2;

    public final EditProfileFragment fragment;
    public final int kind;

    public PronunciationClickListener(EditProfileFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                // The sheet closes before the chosen action runs; dismiss is called only while it
                // is attached.
                if (fragment.bottomSheetMenu.isAdded()) {
                    fragment.bottomSheetMenu.dismiss();
                }
                // The item code travels in the view's tag; a missing or non-Integer tag becomes 0,
                // matches neither code, and the tap only closes the sheet.
                int code = view.getTag() instanceof Integer ? (Integer) view.getTag() : 0;
                if (code == CODE_RECORD_AGAIN) {
                    fragment.showAudioRecorder();
                } else if (code == CODE_DELETE) {
                    // Playback stops before the url is cleared, so the deleted recording does not
                    // keep playing.
                    stopPlayer();
                    fragment.pronunciationUrl = "";
                    fragment.pronunciationId = "";
                    fragment.isDirty = true;
                    fragment.updatePronunciationView(fragment.addPronunciationView, fragment.pronounceLabelView);
                }
                break;
            case 1:
                // A tap while playing stops and releases the player instead of restarting it.
                if (fragment.mediaPlayer != null && fragment.mediaPlayer.isPlaying()) {
                    stopPlayer();
                    return;
                }
                try {
                    // Any earlier player, even an idle one reset after completion, is released
                    // before a new one is made.
                    stopPlayer();
                    MediaPlayer player = new MediaPlayer();
                    fragment.mediaPlayer = player;
                    player.setDataSource(fragment.pronunciationUrl);
                    // Preparation runs in the background and playback starts in its callback; on
                    // completion the player is reset, so the next tap finds it not playing and
                    // builds a fresh one.
                    player.setOnPreparedListener(MediaPlayer::start);
                    player.setOnCompletionListener(MediaPlayer::reset);
                    player.prepareAsync();
                } catch (Exception e) {
                    // A bad url or a player failure shows the exception message as a short toast.
                    MAToast.makeText(fragment.requireContext(), e.getMessage(), Toast.LENGTH_SHORT);
                }
                break;
            // Kind 2, and any other kind, opens the recorder.
            default:
                fragment.showAudioRecorder();
                break;
        }
    }

    private void stopPlayer() {
        if (fragment.mediaPlayer != null) {
            if (fragment.mediaPlayer.isPlaying()) {
                fragment.mediaPlayer.stop();
            }
            fragment.mediaPlayer.release();
            fragment.mediaPlayer = null;
        }
    }
}
