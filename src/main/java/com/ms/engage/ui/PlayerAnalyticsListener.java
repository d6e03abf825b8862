package com.ms.engage.ui;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.OptIn;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

/**
 * Playback events of the video messages of a chat: failures are written to the log with the
 * playback position they happened at.
 */
@OptIn(markerClass = UnstableApi.class)
public final class PlayerAnalyticsListener implements AnalyticsListener {

    private static final String TAG = "PlayerAnalyticsListener";

    @Override
    public void onPlayerError(@NonNull EventTime eventTime, @NonNull PlaybackException error) {
        Log.e(TAG, "Video message playback failed at " + eventTime.currentPlaybackPositionMs + " ms: "
                + error.getErrorCodeName(), error);
    }
}
