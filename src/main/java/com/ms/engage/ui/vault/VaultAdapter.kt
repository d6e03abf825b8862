/*
 * Shows a list of vault files and folders as rounded cards, with an optional footer row that asks
 * for more data whenever it is attached to the window. Each row's binding picks a corner shape
 * from its position, an icon from its type and preview data, and routes taps to the hosting
 * VaultActivity or a PopupMenu. The adapter is also the download listener for files saved through
 * handleSaveFile, so selectModel must be set before that call. Download callbacks write status
 * into the matching MFile in DocsCache.masterDocsList and rebind the whole list, and
 * onBindViewHolder reads that status back to show or hide the progress view.
 */
package com.ms.engage.ui.vault

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import com.ms.engage.Cache.DocsCache
import com.ms.engage.Cache.MFile
import com.ms.engage.R
import com.ms.engage.callback.IFileDownloadListener
import com.ms.engage.communication.ThreadTask
import com.ms.engage.databinding.OldFeedsFooterLayoutBinding
import com.ms.engage.databinding.VaultItemLayoutBinding
import com.ms.engage.handler.TransactionQManager
import com.ms.engage.model.CommonHelper
import com.ms.engage.model.DownloadTransaction
import com.ms.engage.model.VaultModel
import com.ms.engage.utils.FileUtility
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.PermissionUtil
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.TextDrawable
import com.ms.engage.widget.recycler.OnLoadMoreListener

/**
 * Every state change here calls notifyDataSetChanged, which rebinds all rows rather than single
 * positions.
 */
