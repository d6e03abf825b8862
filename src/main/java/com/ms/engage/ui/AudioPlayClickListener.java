/*
 * The first tap on play prepares ShareScreen's shared mediaPlayer from the gallery item named by
 * the button's tag, sets the seek bar to the clip's length, and wires up seek-bar dragging and the
 * skip buttons. Later taps only pause or start the player. While it plays, the progress runnable
 * reposts itself every 200 ms on the seek bar and stops once the player is no longer playing. Any
 * failure while preparing or starting clears prepared, so the next tap prepares the clip again.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ms.engage.Cache.CustomGalleryItem;
import com.ms.engage.R;

import java.io.IOException;
import java.util.Locale;

/**
 * The play button of an audio attachment in ShareScreen (its tag is the attachment's index):
 * plays the recording, pauses and resumes it; while it plays the seek bar and elapsed time move,
 * and the back and forward buttons skip five seconds.
 */
public final class AudioPlayClickListener implements View.OnClickListener {

    /**
     * The skip step for the forward and backward buttons, in milliseconds.
     */
    private static final int SKIP_MS = 5000;

    public final ShareScreen screen;
    public final TextView playButton;
    public final ImageView forward;
    public final ImageView backward;
    public final SeekBar seekBar;
    public final TextView startDuration;
    public final TextView totalDuration;
    /**
     * Once set, taps reuse the prepared player instead of resetting it, so a paused clip resumes
     * where it stopped.
     */
    private boolean prepared;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // The screen may clear its player between posts, and then the update loop simply ends.
            if (screen.mediaPlayer == null) {
                return;
            }
            try {
                int position = screen.mediaPlayer.getCurrentPosition();
                seekBar.setProgress(position);
                startDuration.setText(time(position));
                if (screen.mediaPlayer.isPlaying()) {
                    seekBar.postDelayed(this, 200);
                } else if (position >= screen.mediaPlayer.getDuration() - 200) {
                    playButton.setText(R.string.fas_fa_play);
                }
            } catch (IllegalStateException e) {
                // The player was released.
            }
        }
    };

    public AudioPlayClickListener(ShareScreen screen, TextView playButton, ImageView forward, ImageView backward,
                                  SeekBar seekBar, TextView startDuration, TextView totalDuration) {
        this.screen = screen;
        this.playButton = playButton;
        this.forward = forward;
        this.backward = backward;
        this.seekBar = seekBar;
        this.startDuration = startDuration;
        this.totalDuration = totalDuration;
    }

    /**
     * The time is cut to whole seconds, then shown as minutes and seconds: 125400 ms gives
     * "02:05". Minutes do not roll over into hours, so 3725000 ms gives "62:05".
     */
    private static String time(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(View v) {
        if (screen.mediaPlayer == null) {
            return;
        }
        try {
            if (screen.mediaPlayer.isPlaying()) {
                screen.mediaPlayer.pause();
                playButton.setText(R.string.fas_fa_play);
                return;
            }
            if (!prepared) {
                // A button without an Integer tag plays the first item. An index past the end
                // throws, and the catch below handles it.
                int index = v.getTag() instanceof Integer ? (Integer) v.getTag() : 0;
                CustomGalleryItem item = screen.galleryItems.get(index);
                // reset comes first so the shared player accepts a new data source whatever state
                // it is in. prepare() blocks until the file is ready.
                screen.mediaPlayer.reset();
                screen.mediaPlayer.setDataSource(item.sdcardPath);
                screen.mediaPlayer.prepare();
                prepared = true;
                seekBar.setMax(screen.mediaPlayer.getDuration());
                totalDuration.setText(time(screen.mediaPlayer.getDuration()));
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                        // Only drags by the user seek. The progress runnable's setProgress calls
                        // arrive with fromUser false, so they do not loop back into seekTo.
                        if (fromUser) {
                            screen.mediaPlayer.seekTo(value);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar bar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar bar) {
                    }
                });
                // Both skips stay within 0 and the duration. At 27000 of a 30000 ms clip, forward
                // goes to 30000; at 3000, backward goes to 0.
                forward.setOnClickListener(b -> screen.mediaPlayer.seekTo(Math.min(screen.mediaPlayer.getCurrentPosition() + SKIP_MS, screen.mediaPlayer.getDuration())));
                backward.setOnClickListener(b -> screen.mediaPlayer.seekTo(Math.max(screen.mediaPlayer.getCurrentPosition() - SKIP_MS, 0)));
            }
            screen.mediaPlayer.start();
            playButton.setText(R.string.fas_fa_pause);
            // post rather than postDelayed, so the first progress update runs at once.
            seekBar.post(progress);
        } catch (IOException | IllegalStateException | IndexOutOfBoundsException e) {
            prepared = false;
            e.printStackTrace();
        }
    }
}
