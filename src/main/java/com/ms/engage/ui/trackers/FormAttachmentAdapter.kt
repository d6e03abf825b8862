/*
 * Binds a list of gallery attachments into RecyclerView rows. Each row shows the attachment's
 * name, a file-type badge and controls chosen by its upload status. onCreateViewHolder styles the
 * badge and, in form flow, adds margins. onBindViewHolder then reads each item's attachmemt and
 * picks a remove control, a red retry control or a progress bar. Clicks go to ActionClickListener,
 * ClickDispatcher and ItemClickListener together with this adapter, and those listeners read the
 * tags set here.
 */
package com.ms.engage.ui.trackers

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.ms.engage.Cache.CustomGalleryItem
import com.ms.engage.R
import com.ms.engage.databinding.FormAttachmentItemBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.ui.feed.holder.ClickDispatcher
import com.ms.engage.ui.learns.fragments.ActionClickListener
import com.ms.engage.utils.FileUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show

import java.util.ArrayList

class FormAttachmentAdapter(
        var context: Context,
        var attachmentList: ArrayList<CustomGalleryItem>,
        private val isFormFlow: Boolean = false,
        private val readOnlyMode: Boolean = false,
        var questionId: String = "",
        var clickListener: View.OnClickListener
) :
        RecyclerView.Adapter<FormAttachmentAdapter.FormAttachmentHolder>() {

    /** The handed-in listener, which the retry control reaches through the click dispatcher. */
    val retryClickListener: View.OnClickListener get() = clickListener

    /**
     * Audio MIME types get a fixed audio drawable. Other items with a non-empty sdcardPath load
     * that local file through a Fresco controller that autoplays animations. The rest get an empty
     * URI. image must be non-null, because every branch dereferences it with !!.
     */
    fun processView(image: SimpleDraweeView?, item: CustomGalleryItem) {
        if (item.mimeType.contains("audio")) {
            image!!.setActualImageResource(R.drawable.doc_mp3)
        } else {
            if (item.sdcardPath != null && item.sdcardPath.length > 0) {
                val controller = Fresco.newDraweeControllerBuilder()
                        .setUri("file://" + item.sdcardPath)
                        .setAutoPlayAnimations(true)
                        .build()
                image!!.controller = controller
            }else {
                image!!.setImageURI("")
            }
        }
    }

    /**
     * Keeps the passed list itself as the backing list and redraws every row, since no per-item
     * change is worked out.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(attachmentList : ArrayList<CustomGalleryItem>){
        this.attachmentList = attachmentList
        notifyDataSetChanged()
    }
    override fun getItemCount(): Int {
        return attachmentList.size
    }

    override fun onBindViewHolder(holder: FormAttachmentHolder, position: Int) {

        val usersItem = attachmentList[position]
        val item = usersItem.attachmemt

        holder.binding.attachment.text = item.name

        MAThemeUtil.setTextViewColor(
                holder.binding.attachment,
                MAThemeUtil.getThemeColor(context)

        )

        // Microsoft document extensions get an image. Every other extension gets glyph text, with
        // the text resource in array entry 0 and the colour in entry 1. Each branch hides the
        // other view, so a reused row never shows both.
        val fileExt = FileUtility.getFileExtention(item.name)
        if (FileUtility.isMicrosoftDocument(fileExt)) {
            val docId = FileUtility.getMicrosoftImageFromExtension(fileExt)
            (holder.binding.fileTypeImage).setImageResource(docId)
            holder.binding.fileTypeImage.show()
            holder.binding.fileType.hide()
        } else {
            val typeArr = FileUtility.getDefaultFileFontAwesomeTextExtension(fileExt, false)
            holder.binding.fileType.setText(typeArr[0])
            holder.binding.fileType.setTextColor(typeArr[1])
            holder.binding.fileTypeImage.hide()
            holder.binding.fileType.show()
        }

        // For example, status 1 shows the remove control, or only a row click when read-only.
        // Status 2 or 3 shows the red retry icon. Any other value hides both controls and leaves
        // the row to the progress bar below.
        when (item.status) {
            1 -> {

                if (readOnlyMode) {
                    holder.binding.uploadStatusView.hide()
                    holder.binding.retry.hide()
                    holder.binding.formAttachmentItem.setOnClickListener(ItemClickListener(position, this))
                } else {
                    holder.binding.retry.hide()
                    holder.binding.uploadStatusView.apply {
                        show()
                        setText(R.string.far_fa_xmark_large)
                        textSize = 14f
                        // With a questionId, the id goes under R.id.text and the position under
                        // R.id.position. Without one, the plain tag holds the position, so the
                        // click handler reads whichever form was set.
                        if (questionId.isNotEmpty()) {
                            setTag(R.id.text, questionId)
                            setTag(R.id.position, position)
                        } else {
                            tag = position
                        }
                        setOnClickListener(ActionClickListener(this@FormAttachmentAdapter, 13))
                    }
                    holder.binding.formAttachmentItem.setOnClickListener(ItemClickListener(this@FormAttachmentAdapter, position ))

                }

            }

            2, 3 -> {
                holder.binding.apply {


                    uploadStatusView.hide()
                    retry.show()
                    retry.setText(R.string.far_fa_trash_alt)
                    // The tag holds the whole outer item rather than a position, and
                    // ClickDispatcher code 7 receives the binding alongside it.
                    retry.tag = usersItem

                    retry.setText(R.string.far_fa_arrow_rotate_right)

                    retry.textSize = 14f
                    retry.setTextColor(ContextCompat.getColor(retry.context, R.color.alert_red))
                    retry.setOnClickListener(
                            ClickDispatcher(7, holder.binding, this@FormAttachmentAdapter))
                }

            }

            else -> {
                holder.binding.uploadStatusView.hide()
                holder.binding.retry.hide()
            }
        }

        val linearLayout = holder.binding.attachmentProgress;
        // Only statuses outside 1 to 3 show progress. The layout is tagged with the item's viewId
        // before the item and its task are attached. Other rows hide the layout so a reused holder
        // drops a stale bar.
        if (item.status != 1 && item.status != 2 && item.status != 3) {
            CommonHelper.tagLayoutWithQueue(item.viewId, linearLayout).setProgressView(item, item.task, linearLayout)
            linearLayout.show()
        } else {
            linearLayout.hide()
        }


    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FormAttachmentHolder {

        val view =
                FormAttachmentItemBinding.inflate(LayoutInflater.from(context), parent, false)
        // Shape 2 gives a circular badge and any other value a rounded one. Both drawables must be
        // GradientDrawable for the cast below, which tints the background.
        if (Utility.getPhotoShape(context) == 2) {
            view.fileType.setBackgroundResource(R.drawable.gray_circle1)
        } else {
            view.fileType.setBackgroundResource(R.drawable.gray_round_couner)
        }
        val drawable = view.fileType.background as GradientDrawable
        drawable.setColor(ContextCompat.getColor(context, R.color.files_icon_bg_color))

        // Form flow copies the root's inflated layout params into FrameLayout params with an 8dp
        // top and 1dp bottom margin.
        if (isFormFlow){
            val marginParams = FrameLayout.LayoutParams(view.root.layoutParams)
            marginParams.setMargins(
                    0,
                    UiUtility.dpToPx(context, 8F),
                    0,
                    UiUtility.dpToPx(context, 1F)
            )

            view.root.layoutParams = marginParams
        }



        return FormAttachmentHolder(view)
    }


    inner class FormAttachmentHolder(var binding: FormAttachmentItemBinding) :
            RecyclerView.ViewHolder(binding.root) {
        init {

            binding.uploadStatusView.hide()
        }

    }
}