@SuppressLint("NotifyDataSetChanged")
class VaultAdapter(
    val context: Context,
    var listData: ArrayList<VaultModel>,
    var onLoadMoreListener: OnLoadMoreListener,
    val activity: VaultActivity,
    val clickListener: View.OnClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), IFileDownloadListener {

    /**
     * While true, getItemCount adds one extra row at index listData.size that becomes the footer;
     * setting it false drops that row, so onLoadMore is no longer triggered.
     */
    var isFooter = true


    /**
     * The model that handleSaveFile downloads; if it is null, that method shows the network error
     * toast and queues nothing.
     */
    var selectModel: VaultModel? = null

    /** The tapped row's model as the click dispatcher names it: the same field as selectModel. */
    var selectedModel: VaultModel?
        get() = selectModel
        set(value) {
            selectModel = value
        }

    /**
     * Paddings handed to KUtility.setVideoPlayIcon for the play badge on video previews.
     */
    var topBottomPadding: Int = UiUtility.dpToPx(context, 6f)
    var startPadding: Int = UiUtility.dpToPx(context, 10f)
    var endPadding: Int = UiUtility.dpToPx(context, 7f)

    /**
     * Icon canvas in pixels; fontSize is half of it, for example 40dp at density 2 gives 80px and
     * a font size of 40.0.
     */
    var canvasSize = UiUtility.dpToPx(context,40f)
    var fontSize = canvasSize/2.0
    // Set per photo shape in onCreateViewHolder
    private var fileTypeBackgroundRes = 0

    /**
     * Placeholder shown while an image or video preview loads; it depends on fontSize, which is
     * declared above it and so is already set.
     */
    var filePlaceHolder = TextDrawable.createDrawableWithoutBold(
        context, "fal_fa_file_image", fontSize,
        ContextCompat.getColor(context, R.color.files_icon_bg_color),canvasSize,
        ContextCompat.getColor(context, R.color.task_icon_color), Utility.getPhotoShape(context), true)
    /**
     * Cached at construction, though onBindViewHolder queries Utility.isServerVersion18_1 again
     * for each row.
     */
    var isServerVersion18_1 = Utility.isServerVersion18_1(context)

    /**
     * Position of the row whose menu arrow is drawn as active; -1 leaves every arrow in the normal
     * state.
     */
    private var selectedPosition: Int = -1

    /**
     * Rebinds all rows so the previously selected arrow is reset as well as the new one drawn
     * active.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    /**
     * Serves as both the card margin and the corner radius of the four shapes below.
     */
    var padding : Int = UiUtility.dpToPx(context,10f)

    /**
     * Used for the last row when there are two or more rows: only the bottom corners are rounded,
     * so the stacked cards read as one block.
     */
    private val bottomItemShape = ShapeAppearanceModel().toBuilder()
        .setBottomLeftCorner(CornerFamily.ROUNDED,padding.toFloat())
        .setBottomRightCorner(CornerFamily.ROUNDED,padding.toFloat())
        .setTopRightCornerSize(0f)
        .setTopLeftCornerSize(0f)
        .build()
    private val topItemShape = ShapeAppearanceModel().toBuilder()
        .setTopLeftCorner(CornerFamily.ROUNDED,padding.toFloat())
        .setTopRightCorner(CornerFamily.ROUNDED,padding.toFloat())
        .setBottomRightCornerSize(0f)
        .setBottomLeftCornerSize(0f)
        .build()
    /**
     * All corners are square, so middle cards join their neighbours above and below.
     */
    private val middleItemShape = ShapeAppearanceModel().toBuilder()
        .setTopLeftCornerSize(0f)
        .setTopRightCornerSize(0f)
        .setBottomRightCornerSize(0f)
        .setBottomLeftCornerSize(0f)
        .build()
    /**
     * Used when the list holds exactly one row, which is both first and last.
     */
    private val singleItemShape = ShapeAppearanceModel().toBuilder()
        .setTopLeftCorner(CornerFamily.ROUNDED,padding.toFloat())
        .setTopRightCorner(CornerFamily.ROUNDED,padding.toFloat())
        .setBottomRightCorner(CornerFamily.ROUNDED,padding.toFloat())
        .setBottomLeftCorner(CornerFamily.ROUNDED,padding.toFloat())
        .build()

    /**
     * Recomputes the same values as the property initializers, so the results do not change.
     */
    init {
        canvasSize = UiUtility.dpToPx(context,40f)
        fontSize = canvasSize/2.0
    }

    /**
     * Holds no state of its own; every view is reset on each bind because holders are recycled.
     */
    inner class VaultItemHolder(var binding: VaultItemLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Label and theme colours are set once when the footer is created, not on each bind.
     */
    inner class FooterHolder(val binding: OldFeedsFooterLayoutBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.oldFeedsId.text = context.getString(R.string.fetch_more)
            MAThemeUtil.setThemColorTextSelector(binding.oldFeedsId)
            MAThemeUtil.setProgressBarColor(binding.oldFeedsFooterProgressbar)
        }
    }

    /**
     * ITEM and FOOTER are the view types returned by getItemViewType and checked in
     * onCreateViewHolder.
     */
    companion object {
        const val ITEM = 1
        const val FOOTER = 2
        const val TAG = "VaultAdapter"
    }

    /**
     * The checks run in order and each failure stops the save: missing storage permission triggers
     * a request, a null selectModel or no network shows the network error toast, and unmounted
     * storage shows the sdcard toast.
     */
    fun handleSaveFile(fromView: Boolean) {
        if (!PermissionUtil.checkStoragePermission(context)) {
            PermissionUtil.askStorageStatePermission(activity)
            return
        }

        // A null model gets the same network error message as a missing connection.
        if (selectModel == null || !Utility.isNetworkAvailable(context)) {
            MAToast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_LONG)
            return
        }

        // Compares the storage state with the string "mounted", ignoring case. The transaction
        // passes this adapter as its listener, so the download callbacks below receive its
        // progress, and fromView goes in as the last flag.
        if (Environment.getExternalStorageState().equals("mounted", ignoreCase = true)) {
            TransactionQManager.getInstance().addDownloadAttToQueue(
                DownloadTransaction(
                    284,
                    arrayOf(null, null),
                    this,
                    selectModel!!,
                    booleanArrayOf(true, false, false, false, fromView)
                ), selectModel
            )
        } else {
            MAToast.makeText(context, context.getString(R.string.sdcard_not_mounted_str), Toast.LENGTH_LONG)
        }
    }

    /**
     * For example, five models with the footer on give six rows, and position 5 is the footer.
     */
    override fun getItemCount(): Int {
        return if (isFooter) {
            listData.size + 1
        } else {
            listData.size
        }
    }

    /**
     * Only the index equal to listData.size is the footer, so every real model keeps its own
     * index.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == listData.size) {
            return FOOTER
        }

        return ITEM
    }

    /**
     * Fires each time the footer scrolls into view, so a footer that is shown again can request
     * another page.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is FooterHolder) {
            onLoadMoreListener.onLoadMore()
        }
    }

    /**
     * Footer holders are skipped here; all of their content was set when they were created.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VaultItemHolder) {
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)

            val viewHolder = holder
            val cardView = viewHolder.binding.cardView

            // The single-row check comes first, because with one row position 0 would otherwise
            // get the top shape. With three rows, positions 0, 1 and 2 get the top, middle and
            // bottom shapes; only the middle and top rows show a divider.
            val shapeModel = when {
                listData.size == 1 -> { // single item
                    params.setMargins(padding, padding, padding, padding)
                    viewHolder.binding.divider.hide()
                    viewHolder.binding.cardView.layoutParams = params
                    singleItemShape
                }
                position == 0 -> { //first index
                    params.setMargins(padding,padding,padding,0)
                    viewHolder.binding.cardView.layoutParams = params
                    viewHolder.binding.divider.show()
                    topItemShape
                }
                position == listData.size - 1 -> { //last index
                    params.setMargins(padding, 0, padding, padding)
                    viewHolder.binding.cardView.layoutParams = params
                    viewHolder.binding.divider.hide()
                    bottomItemShape
                }
                else -> { // middle item
                    params.setMargins(padding,0,padding,0)
                    viewHolder.binding.cardView.layoutParams = params
                    viewHolder.binding.divider.show()
                    middleItemShape
                }
            }

            // Applied on every bind because a recycled card may carry the shape of its previous
            // position.
            cardView.shapeAppearanceModel = shapeModel

            val listItems = listData[position]

            viewHolder.binding.vaultName.text = listItems.name

            CommonHelper.formatAndSetText(arrayOf<Any?>(TimeUtility.formatTime(listItems.uploadedAt)), 1, context.getString(
                R.string.str_added_on), "format(...)", viewHolder.binding.time)

            val isVideo = FileUtility.isVideo(listItems.extName)
            viewHolder.binding.playImage.hide()

            // These visibilities are defaults; the icon branches below may switch fileTypeIcon and
            // fileTypeTextIcon again.
            if (listItems.isFolder){
                viewHolder.binding.menuIconFile.show()
                viewHolder.binding.menuIcon.hide()
                viewHolder.binding.time.hide()
                viewHolder.binding.fileTypeIcon.show()
                viewHolder.binding.fileTypeTextIcon.hide()
            } else {
                viewHolder.binding.menuIcon.show()
                viewHolder.binding.menuIconFile.hide()
                viewHolder.binding.time.show()
                viewHolder.binding.fileTypeIcon.hide()
                viewHolder.binding.fileTypeTextIcon.show()
            }

            // A folder row only takes this branch when Utility.isServerVersion18_1 is true;
            // otherwise it falls through to the preview, Microsoft and text-icon checks like a
            // file. Loading an empty URI clears any image left from a recycled row, so the
            // placeholder built from listItems.icon shows.
            if (Utility.isServerVersion18_1(context) && listItems.isFolder) { // Folder with 18.1 version
                viewHolder.binding.menuIcon.clearColorFilter()
                val textDrawable = TextDrawable.createDrawableWithoutBold(context,
                    listItems.icon, fontSize, ContextCompat.getColor(context, R.color.files_icon_bg_color),canvasSize,
                    ContextCompat.getColor(context, R.color.task_icon_color), Utility.getPhotoShape(context), true)
                viewHolder.binding.fileTypeIcon.hierarchy.setPlaceholderImage(textDrawable)
                viewHolder.binding.fileTypeIcon.setImageURI(Uri.EMPTY)
                viewHolder.binding.menuIcon.setImageResource(R.drawable.arrow_down_menu)
            } else if (listItems.previewURL.isNotEmpty() && (FileUtility.isImageExtension(listItems.name) || isVideo || listItems.name.startsWith("video"))) {

                // Video is judged by extName, while images are judged by the file name, and a name
                // beginning with "video" also qualifies for a preview.
                if (isVideo) {
                    KUtility.setVideoPlayIcon(viewHolder.binding.playImage,topBottomPadding,startPadding,endPadding)
                    viewHolder.binding.playImage.show()
                } else {
                    viewHolder.binding.playImage.hide()
                }

                viewHolder.binding.fileTypeTextIcon.hide()
                viewHolder.binding.fileTypeIcon.show()

                // When the photo shape value is 2, the preview is rounded as a circle, but only if
                // the hierarchy already has rounding params.
                if (Utility.getPhotoShape(context) == 2){
                    val roundingParams = viewHolder.binding.fileTypeIcon.hierarchy.roundingParams
                    if (roundingParams != null){
                        roundingParams.roundAsCircle = true
                        viewHolder.binding.fileTypeIcon.hierarchy.roundingParams = roundingParams
                    }
                }

                viewHolder.binding.fileTypeIcon.hierarchy.setPlaceholderImage(filePlaceHolder)
                viewHolder.binding.fileTypeIcon.setImageURI(listItems.previewURL)
            } else if (FileUtility.isMicrosoftDocument(listItems.extName)) {
                val resId = FileUtility.getMicrosoftImageFromExtension(listItems.extName)
                viewHolder.binding.fileTypeIcon.setImageResource(resId)
                viewHolder.binding.fileTypeTextIcon.hide()
                viewHolder.binding.fileTypeIcon.show()
            } else {
                // Element 0 is used as a string resource for the glyph and element 1 as the text
                // colour.
                val textAwesomeIcon: IntArray = FileUtility.getDefaultFileFontAwesomeTextExtension(listItems.extName, false)
                // The background comes from onCreateViewHolder's choice and is recoloured through
                // a GradientDrawable cast, so both drawables must inflate to that type.
                viewHolder.binding.fileTypeTextIcon.setBackgroundResource(fileTypeBackgroundRes)
                (viewHolder.binding.fileTypeTextIcon.background as GradientDrawable).setColor(ContextCompat.getColor(context, R.color.files_icon_bg_color))
                viewHolder.binding.fileTypeTextIcon.setText(textAwesomeIcon[0])
                viewHolder.binding.fileTypeTextIcon.setTextColor(textAwesomeIcon[1])
            
                viewHolder.binding.fileTypeTextIcon.show()
                viewHolder.binding.fileTypeIcon.hide()
            }
            
            // Folder and file rows pass the same arguments, including the current selectedPosition
            // and this adapter.
            viewHolder.binding.menuIcon.setOnClickListener {
                val popupMenu = PopupMenu()
                if (listItems.isFolder){
                    popupMenu.popUpMenuforBackgroung(listItems, clickListener, context, R.drawable.white_to_gray_bg, selectedPosition, position, it, this)
                } else {
                    popupMenu.popUpMenuforBackgroung(listItems, clickListener, context, R.drawable.white_to_gray_bg, selectedPosition, position, it, this)
                }
            }

            // Folders open through the activity with the model's id, the model and a Date carrying
            // uploadedAt as utcTime; files go to saveFileFromLocal.
            viewHolder.itemView.setOnClickListener {
                val listItem = listItems
                if (listItem.isFolder){
                    val id = listItem.id
                    val d = Date()
                    d.utcTime = listItem.uploadedAt
                    activity.onFolderItemClick(id, listItem, d)
                } else {
                    activity.saveFileFromLocal(listItem)
                }
            }

            // A model with no cache entry gets -1, which hides the progress view; an entry must be
            // an MFile or the cast fails.
            val status = if (DocsCache.masterDocsList[listItems.id] != null) (DocsCache.masterDocsList[listItems.id] as MFile).fileDownloadStatus else -1

            // Status 1 is the value onDownloadStarted writes, so rows with a running download
            // rebind with their progress view tied to the stored task and viewId.
            if (status == 1) {
                val file = DocsCache.masterDocsList[listItems.id] as MFile
                viewHolder.binding.fileUpdateProgressView.show()
                CommonHelper.tagLayoutWithQueue(file.viewId, viewHolder.binding.fileUpdateProgressView).setDownloadProgressView(
                    file,
                    file.task,
                    viewHolder.binding.fileUpdateProgressView
                )
            } else viewHolder.binding.fileUpdateProgressView.hide()

            // Folder rows skip this check, so their arrow is the one set in the 18.1 folder
            // branch.
            if (!listItems.isFolder){
                if (selectedPosition == position) {
                    viewHolder.binding.menuIcon.setImageResource(R.drawable.down_arrow_active)
                    viewHolder.binding.menuIcon.setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.home_text_color
                        ), PorterDuff.Mode.SRC_ATOP
                    )
                } else {
                    viewHolder.binding.menuIcon.clearColorFilter()
                    viewHolder.binding.menuIcon.setImageResource(R.drawable.down_arrow)
                }
            }

        }
    }

    /**
     * Refreshes fileTypeBackgroundRes on each holder creation: gray_circle1 when the photo shape
     * value is 2, otherwise gray_round_couner.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        fileTypeBackgroundRes = if(Utility.getPhotoShape(context) == 2) R.drawable.gray_circle1 else R.drawable.gray_round_couner
        if (viewType == ITEM) {
            return VaultItemHolder(VaultItemLayoutBinding.inflate(LayoutInflater.from(context), parent, false))
        } else {
            return FooterHolder(OldFeedsFooterLayoutBinding.inflate(LayoutInflater.from(context), parent, false))
        }
    }

    /**
     * Rebinds so the rows redraw from cached status, then shows the malformed URL message whatever
     * the error text is.
     */
    override fun OnDownloadFailure(error: String?) {
        notifyDataSetChanged()
        MAToast.makeText(context,context.getString(R.string.EXP_MALFORMED_URL), Toast.LENGTH_LONG)
    }

    /**
     * Needs the transaction's extraInfo to be a VaultModel with an MFile entry in
     * DocsCache.masterDocsList. It stores status 1, the view id and the task there, which
     * onBindViewHolder reads back.
     */
    override fun onDownloadStarted(task: Any?, viewId: Any?) {
        val mTask = task as ThreadTask
        val model = mTask.threadModel.transaction.extraInfo as VaultModel
        (DocsCache.masterDocsList[model.id] as MFile).fileDownloadStatus = 1
        (DocsCache.masterDocsList[model.id] as MFile).viewId = viewId as Int
        (DocsCache.masterDocsList[model.id] as MFile).task = mTask
        notifyDataSetChanged()
    }

    /**
     * Rebinding lets each row pick up whatever status its cache entry now holds.
     */
    override fun OnDownloadSuccess() {
        notifyDataSetChanged()
    }

    /**
     * A null or empty status becomes -1, which hides the progress view; other text is parsed with
     * toInt, which throws if it is not numeric. A null object changes nothing and skips the
     * rebind.
     */
    override fun onFileHandled(obj: Any?, downloadStatus: String?) {
        val model = obj as MFile?
        val fileDownloadStatus: Int = if (downloadStatus == null || downloadStatus.isEmpty()) -1 else downloadStatus.toInt()
        if (null != model) {
            model.fileDownloadStatus = fileDownloadStatus
            notifyDataSetChanged()
        }
    }

    /**
     * Opening and cancelling are acknowledged without any change to the list.
     */
    override fun onFileOpened() {}

    override fun OnDownloadCancel() {}
}
