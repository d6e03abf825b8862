/*
 * Feeds a RecyclerView with recording search results. Each row shows a recording's name, its
 * modified time and size, its hashtags, a play badge and a Fresco thumbnail, and an optional last
 * row acts as a load-more footer. The constructor list is copied into searchList, which drives the
 * item count, the view types and binding. setList replaces the rows and setNoFooter switches the
 * footer, but neither tells the adapter that its data changed. Attaching the footer row to the
 * window calls onLoadMoreListener.onLoadMore, so scrolling to the end asks for the next page.
 */
package com.ms.engage.ui.myrecordings

import android.graphics.drawable.Animatable
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.databinding.ItemSearchRecordingBinding
import com.ms.engage.databinding.OldFeedsFooterLayoutBinding
import com.ms.engage.ui.learns.fragments.ActionClickListener
import com.ms.engage.utils.FileUtility
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.recycler.OnLoadMoreListener

class MyRecordingSearchAdapter(
    var context: MyRecordingsActivity,
    var listMyRecordings: ArrayList<RecordingMediaItem>,
    var onLoadMoreListener: OnLoadMoreListener,
    var listener: (View) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The recordings screen the rows belong to (the row taps go to it). */
    val recordingsActivity: MyRecordingsActivity get() = context

    /**
     * View type for a recording row, returned for every position except the footer slot.
     */
    var item = 1
    /**
     * View type for the load-more footer, returned only for the position equal to searchList.size.
     */
    var FOOTER_ITEM = 2
    var searchList = arrayListOf<RecordingMediaItem>()
    private var showFooter = false

    /**
     * The footer starts shown only when there is at least one initial result, so an empty first
     * list never triggers a load-more call.
     */
    init {
        searchList.addAll(listMyRecordings)
        showFooter = searchList.isNotEmpty()
    }

    override

    fun getItemCount(): Int {
        // With the footer shown, one position is added after the data: 5 results give a count of
        // 6, and position 5 is the footer.
        return if (showFooter)
            searchList.size + 1
        else
            searchList.size
    }

    override

    fun getItemViewType(position: Int): Int {
        // Position searchList.size can exist only when showFooter added that extra slot.
        return if (position == searchList.size) FOOTER_ITEM else item
    }

    override

    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RecordingViewHolder) {
            val data = searchList[position]
            // Builds the second line as the localized modified label, a colon, the formatted
            // update time, a comma and the size, which is passed to the size formatter as a
            // string.
            val subText = context.getString(R.string.str_modified) + ": " + TimeUtility.formatTimeForMilestone(data.updatedAt) + ", " +
                    FileUtility.getFileSize(data.size.toString())
            // The recording is kept as the row view's tag, so code that handles clicks can read
            // the item back from the view.
            holder.itemView.tag = data
            holder.binding.name.text = data.fileName
            processView(holder.binding.mediaImageFixed, position)
            // Tags are one comma-separated string, and each piece is shown as a hashtag; the view
            // is hidden when there are none, so a recycled row never keeps another item's tags.
            if (!TextUtils.isEmpty(data.tags)) {
                UiUtility.showHashTagValues(data.tags.split(","), holder.binding.hashTags)
                holder.binding.hashTags.visibility = View.VISIBLE
            } else
                holder.binding.hashTags.visibility = View.GONE
            // Doc type 6 gets the play overlay and every other type hides it, which also resets
            // recycled rows.
            if (data.docType == 6)
                holder.binding.playImage.show()
            else
                holder.binding.playImage.hide()
            // A new ActionClickListener with this adapter and code 2 is attached on each bind.
            holder.itemView.setOnClickListener ( ActionClickListener(this, 2))
            holder.binding.timeSize.text = subText
        }
    }

    override

    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == item) {
            // Inflated against the parent without attaching, so the RecyclerView adds the view
            // itself.
            val binding = ItemSearchRecordingBinding.inflate(LayoutInflater.from(context), parent, false)
            return RecordingViewHolder(binding)
        } else {
            // Any view type other than item produces the footer, which is inflated without a
            // parent.
            FooterHolder(OldFeedsFooterLayoutBinding.inflate(LayoutInflater.from(context)))
        }
    }

    override

    fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val type = holder.itemViewType
        // It fires each time the footer is attached, so scrolling away and back to the end can
        // call onLoadMore again.
        if (type == FOOTER_ITEM) {
            onLoadMoreListener.onLoadMore()
        }
    }

    inner class FooterHolder(var binding: OldFeedsFooterLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // The footer text is set once, at creation, to the fetching-older string.
            binding.oldFeedsId.text = context.getText(R.string.fetching_older)
        }
    }

    class RecordingViewHolder(var binding: ItemSearchRecordingBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Loads the thumbnail for the row at position into d and does nothing for a null view. When
     * previewUrl2 is present, previewUrl is requested as a low-resolution placeholder and
     * previewUrl2 as the final image, and the view's old controller is reused. Otherwise the view
     * gets an empty URI, so a recycled row does not show another item's image.
     */
    fun processView(d: SimpleDraweeView?, position: Int) {
        if (d != null) {
            val data = searchList[position]
            if (data.previewUrl2.isNotEmpty()) {
                val controllerListener = object : BaseControllerListener<ImageInfo?>() {
                    override fun onFinalImageSet(
                        id: String?,
                        imageInfo: ImageInfo?,
                        animatable: Animatable?
                    ) {
                        super.onFinalImageSet(id, imageInfo, animatable)
                        imageInfo?.let {
                            // Matches the view's shape to the decoded image: 1280x720 gives an
                            // aspect ratio of about 1.78.
                            d.aspectRatio = it.width.toFloat() / it.height
                        }
                    }

                    override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {
                        super.onIntermediateImageSet(id, imageInfo)
                        imageInfo?.let {
                            d.aspectRatio = it.width.toFloat() / it.height
                        }
                    }
                }
                val controller = Fresco.newDraweeControllerBuilder()
                    .setLowResImageRequest(ImageRequest.fromUri(data.previewUrl))
                    .setImageRequest(ImageRequest.fromUri(data.previewUrl2))
                    .setOldController(d.controller)
                    .setAutoPlayAnimations(true)
                    .setRetainImageOnFailure(true)
                // The aspect-ratio listener is attached only for thumbnail style 1, so other
                // styles keep the view's own ratio.
                if (ConfigurationCache.mediaThumbnailStyle == 1) {
                    controller.controllerListener = controllerListener
                }
                d.controller = controller.build()
            } else
                d.setImageURI(Uri.EMPTY)
        }
    }

    fun setNoFooter(noFooter: Boolean) {
        // The argument is stored straight into showFooter, so passing true shows the footer row.
        showFooter = noFooter
    }

    /**
     * Replaces the rows in place and leaves showFooter as it was.
     */
    fun setList(data: ArrayList<RecordingMediaItem>) {
        searchList.clear()
        searchList.addAll(data)
    }
}
