package com.ms.engage.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ms.engage.service.AudioExoService

// The play/pause button of the podcast notification (KUtility.getPodcastPauseView): toggles the
// audio player.
class NotificationListner : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val player = AudioExoService.player ?: return
        if (player.isPlaying) player.pause() else player.play()
    }
}
