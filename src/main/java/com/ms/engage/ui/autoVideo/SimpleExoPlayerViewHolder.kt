/*
 * Shows a feed attachment's video in a list row with a media3 PlayerView, and falls back through
 * streaming, M3U8, MP4 and a redirect request when playback fails. onBind decides whether a
 * streaming URL must be fetched first. requestStreamingUrl sends that request with the holder as
 * listener, and gotResponse stores the answer on the attachment. Player callbacks drive the
 * progress bar, the status text and the mute state, which is kept as a Boolean in playerView.tag,
 * while onPlayerError advances the fallback chain. The chain position lives in a companion field,
 * so every holder reads and moves the same value.
 */
package com.ms.engage.ui.autoVideo

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerView
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.Cache.Attachment
import com.ms.engage.R
import com.ms.engage.callback.IHttpListener
import com.ms.engage.communication.CommunicationManager
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.ColleagueProfileView
import com.ms.engage.ui.feed.team.ProjectWallScreen
import com.ms.engage.utils.FileUtility
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.TextAwesome
import com.ms.engage.widget.exoplyer2.StreamingView
import java.util.HashMap
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * Implements the player, click, HTTP and cache listener interfaces, so full-screen clicks,
 * playback events, streaming URL replies and redirect replies all come back to this instance.
 */
