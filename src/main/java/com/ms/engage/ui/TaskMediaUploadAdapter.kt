/*
 * A RecyclerView adapter that shows a task's attachments as square thumbnail tiles, each with its
 * upload state. onCreateViewHolder inflates the tile, and the holder sizes it from the shared
 * width. onBindViewHolder calls processView to choose the image source, then sets scaling, the
 * video play icon, the status badge, the delete and retry controls and the progress overlay from
 * the attachment's status. setData swaps the whole list and rebinds every tile. isFormFlow and
 * readOnlyMode change which controls appear and what the delete button's tag holds.
 */
package com.ms.engage.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.ms.engage.Cache.CustomGalleryItem
import com.ms.engage.R
import com.ms.engage.databinding.AttachmentItemLayoutBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.utils.FileUtility
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.FontDrawable

/**
 * attachmentList is kept by reference and read by position at bind time. isFormFlow changes the
 * tile margin, the file-icon rule in processView and the delete tag. readOnlyMode hides the edit
 * controls and routes image taps to a sub-menu listener.
 */
class TaskMediaUploadAdapter(
    var context: Context,
    var attachmentList: ArrayList<CustomGalleryItem>,
    var isFormFlow: Boolean = false,
    private val readOnlyMode: Boolean = false,
    var questionId: String = "",
    var clickListener: View.OnClickListener
) : RecyclerView.Adapter<TaskMediaUploadAdapter.AttachmentItemHolder>(){

    /**
     * Tile side in pixels: screen width minus 24dp, integer-halved so two tiles fit per row. For
     * example, a 1080px screen at density 3 gives (1080 - 72) / 2 = 504. It is computed once, when
     * the adapter is built.
     */
    internal var width = (UiUtility.getDisplayPixelWidth(context) - UiUtility.dpToPx(context, 24f)) / 2
    /**
     * Both focus points end up at top-centre (0.5, 0.0), so FOCUS_CROP keeps the top of tall
     * images visible.
     */
    private val focusPoint = PointF()
    private val audioFocusPoint = PointF(0.5f, 0.0f)
    /**
     * A white 12dp font glyph, drawn as the left compound drawable of the retry button in the
     * failed states.
     */
    internal var retryDrawable = FontDrawable.Builder(
        context, 0xf2f9.toChar(), ResourcesCompat.getFont(context, R.font.fa_regular_400)
    ).setColor(Color.WHITE).setSizeDp(12).build()

    /**
     * These paddings are handed to KUtility.setVideoPlayIcon for the play overlay on finished
     * video tiles.
     */
    var topBottomPadding: Int = UiUtility.dpToPx(context, 5f)
    var startPadding: Int = UiUtility.dpToPx(context, 9f)
    var endPadding: Int = UiUtility.dpToPx(context, 6f)

    init {
        focusPoint.set(0.5f, 0.0f)
    }

    override fun getItemCount(): Int {
        return attachmentList.size
    }

    /**
     * The source is chosen in this order: audio gets a fixed mp3 drawable. A "file" mime type
     * outside form flow gets an icon picked from the attachment name. Otherwise a non-empty
     * sdcardPath wins over the attachment's previewURL. If neither exists, the image is reset.
     * image must be non-null on every path.
     */
    fun processView(image: SimpleDraweeView?, item: CustomGalleryItem) {
        val mimeType = item.mimeType
        if (mimeType.contains("audio")) {
            image!!.setActualImageResource(R.drawable.doc_mp3)
        } else if (item.mimeType.contains("file") && !isFormFlow) {
            image!!.setActualImageResource(
                FileUtility.getChatImageFromExtension(
                    item.attachmemt.name
                )
            )
        } else {
            if (null != item.sdcardPath && item.sdcardPath.isNotEmpty()) {
                val contentType = item.attachmemt.contentType
                // Local files are loaded from their own uri, everything else from the sdcard path
                val uri = if (contentType.contains("file")) item.uri else "file://" + item.sdcardPath

                // Auto-play lets animated images such as GIFs play in the tile.
                val controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri).setAutoPlayAnimations(true).build()
                image!!.controller = controller
                // Returning here keeps a local image from being replaced by the remote preview
                // below.
                return
            }

            if (null != item.attachmemt) {
                if (null != item.attachmemt.previewURL && item.attachmemt.previewURL.isNotEmpty()) {
                    // Progressive rendering lets a large preview appear in stages while it
                    // downloads.
                    val imageurl = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(item.attachmemt.previewURL))
                        .setProgressiveRenderingEnabled(true)
                        .build()
                    val controller: AbstractDraweeController<*, *> = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageurl)
                        .setAutoPlayAnimations(true)
                        .build()
                    image!!.controller = controller
                    return
                }
            }
            image!!.setImageURI("")
        }
    }

    /**
     * The new list replaces the old reference instead of being copied. Every tile is rebound,
     * because no per-item diff is computed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(attachmentList: ArrayList<CustomGalleryItem>) {
        this.attachmentList = attachmentList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: AttachmentItemHolder, position: Int) {
        val item: CustomGalleryItem = attachmentList[position]
        val hierarchy: GenericDraweeHierarchy = holder.binding.mediaImageFixed.hierarchy
        // The placeholder is set before processView so that something shows while Fresco loads the
        // real image.
        hierarchy.setPlaceholderImage(MediaGalleryAdapter.getNextDrawable())
        processView(holder.binding.mediaImageFixed, item)
        // Audio stretches its icon with FIT_XY. All other media crop around the top-centre focus
        // point.
        if (item.mimeType.contains("audio")) {
            hierarchy.setActualImageFocusPoint(audioFocusPoint)
            hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_XY
        } else {
            hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FOCUS_CROP
            hierarchy.setActualImageFocusPoint(focusPoint)
        }

        // The match is case-insensitive, so "video/mp4" counts. The play icon shows only once the
        // upload has finished (status 1).
        if (item.mimeType.contains("Video", true)) {
            if(item.attachmemt.status == 1) {
                KUtility.setVideoPlayIcon(
                    holder.binding.playImage,
                    topBottomPadding,
                    startPadding,
                    endPadding
                )
                holder.binding.playImage.show()
            } else {
                holder.binding.playImage.hide()
            }
        }
        else {
            holder.binding.playImage.hide()
        }

        val attachmentObj = item.attachmemt
        if (null != attachmentObj) {
            // Reset on every bind, because recycled holders can carry state left over from an
            // earlier item.
            holder.binding.pinnedView.rotation = 0f
            // The status codes split into three groups: 1 means finished, 2 and 3 mean failed and
            // retryable, and anything else is still in progress. The progress block further down
            // uses the same split.
            when (attachmentObj.status) {
                // Upload finished
                1 -> {
                    holder.binding.uploadStatusView.visibility = View.VISIBLE
                    holder.binding.uploadStatusView.setBackgroundResource(R.drawable.green_circle)
                    holder.binding.uploadStatusView.setText(R.string.far_fa_check)
                    holder.binding.bottomLayout.visibility = View.VISIBLE

                    // The retry styling from a recycled failed tile is cleared here: the
                    // background, click listener and icon are removed.
                    holder.binding.viewsCountView.setBackgroundResource(0)
                    holder.binding.viewsCountView.visibility = View.GONE
                    holder.binding.viewsCountView.setOnClickListener(null)
                    holder.binding.viewsCountView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    holder.binding.viewsCountView.text = FileUtility.getFileSizeUI(item.fileSize)

                    if(isFormFlow) {
                        // In form flow the delete tag is the position; otherwise it is the item
                        // itself. Code that reads the tag must expect either type.
                        holder.binding.pinnedView.tag = position
                        holder.binding.pinnedView.setText(R.string.far_fa_trash_alt)
                        holder.binding.viewsCountView.show()
                        holder.binding.viewsCountView.text = FileUtility.getFileSizeUI(item.fileSize)
                        holder.binding.uploadStatusView.hide()
                        holder.binding.pinnedView.textSize = 14F
                    } else {
                        holder.binding.pinnedView.setText(R.string.far_fa_trash_alt)
                        holder.binding.pinnedView.tag = item
                        holder.binding.uploadStatusView.show()
                    }
                    // The third argument differs from the retryable branch, which passes 0 where
                    // this one passes 1.
                    holder.binding.pinnedView.setOnClickListener(DeleteClickListener(this, position, 1))
                }

                // Upload can be retried
                2, 3 -> {
                    holder.binding.uploadStatusView.visibility = View.VISIBLE
                    holder.binding.uploadStatusView.setBackgroundResource(R.drawable.red_circle)
                    holder.binding.uploadStatusView.setText(R.string.far_fa_info)
                    holder.binding.bottomLayout.visibility = View.VISIBLE

                    holder.binding.viewsCountView.visibility = View.VISIBLE
                    holder.binding.viewsCountView.setBackgroundResource(R.color.theme_color)
                    holder.binding.viewsCountView.setText(R.string.str_retry)
                    holder.binding.viewsCountView.setCompoundDrawablesWithIntrinsicBounds(retryDrawable, null, null, null)
                    // The item is stored as the tag so that the retry listener can find which
                    // attachment to resend.
                    holder.binding.viewsCountView.tag = item
                    holder.binding.viewsCountView.setOnClickListener(RetryClickListener(this, 13))

                    holder.binding.pinnedView.setText(R.string.far_fa_trash_alt)
                    holder.binding.pinnedView.tag = position
                    holder.binding.pinnedView.setOnClickListener(DeleteClickListener(this, position, 0))
                }

                else -> {
                    // For in-progress statuses the badge and bottom bar are hidden. The progress
                    // overlay below takes their place.
                    holder.binding.uploadStatusView.visibility = View.GONE
                    holder.binding.bottomLayout.visibility = View.GONE
                }
            }
        } else {
            holder.binding.uploadStatusView.visibility = View.GONE
            holder.binding.bottomLayout.visibility = View.GONE
        }
        val progressBar: LinearLayout = holder.binding.attachmentProgress
        if (null != attachmentObj) {
            val status = attachmentObj.status
            if (status != 1
                && status != 2
                && status != 3
            ) {
                // The progress layout is tagged with the attachment's viewId and filled from its
                // task. The image is dimmed to half opacity while the upload runs.
                CommonHelper.tagLayoutWithQueue(attachmentObj.viewId, progressBar)
                    .setProgressView(attachmentObj, attachmentObj.task, progressBar)
                progressBar.show()
                holder.binding.mediaImageFixed.alpha = 0.5f
            } else {
                progressBar.hide()
                // Full opacity is restored, because a recycled holder may still be dimmed from an
                // upload tile.
                holder.binding.mediaImageFixed.alpha = 1.0f
            }
        } else {
            progressBar.hide()
        }

        // This runs after the status branches, so it overrides any delete or bottom controls they
        // just made visible. The image click listener is attached only in this mode.
        if(this.readOnlyMode) {
            holder.binding.pinnedView.hide()
            holder.binding.bottomLayout.hide()
            holder.binding.mediaImageFixed.setOnClickListener(BottomSubMenuClickListener(this, position, holder.binding, 6))
        }
    }

    /**
     * In form flow, the inflated root's layout params are copied into FrameLayout params and given
     * a negative 8dp start margin, which shifts the tile left.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentItemHolder {
        val binding = AttachmentItemLayoutBinding.inflate(LayoutInflater.from(context), parent, false)
        if (isFormFlow) {
            var flParams = FrameLayout.LayoutParams(binding.root.layoutParams)
            flParams.setMargins(-UiUtility.dpToPx(context, 8f), 0, 0, 0)
            binding.root.layoutParams = flParams
        }
        return AttachmentItemHolder(binding)
    }

    /**
     * The holder is set up once when it is created: the fixed-size image view is shown and squared
     * to width. The variable image, the more-actions menu, the bottom bar and the status badge all
     * start hidden until bind decides what to show.
     */
    inner class AttachmentItemHolder(var binding: AttachmentItemLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.moreActionMenu.hide()
            binding.bottomLayout.hide()
            binding.mediaImageFixed.show()
            binding.mediaImageVariable.hide()
            binding.mediaImageFixed.layoutParams.width = width
            binding.mediaImageFixed.layoutParams.height = width
            binding.mediaImageFixed.maxHeight = width
            binding.mediaImageFixed.maxWidth = width

            binding.uploadStatusView.hide()
        }
    }
}
