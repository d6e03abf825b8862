/*
 * Logs playback state changes, playing changes, track changes and player errors. The class is both
 * a Player.Listener and an AnalyticsListener; the callbacks it does not override keep their
 * interface defaults. State and track messages go to the debug log, and errors go to the error log
 * with the exception attached.
 */
package com.ms.engage.widget.exoplyer2;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;

/**
 * Writes a player's state changes, track changes and errors to the log.
 */
@UnstableApi
public class EventLogger implements Player.Listener, AnalyticsListener {

	private static final String TAG = "EventLogger";

	private final MappingTrackSelector trackSelector;

	public EventLogger(MappingTrackSelector trackSelector) {
		this.trackSelector = trackSelector;
	}

	@Override
	public void onPlaybackStateChanged(int playbackState) {
		Log.d(TAG, "state " + stateName(playbackState));
	}

	@Override
	public void onIsPlayingChanged(boolean isPlaying) {
		Log.d(TAG, "playing " + isPlaying);
	}

	@Override
	public void onTracksChanged(@NonNull Tracks tracks) {
		// Logs 0 renderers when there is no track selector or it has no mapped track info yet.
		int renderers = trackSelector != null && trackSelector.getCurrentMappedTrackInfo() != null
				? trackSelector.getCurrentMappedTrackInfo().getRendererCount() : 0;
		Log.d(TAG, "tracks " + tracks.getGroups().size() + " groups, " + renderers + " renderers");
	}

	@Override
	public void onPlayerError(@NonNull PlaybackException error) {
		Log.e(TAG, "player error " + error.getErrorCodeName(), error);
	}

	private static String stateName(int state) {
		// Any value other than the four player states logs as "?".
		switch (state) {
			case Player.STATE_IDLE:
				return "IDLE";
			case Player.STATE_BUFFERING:
				return "BUFFERING";
			case Player.STATE_READY:
				return "READY";
			case Player.STATE_ENDED:
				return "ENDED";
			default:
				return "?";
		}
	}
}
