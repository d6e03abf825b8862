/*
 * Plays one media URL full screen. onMAMCreate builds the toolbar and the player view, picks the
 * URL and reads the start position, taking saved state first and the intent extra second. onStart
 * creates a player when none exists and seeks to that position. onStop releases the player and
 * keeps the position it reached in startPosition, so the next onStart resumes from there. On
 * finish, the last position goes back to the caller as the result.
 */
package com.ms.engage.widget.exoplyer2

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.widget.MAToolBar

/**
 * The full-screen player of videos and audio files. It plays the mobile streaming URL when there
 * is one, else the video URL, else the file URL, from the position ("seekTo", "seekWindow") the
 * inline player had reached; on leaving it hands the position reached back as "seekTo".
 */
class StreamingView : EngageBaseActivity() {

    lateinit var headerBar: MAToolBar
    private var player: ExoPlayer? = null
    private lateinit var playerView: PlayerView
    /**
     * Stays empty when the intent has none of the three URLs; onStart then never creates a player.
     */
    private var mediaUrl: String = ""
    private var startPosition: Long = C.TIME_UNSET

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        val toolbar = Toolbar(this)
        root.addView(toolbar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        playerView = PlayerView(this)
        root.addView(playerView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)

        val extras = intent.extras ?: Bundle()
        headerBar = MAToolBar(this, toolbar)
        headerBar.setActivityName(extras.getString("file_name") ?: "", this, true)
        // Takes the first of the three extras that is neither null nor empty, in the order shown.
        mediaUrl = listOf(extras.getString("streamingUrl"), extras.getString("videoURL"), extras.getString("url"))
            .firstOrNull { !it.isNullOrEmpty() } ?: ""
        // Once a saved state exists it is used even if it lacks the key, which gives TIME_UNSET.
        // The extra is read as any Number, so both Int and Long values work.
        startPosition = savedInstanceState?.getLong("seekTo", C.TIME_UNSET)
            ?: extras.get("seekTo")?.let { (it as Number).toLong() } ?: C.TIME_UNSET
    }

    override fun onStart() {
        super.onStart()
        // The null check keeps a repeated onStart from creating a second player.
        if (player == null && mediaUrl.isNotEmpty()) {
            val exoPlayer = ExoPlayer.Builder(this).build()
            playerView.player = exoPlayer
            exoPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(mediaUrl)))
            // An unset or zero position starts playback from the beginning.
            if (startPosition != C.TIME_UNSET && startPosition > 0) {
                exoPlayer.seekTo(startPosition)
            }
            exoPlayer.playWhenReady = true
            exoPlayer.prepare()
            player = exoPlayer
        }
    }

    /**
     * Releasing here also stores the position reached, which onStart and onMAMSaveInstanceState
     * use next.
     */
    override fun onStop() {
        releasePlayer()
        super.onStop()
    }

    override fun onMAMSaveInstanceState(outState: Bundle) {
        super.onMAMSaveInstanceState(outState)
        // After onStop the player is null, so the position that releasePlayer stored is saved
        // instead.
        outState.putLong("seekTo", player?.currentPosition ?: startPosition)
    }

    private fun releasePlayer() {
        player?.let {
            // The position is read before release, while the player can still report it.
            startPosition = it.currentPosition
            it.release()
        }
        player = null
        playerView.player = null
    }

    override fun finish() {
        // Uses the same fallback as state saving, so a player that is already released still hands
        // back its last position.
        setResult(RESULT_OK, Intent().putExtra("seekTo", player?.currentPosition ?: startPosition))
        super.finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button goes through finish(), so the position is returned just as it
        // is on back.
        if (item.itemId == android.R.id.home) {
            isActivityPerformed = true
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
