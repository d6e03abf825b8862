package com.ms.engage.utils

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.EngageApp

// The video players inside lists (feeds, comments, chat): the one most in view plays, the rest
// pause, and leaving a screen releases them all.
@androidx.annotation.OptIn(markerClass = [UnstableApi::class])
object ExoPlayerUtil {

    // Every PlayerView under the view, nested lists included.
    private fun playerViews(view: View, out: MutableList<PlayerView> = ArrayList()): MutableList<PlayerView> {
        if (view is PlayerView) {
            out.add(view)
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) playerViews(view.getChildAt(i), out)
        }
        return out
    }

    // The part of the view on screen, 0 to 1.
    private fun visibleFraction(view: View): Float {
        val rect = Rect()
        if (!view.getGlobalVisibleRect(rect) || view.height == 0) return 0f
        return rect.height().toFloat() / view.height
    }

    @JvmStatic
    fun pauseAll(recyclerView: RecyclerView) {
        playerViews(recyclerView).forEach { it.player?.playWhenReady = false }
    }

    @JvmStatic
    fun releaseAllPlayer(recyclerView: RecyclerView) {
        playerViews(recyclerView).forEach {
            it.player?.release()
            it.player = null
        }
    }

    /** Releases the players of one attachment gallery. */
    @JvmStatic
    fun releasePlayers(recyclerView: RecyclerView?) {
        recyclerView?.let { releaseAllPlayer(it) }
    }

    /** Plays the player most in view (at least half shown) and pauses the others. */
    @JvmStatic
    fun onScroll(recyclerView: RecyclerView) {
        val views = playerViews(recyclerView)
        val best = views.filter { it.player != null }.maxByOrNull { visibleFraction(it) }
        views.forEach { view ->
            view.player?.playWhenReady = view === best && visibleFraction(view) >= 0.5f
        }
    }

    /** As onScroll, for a list scrolled by the user. */
    @JvmStatic
    fun onScrollView(recyclerView: RecyclerView) = onScroll(recyclerView)

    /** As onScroll, after the list has laid out its rows. */
    @JvmStatic
    fun playVideosSmoothly(recyclerView: RecyclerView) = onScroll(recyclerView)

    /** Plays the best visible video when asked, else pauses them all. */
    @JvmStatic
    fun updatedVideoPlayStateScrollView(recyclerView: RecyclerView, isNeedToPlay: Boolean) {
        if (isNeedToPlay) onScroll(recyclerView) else pauseAll(recyclerView)
    }

    /** Renderers that use the device's decoders and fall back to the bundled ones. */
    @JvmStatic
    fun getDefaultRenderersFactory(context: Context): DefaultRenderersFactory =
        DefaultRenderersFactory(context).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
            .setEnableDecoderFallback(true)

    /** A media source for a URI (http(s), content or file). */
    @JvmStatic
    fun buildMediaSource(uri: Uri): MediaSource {
        val context = EngageApp.baseAppIntsance.get()!!.applicationContext
        return ProgressiveMediaSource.Factory(DefaultDataSource.Factory(context))
            .createMediaSource(MediaItem.fromUri(uri))
    }
}
