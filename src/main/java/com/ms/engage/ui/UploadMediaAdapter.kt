/*
 * Lays out `CustomGalleryItem` attachments as square tiles, each about half the screen wide.
 * `processView` loads a preview for each tile: a fixed drawable for audio, or a Fresco image of
 * the local file. `onBindViewHolder` then sets the scaling by MIME type and shows a play badge for
 * video. It also drives the status UI from the attachment's `status`. Status 1 shows a check, the
 * file size and a delete button. Statuses 2 and 3 show an info mark, a retry button and delete.
 * Any other status shows a progress overlay over a dimmed image. Every tap goes to the single
 * `clickListener`, which must tell tiles apart by the tapped view's tag.
 */
package com.ms.engage.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.ms.engage.Cache.CustomGalleryItem
import com.ms.engage.R
import com.ms.engage.databinding.MediaGalleryItemBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.utils.FileUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.FontDrawable

/**
 * An adapter class to support files upload.
 */
class UploadMediaAdapter(
    var context: Context,
    var attachmentList: ArrayList<CustomGalleryItem>,
    var clickListener: View.OnClickListener,
    var isMyRecordingFlow: Boolean,
    var isAddLibraryItemFlow: Boolean
) : RecyclerView.Adapter<UploadMediaAdapter.MediaGalleryItemHolder>() {

    /**
     * Tile edge in pixels: (display width − 24dp) / 2, using integer division. For example, with a
     * 1080px display and 24dp at 72px, the edge is (1080 − 72) / 2 = 504.
     */
    internal var width: Int =
        (UiUtility.getDisplayPixelWidth(context) - UiUtility.dpToPx(context, 24f)) /
                2

    /**
     * Focus point at horizontal centre and top edge, so `FOCUS_CROP` keeps the top of tall images.
     */
    private val focusPoint: PointF = PointF(0.5f, 0.0f)
    private val audioFocusPoint: PointF = PointF(0.5f, 0f)
    /**
     * One retry icon, white at 12dp, shared by every tile's retry button.
     */
    internal var retryDrawable : FontDrawable = FontDrawable.Builder(context, '\uF2F9', ResourcesCompat.getFont(context, R.font.fa_regular_400))
        .setColor(Color.WHITE).setSizeDp(12).build()

    override fun getItemCount(): Int = attachmentList.size

    /**
     * Loads the preview of the given item into the image view.
     */
    fun processView(
        image: SimpleDraweeView?,
        item: CustomGalleryItem

    ) {
        val mimeType = item.mimeType
        if (mimeType.contains("audio")) {
            image!!.setActualImageResource(R.drawable.doc_mp3)
        } else {
            if (item.sdcardPath != null && item.sdcardPath.length > 0) {
                val uri = "file://${item.sdcardPath}"
                val controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build()
                image!!.controller = controller
            } else {
                image!!.setImageURI("")
            }
        }
    }

    /**
     * Keeps a reference to the given list rather than a copy, and redraws every tile.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(attachmentList: ArrayList<CustomGalleryItem>) {
        this.attachmentList = attachmentList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MediaGalleryItemHolder, position: Int) {
        val item: CustomGalleryItem = attachmentList[position]

        val hierarchy = holder.binding.mediaImageFixed.hierarchy
        // The placeholder is set on every bind, before the new image is requested.
        hierarchy.setPlaceholderImage(MediaGalleryAdapter.getNextDrawable())

        processView(
            image = holder.binding.mediaImageFixed,
            item = item
        )

        val mimeType = item.mimeType

        // Audio tiles stretch the drawable to the square with `FIT_XY`. Other media crop around
        // `focusPoint`.
        if (mimeType.contains("audio")) {
            hierarchy.setActualImageFocusPoint(audioFocusPoint)
            hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_XY
        } else {
            hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FOCUS_CROP
            hierarchy.setActualImageFocusPoint(focusPoint)
        }

        // This video check ignores case, while the audio checks in this class are case-sensitive.
        if (mimeType.contains(other = "Video", ignoreCase = true)) {
            holder.binding.playImage.show()
        } else {
            holder.binding.playImage.hide()
        }

        val attachment = item.attachmemt
        if (attachment != null) {
            // Resets any rotation left on a recycled delete view.
            holder.binding.pinnedView.rotation = 0F
            when (attachment.status) {
                1 -> {
                    holder.binding.uploadStatusView.visibility = View.VISIBLE
                    holder.binding.uploadStatusView.setBackgroundResource(R.drawable.green_circle)
                    holder.binding.uploadStatusView.setText(R.string.far_fa_check)
                    holder.binding.bottomLayout.visibility = View.VISIBLE
                    // Status 1 clears the background, the retry drawable, the tag and the
                    // listener. These may remain from an earlier status-2/3 bind of this recycled
                    // view, and clearing them leaves the size label not clickable.
                    holder.binding.viewsCountView.setBackgroundResource(0)
                    holder.binding.viewsCountView.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        null,
                        null
                    )
                    holder.binding.viewsCountView.text = FileUtility.getFileSizeUI(item.fileSize)
                    holder.binding.viewsCountView.tag = null
                    holder.binding.viewsCountView.setOnClickListener(null)

                    holder.binding.pinnedView.setText(R.string.far_fa_trash_alt)
                    // The delete view's tag is the adapter position in the recording and
                    // library-item flows, and the item itself otherwise. The listener must
                    // therefore handle both an Int and a `CustomGalleryItem`.
                    holder.binding.pinnedView.tag = if (isMyRecordingFlow || isAddLibraryItemFlow) position else item
                    holder.binding.pinnedView.setOnClickListener { clickListener.onClick(it) }
                }

                2, 3 -> {
                    holder.binding.uploadStatusView.visibility = View.VISIBLE
                    holder.binding.uploadStatusView.setBackgroundResource(R.drawable.red_circle)
                    holder.binding.uploadStatusView.setText(R.string.far_fa_info)
                    holder.binding.bottomLayout.visibility = View.VISIBLE
                    holder.binding.viewsCountView.setBackgroundResource(R.color.theme_color)
                    holder.binding.viewsCountView.setText(R.string.str_retry)
                    holder.binding.viewsCountView.setCompoundDrawablesWithIntrinsicBounds(retryDrawable, null, null, null)
                    // The retry view is tagged with the item and shares `clickListener` with
                    // delete. The listener has to tell them apart by the view that was clicked.
                    holder.binding.viewsCountView.tag = item

                    holder.binding.viewsCountView.setOnClickListener { clickListener.onClick(it) }

                    holder.binding.pinnedView.setText(R.string.far_fa_trash_alt)
                    holder.binding.pinnedView.tag = if (isMyRecordingFlow || isAddLibraryItemFlow) position else item
                    holder.binding.pinnedView.setOnClickListener { clickListener.onClick(it) }
                }

                else -> {
                    // Statuses other than 1, 2 and 3 hide the status mark and the bottom bar. So
                    // does a missing attachment, below.
                    holder.binding.uploadStatusView.visibility = View.GONE
                    holder.binding.bottomLayout.visibility = View.GONE
                }
            }
        } else {
            holder.binding.uploadStatusView.visibility = View.GONE
            holder.binding.bottomLayout.visibility = View.GONE
        }

        val attachmentProgress: LinearLayout = holder.binding.attachmentProgress

        if (attachment != null) {
            // A second pass over `status`. Statuses 1–3 show the image at full opacity with no
            // progress view. Any other status dims the image to half opacity and shows progress.
            when (attachment.status) {
                1, 2, 3 -> {
                    attachmentProgress.hide()
                    holder.binding.mediaImageFixed.alpha = 1.0F
                }

                else -> {
                    // The progress helper is obtained from `CommonHelper` using the attachment's
                    // `viewId` and this layout. It is then given the attachment and its task to
                    // render progress.
                    val attachmentProgressHelper = CommonHelper.tagLayoutWithQueue(attachment.viewId, attachmentProgress)
                    attachmentProgressHelper.setProgressView(
                        attachment,
                        attachment.task,
                        attachmentProgress
                    )
                    attachmentProgress.show()
                    holder.binding.mediaImageFixed.alpha = 0.5F
                }
            }
        } else {
            attachmentProgress.hide()
            holder.binding.mediaImageFixed.alpha = 1.0F
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaGalleryItemHolder {
        return MediaGalleryItemHolder(
            binding = MediaGalleryItemBinding.inflate(LayoutInflater.from(context), parent, false)
        )
    }

    inner class MediaGalleryItemHolder(var binding: MediaGalleryItemBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * One-time setup for each holder. It hides the menu, the bottom bar, the variable image
         * and the status mark, and forces the fixed image into a width×width square.
         * `onBindViewHolder` then shows only what each status needs.
         */
        init {

            binding.moreActionMenu.hide()
            binding.bottomLayout.hide()
            binding.mediaImageFixed.show()
            binding.mediaImageVariable.hide()

            //set height and width of media item
            binding.mediaImageFixed.layoutParams.width = width
            binding.mediaImageFixed.layoutParams.height = width
            binding.mediaImageFixed.maxHeight = width
            binding.mediaImageFixed.maxWidth = width

            binding.uploadStatusView.hide()
        }
    }
}
