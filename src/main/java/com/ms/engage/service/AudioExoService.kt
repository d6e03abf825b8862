/*
 * Plays one audio stream at a time from a foreground service, through a single ExoPlayer kept in
 * the companion object. Each start command enters the foreground first, then loads the intent's
 * url into the existing player or a newly built one and plays it. A listener on that player swaps
 * the notification icon between pause and play. onDestroy and stopPlaying both release the player
 * and clear the shared reference.
 */
package com.ms.engage.service

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.ms.engage.R
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.Utility

/**
 * Plays a post's audio ("url", titled "name" in the start intent) in the foreground, with a
 * notification whose button pauses and resumes it. The screens show [player] in their bottom
 * player while it exists; [stopPlaying] ends it.
 */
class AudioExoService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra("url")
        // Entering the foreground comes before the url check, so even a start that stops at once
        // has called startForeground, which a service started through startForegroundService must
        // do.
        startForegroundWithNotification(R.drawable.pause_white)
        if (url.isNullOrEmpty()) {
            stopSelf()
            return START_NOT_STICKY
        }
        name = intent.getStringExtra("name") ?: ""
        // An existing player is reused and its item replaced, so a second start switches the
        // audio; the listener is attached only when the player is built, so it is never added
        // twice.
        val exoPlayer = player ?: ExoPlayer.Builder(this).build().also { created ->
            player = created
            created.addListener(object : Player.Listener {
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    showNotification(if (isPlaying) R.drawable.pause_white else R.drawable.play_white)
                }

                override fun onPlaybackStateChanged(playbackState: Int) {
                    if (playbackState == Player.STATE_ENDED) showNotification(R.drawable.play_white)
                }
            })
        }
        exoPlayer.setMediaItem(MediaItem.fromUri(url))
        exoPlayer.prepare()
        exoPlayer.play()
        // If the system kills the service, it is not recreated on its own, so playback does not
        // resume by itself.
        return START_NOT_STICKY
    }

    private fun buildNotification(icon: Int) = NotificationCompat.Builder(this, Utility.getNotificationChannel(0))
        .setSmallIcon(Utility.getNotificationIcon(this))
        .setCustomContentView(KUtility.getPodcastPauseView(this, icon))
        .setOngoing(true)
        .setOnlyAlertOnce(true)
        .build()

    private fun startForegroundWithNotification(icon: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Utility.buildNotificationChannels(this, getSystemService(NotificationManager::class.java))
        }
        // The same NOTIFICATION_ID is used here and in showNotification, so each icon change
        // replaces the foreground notification instead of adding another.
        ServiceCompat.startForeground(
            this, NOTIFICATION_ID, buildNotification(icon),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK else 0
        )
    }

    private fun showNotification(icon: Int) {
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(NOTIFICATION_ID, buildNotification(icon))
    }

    override fun onDestroy() {
        player?.release()
        player = null
        super.onDestroy()
    }

    companion object {
        private const val NOTIFICATION_ID = 4951

        /** The playing (or paused) audio, null when none. */
        @JvmField
        var player: ExoPlayer? = null

        /** The title of the audio playing. */
        var name: String = ""

        fun getPlayer(): ExoPlayer? = player

        /** Stops and releases the audio and ends the service. */
        fun stopPlaying(context: Context?) {
            player?.release()
            player = null
            // Release happens before stopService, so onDestroy then finds player null and skips a
            // second release.
            context?.stopService(Intent(context, AudioExoService::class.java))
        }
    }
}