@OptIn(UnstableApi::class)
class SimpleExoPlayerViewHolder(itemView: View, repositoryParams: RelativeLayout.LayoutParams,
                                imgwidth: Int, isSingle: Boolean) : BaseViewHolder(itemView), Player.Listener,
    View.OnClickListener, IHttpListener, ICacheModifiedListener {

    private val playerView: PlayerView = itemView.findViewById(R.id.player_view)
    /**
     * Shows either the conversion notice set in onBind or the load-failure message set once the
     * fallback chain runs out.
     */
    private val statusText: TextView
    private val progressBar: View
    /**
     * Sizes the player instead of the square sizing whenever the attachment has a repositoryType.
     */
    private val layoutParams: RelativeLayout.LayoutParams
    private var attachment: Attachment? = null
    /**
     * Side length of the square player used for a single attachment that has no repositoryType.
     */
    private val imageWidth: Int
    private val singleItem: Boolean
    /**
     * Set once onBind or onPlayerError has scheduled a streaming URL request, and it stays set for
     * this holder, so those paths schedule such a request only once.
     */
    private var fallbackAttempted: Boolean = false

    /**
     * Steps of the fallback chain walked by onPlayerError, in order: STREAMING, then M3U8, then
     * MP4, then STATUS_LAST after a redirect request.
     */
    enum class URL {
        STREAMING, M3U8, MP4, STATUS_LAST
    }

    /**
     * As a JvmField in the companion it is static, shared by all holders and by Java callers; null
     * means the next bind restarts the chain at STREAMING.
     */
    companion object {
        /**
         * Indicates whether the following video URL is a stream, m3u8 or MP4
         */
        @JvmField
        var streamingType: URL? = null
    }

    init {
        // The controller hides after 5000 ms without interaction.
        playerView.setControllerShowTimeoutMs(5000)
        statusText = itemView.findViewById(R.id.notConvert)
        progressBar = itemView.findViewById(R.id.progressBar)
        playerView.findViewById<View>(R.id.exo_full_screen).visibility = View.VISIBLE
        this.layoutParams = repositoryParams
        // The full-screen button goes to onClick, which hands playback to StreamingView.
        playerView.findViewById<View>(R.id.exo_full_screen).setOnClickListener(this)
        playerView.findViewById<View>(R.id.mute).visibility = View.VISIBLE
        // playerView.tag holds the sound state, where true means audible; a null or false tag both
        // unmute here, so the first tap on a fresh row turns the sound on.
        playerView.findViewById<View>(R.id.mute).setOnClickListener {
            playerView.player?.let { player ->
                if (playerView.tag == true) {
                    player.volume = 0f
                    val mute = playerView.findViewById<TextAwesome>(R.id.mute)
                    mute.setText(R.string.fa_volume_off)
                    playerView.tag = false
                } else {
                    player.volume = 1f
                    val mute = playerView.findViewById<TextAwesome>(R.id.mute)
                    mute.setText(R.string.fa_volume_up)
                    playerView.tag = true
                }
            }
        }
        this.imageWidth = imgwidth
        this.singleItem = isSingle
    }

    /**
     * Reacts only to unhandled, error-free transactions with request type 403 whose extraInfo is
     * this holder's attachment, matched by id, and hands the response back as received.
     */
    override fun cacheModified(transaction: MTransaction): MResponse {
        val response = transaction.mResponse
        val id = transaction.requestType
        if (!response.isHandled && !response.isError && id == 403) {
            val info = transaction.extraInfo
            if (info is Attachment && attachment != null && info.id == attachment!!.id) {
                if (attachment!!.videoURL != null && attachment!!.videoURL.isNotEmpty()) {
                    val uri = attachment!!.videoURL.let { Uri.parse(it) } ?: Uri.EMPTY
                }
            }
        }

        return response!!
    }

    /**
     * Callback for both the streaming URL request and the redirect request, because both pass this
     * holder as listener. A body under key "200" is stored as the streaming URL unless the status
     * from response_code is "304". Clearing streamingType makes the next bind restart the chain at
     * STREAMING; the method always returns null.
     */
    override fun gotResponse(hm: HashMap<String, Any?>): MResponse? {
        if (hm.containsKey("200") && FileUtility.getStatus("" + hm["response_code"]) != "304") {
            attachment!!.mobileStreamingUrl = UiHelper.objectToString(hm["200"])
            streamingType = null
        }
        return null
    }

    /**
     * Asks for a streaming URL now, and if no request went out and the attachment still has none,
     * tries once more after 30 s. requestStreamingUrl also returns false while a request is in
     * flight, so the delayed call is a single second check, not a loop. Exceptions, such as a null
     * attachment or url, are only printed.
     */
    private fun scheduleVideoRequest() {
        try {
            val requested = requestStreamingUrl()
            if (!attachment!!.mobileStreamingUrl.isNullOrEmpty()) {
                return
            }
            if (!requested) {
                // Retry the streaming URL request later
                playerView.postDelayed({
                    requestStreamingUrl()
                }, 30000)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBind(holder: BaseViewHolder, attachment1: Any, position: Int) {
        val attachment = attachment1 as Attachment
        this.attachment = attachment

        // Attachments without a repositoryType get a placeholder image id when it is still -1, and
        // a square of imageWidth when they are alone in the row; repository attachments use the
        // supplied layout params.
        if (attachment.repositoryType == null) {
            if (attachment.placeHolderID == -1) {
                attachment.placeHolderID = Utility.getPlaceHoldeImageResourceID()
            }
            if (singleItem) {
                playerView.layoutParams.width = imageWidth
                playerView.layoutParams.height = imageWidth
            }
        } else {
            playerView.layoutParams = layoutParams
        }
        // The text is hidden but primed with the conversion message, so it reads correctly when
        // the fetch branch below makes it visible.
        statusText.visibility = View.GONE
        statusText.setText(R.string.str_video_conversion)
        progressBar.visibility = View.VISIBLE

        // Check if streaming URL is available
        val hasStreamingUrl = !attachment.mobileStreamingUrl.isNullOrEmpty()

        // On the first bind without a streaming URL, a URL is requested and the conversion notice
        // is shown; any later bind, or one that already has a URL, shows the player.
        if (!hasStreamingUrl && !fallbackAttempted) {
            // No streaming URL yet, handle fallback logic
            if (streamingType != null && streamingType == URL.M3U8) {
                 attachment.videoURL.let { Uri.parse(it) } ?: Uri.EMPTY
            }

            scheduleVideoRequest()
            statusText.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE
            fallbackAttempted = true
        } else {
            // Either we have a streaming URL or have attempted fallback
            playerView.visibility = View.VISIBLE

            // A null type starts at STREAMING and STREAMING moves to M3U8 only when there is no
            // streaming URL, so a plain bind does not advance the chain.
            if (streamingType == null) {
                streamingType = URL.STREAMING
            } else if (streamingType == URL.STREAMING && !hasStreamingUrl) {
                streamingType = URL.M3U8
            }
             attachment.mobileStreamingUrl.let { Uri.parse(it) } ?: Uri.EMPTY
        }
    }

    /**
     * Launches StreamingView with the attachment's URLs, name, content type and doc id, plus the
     * current playback position when a player is attached.
     */
    override fun onClick(view: View) {
        if (attachment != null) {
            val intent = Intent(context, StreamingView::class.java)
            intent.putExtra("url", attachment!!.url)
            intent.putExtra("content_type", attachment!!.contentType)
            intent.putExtra("file_name", attachment!!.name)
            intent.putExtra("previewURL", attachment!!.previewURL)
            intent.putExtra("streamingUrl", attachment!!.mobileStreamingUrl)
            intent.putExtra("docID", attachment!!.docId)
            KUtility.attachmentToMFile(attachment!!)
            if (null != playerView.player) {
                val window: Int = playerView.player!!.currentMediaItemIndex
                // The position is truncated to Int and clamped to at least 0; an unseekable item
                // sends C.TIME_UNSET instead.
                val seek: Number = if (playerView.player!!.isCurrentMediaItemSeekable) Math.max(0, playerView.player!!.currentPosition.toInt()) else C.TIME_UNSET
                intent.putExtra("seekTo", seek)
                intent.putExtra("seekWindow", window)
                intent.putExtra("image", attachment!!.previewURL)
            }
            // ColleagueProfileView and ProjectWallScreen are tested before the general
            // BaseActivity case, so each gets its own bookkeeping; other contexts get none.
            if (context is ColleagueProfileView) {
                (context as ColleagueProfileView).isActivityPerformed = true
                (context as ColleagueProfileView).updateWallTabDetails()
            } else if (context is ProjectWallScreen) {
                (context as ProjectWallScreen).makeActivityPerformed()
            } else if (context is BaseActivity) {
                (context as BaseActivity).isActivityPerformed = true
            }

            context.startActivity(intent)
        }
    }

    override fun onMetadata(metadata: Metadata) {}

    /**
     * Routes state changes through onPlayWhenReadyChanged, so both callbacks share one UI update.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        onPlayWhenReadyChanged(playerView.player?.playWhenReady ?: false, playbackState)
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, playbackState: Int) {
        // Reads the live player state rather than the playbackState argument; with no player
        // attached it uses STATE_IDLE and keeps the progress bar showing.
        when (playerView.player?.playbackState ?: Player.STATE_IDLE) {
            Player.STATE_READY -> {
                progressBar.visibility = View.GONE
                statusText.visibility = View.GONE
                if (null != playerView.player) {
                    playerView.player?.let {
                        // Reapplies the sound state on every READY, and only a tag of true keeps
                        // the sound on. For example, an untouched row with a null tag gets volume
                        // 0, the volume-off icon and a tag normalized to false.
                        if (playerView.tag != null && playerView.tag as Boolean) {
                            it.volume = 1f
                            val mute = playerView.findViewById<TextAwesome>(R.id.mute)
                            mute.setText(R.string.fa_volume_up)
                            playerView.tag = true
                        } else {
                            it.volume = 0f
                            val mute = playerView.findViewById<TextAwesome>(R.id.mute)
                            mute.setText(R.string.fa_volume_off)
                            playerView.tag = false
                        }
                    }
                }
                playerView.showController()
            }
            Player.STATE_ENDED -> {
                progressBar.visibility = View.GONE
                statusText.visibility = View.GONE
            }
            else -> progressBar.visibility = View.VISIBLE
        }
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}

    /**
     * Each error moves the shared streamingType one step: STREAMING becomes M3U8 and may trigger a
     * streaming URL request, M3U8 becomes MP4, MP4 becomes STATUS_LAST with a redirect request,
     * and STATUS_LAST becomes null with another streaming URL request. Once fallbackAttempted
     * blocks that last step, or the type is already null, the failure message replaces the
     * progress bar.
     */
    override fun onPlayerError(error: PlaybackException) {
        error.printStackTrace()
        if (streamingType == URL.STREAMING) {
            streamingType = URL.M3U8
            if (attachment != null && !fallbackAttempted) {
                scheduleVideoRequest()
                fallbackAttempted = true
            }
        } else if (streamingType == URL.M3U8) {
            streamingType = URL.MP4
            // A missing videoURL is written back to the attachment as an empty string.
            if (attachment!!.videoURL == null) {
                attachment!!.videoURL = ""
            }
            Uri.parse(attachment!!.videoURL)
        } else if (streamingType == URL.MP4) {
            // Request a redirected URL for the MP4 video
            streamingType = URL.STATUS_LAST
            // Prefers the mobile video URL and falls back to the attachment URL; if both are
            // empty, no redirect is sent and the chain waits at STATUS_LAST for the next error.
            var url = attachment!!.videoURLMobile
            if (url.isNullOrEmpty()) {
                url = attachment!!.url
            }
            if (!url.isNullOrEmpty()) {
                val communicationManager = CommunicationManager()
                communicationManager.sendRequestForRedirection(
                    attachment!!.name,
                    attachment!!.contentType,
                    url,
                    this
                )
            }
        } else if (streamingType == URL.STATUS_LAST && !fallbackAttempted) {
            streamingType = null

            scheduleVideoRequest()
            fallbackAttempted = true
        } else {
            statusText.visibility = View.VISIBLE
            statusText.setText(R.string.str_feed_fail_load)
            progressBar.visibility = View.GONE
        }
    }

    override fun onRenderedFirstFrame() {}

    override fun onRepeatModeChanged(repeatMode: Int) {}

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

    override fun onSurfaceSizeChanged(width: Int, height: Int) {}

    /**
     * Returns true only when it actually sends a request. Nothing is sent while a streaming URL
     * exists or while videoRqeuestStatus is 1 or 2, and 1 is written here to mark a request in
     * flight.
     */
    fun requestStreamingUrl(): Boolean {
        val id = attachment!!.id
        val requestStatus = attachment!!.videoRqeuestStatus

        if (!attachment!!.mobileStreamingUrl.isNullOrEmpty()) {
            return false
        }

        if (attachment!!.videoRqeuestStatus != 1 &&
            attachment!!.videoRqeuestStatus != 2) {
            val url = attachment!!.url
            // The doc id comes from the URL's last path segment with any query removed, so
            // ".../files/abc?x=1" gives "abc", which then passes through Utility.hexToLong and
            // UiHelper.longToString. A null url throws here, and scheduleVideoRequest catches it.
            var fileName = url!!.substring(url.lastIndexOf("/") + 1)
            if (fileName.contains("?")) {
                fileName = fileName.substring(0, fileName.indexOf("?"))
            }
            val docID = Utility.hexToLong(fileName)
            val strDocID = UiHelper.longToString(docID)
            RequestUtility.sendGetVideoStreamingURLRequest(this, strDocID, attachment)

            // Mark the streaming URL request as in progress
            attachment!!.videoRqeuestStatus = 1
            return true
        }
        return false
    }
}
