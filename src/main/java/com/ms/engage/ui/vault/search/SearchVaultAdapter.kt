/*
 * Shows vault files as a filterable RecyclerView list, lets the user download a file from a
 * per-item popup menu, and reflects download progress from shared cache state. Two lists are kept:
 * mainDataList holds every loaded item, while dataList is what is currently displayed after
 * filtering. The filter narrows dataList by name and asks the activity for a server search when
 * few local matches remain. Download callbacks update the matching MFile in
 * DocsCache.masterDocsList and redraw the list, and onBindViewHolder reads that status back to
 * show or hide each row's progress view.
 */
package com.ms.engage.ui.vault.search

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.Cache.DocsCache
import com.ms.engage.Cache.MFile
import com.ms.engage.R
import com.ms.engage.callback.IFileDownloadListener
import com.ms.engage.communication.ThreadTask
import com.ms.engage.databinding.VaultItemLayoutBinding
import com.ms.engage.handler.TransactionQManager
import com.ms.engage.model.CommonHelper
import com.ms.engage.model.DownloadTransaction
import com.ms.engage.model.VaultModel
import com.ms.engage.ui.vault.VaultActivity
import com.ms.engage.utils.FileUtility
import com.ms.engage.utils.PermissionUtil
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.recycler.OnLoadMoreListener
import java.io.File

class SearchVaultAdapter(
    val context: Context,
    val activity: VaultActivity,
    var dataList: ArrayList<VaultModel>,
    val loadMoreListener: OnLoadMoreListener
) :RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    Filterable, IFileDownloadListener {
    /**
     * Unfiltered source for the filter; kept separate from dataList so that a narrowed search can
     * widen again without reloading.
     */
    @Volatile
    var mainDataList: ArrayList<VaultModel> = ArrayList()
    var isFooter: Boolean = false
    private var mediaGalleryFilter: MediaGalleryFilter? = null
    init {
        // Copies the items rather than sharing the list, so later reassignment of dataList by the
        // filter leaves this list intact.
        mainDataList.addAll(dataList)
    }
    override fun onFileOpened() {
    }

    override fun OnDownloadSuccess() {
        notifyDataSetChanged()
    }

    /**
     * Redraws first so any progress view for the failed file is refreshed before the message
     * appears.
     */
    override fun OnDownloadFailure(s: String?) {
        notifyDataSetChanged()
        MAToast.makeText(context, context.getString(R.string.EXP_MALFORMED_URL), Toast.LENGTH_LONG)
    }

    override fun OnDownloadCancel() {
    }

    // Queues the selected vault file for download after checking permission, network and storage
    fun downloadAttachment(show: Boolean) {
        // Checks run in order: storage permission, then a selected item and network, then mounted
        // external storage; only when all pass is the transaction queued.
        if (PermissionUtil.checkStoragePermission(context)) {
            if (selectedModel != null && Utility.isNetworkAvailable(
                    context
                )) {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED,
                        ignoreCase = true
                    )
                ) {
                    // The show flag from the caller becomes the last element of the boolean array;
                    // the popup menu path passes false.
                    val dt = DownloadTransaction(
                        284,
                        arrayOfNulls<String>(2),
                        this,
                        selectedModel!!,
                        booleanArrayOf(true, false, false, false, show)
                    )
                    TransactionQManager.getInstance().addDownloadAttToQueue(dt, selectedModel)
                } else {
                    MAToast.makeText(
                        context,
                        context.getString(R.string.sdcard_not_mounted_str), Toast.LENGTH_LONG
                    )
                }
            } else {
                MAToast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_LONG)
            }
        } else {
            // Without permission nothing is queued; the user must trigger the download again after
            // granting it.
            PermissionUtil.askStorageStatePermission(activity)
        }
    }

    override fun getFilter(): Filter {
        // Created once and reused, so count and oldConstraint carry over from one search to the
        // next.
        if (mediaGalleryFilter == null) mediaGalleryFilter = MediaGalleryFilter()
        return mediaGalleryFilter!!
    }
    override fun getItemCount(): Int {
        return dataList.size
    }
    var selectedModel: VaultModel?=null
    inner class MediaGalleryFilter : Filter() {
        var count = 0
        var oldConstraint: CharSequence?  = ""
        @SuppressLint("DefaultLocale")
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val str_search = constraint.toString().lowercase()
            val filterResults = FilterResults()
            val filterList:ArrayList<VaultModel> = ArrayList()
            val sourceList = mainDataList

            // find the bounds of the search text without leading and trailing spaces
            var i = 0
            // The loop moves i forward past leading spaces, then moves stringLength back past
            // trailing ones; for "  ab " it ends with i = 2 and stringLength = 3, the bounds of
            // "ab".
            var stringLength = str_search.length - 1
            var findEndSpace = false
            while (i <= stringLength) {
                val spaceFound =
                    str_search[if (!findEndSpace) i else stringLength] <= ' '
                if (!findEndSpace) {
                    if (spaceFound.not()) {
                        findEndSpace = true
                    } else i++
                } else {
                    if (spaceFound.not()) {
                        break
                    } else stringLength--
                }
            }
            // Matching below uses the whole lowercased constraint, spaces included, not only the
            // bounded part.
            if (!CommonHelper.isSubstringEmpty(
                    stringLength,
                    1,
                    i,
                    str_search
                )
            ) {
                if (!sourceList.isEmpty()) {
                    val filterSize = sourceList.size
                    for (i1 in 0 until filterSize) {
                        val md = sourceList[i1]
                        // Case-insensitive substring match: "Report.pdf" matches the search
                        // "port".
                        val conName = md.name.lowercase()
                        if (conName.contains(str_search)) filterList.add(md)
                    }
                }
                filterResults.values = filterList
                filterResults.count = filterList.size
            } else {
                // An empty result from the bounds check restores the full list, so clearing the
                // search shows every item again.
                filterList.addAll(sourceList)
                filterResults.values = filterList
                filterResults.count = filterList.size
            }

            return filterResults
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // If no values arrive, dataList and count keep their previous values, though the list
            // is still redrawn.
            if (results.values != null) {
                dataList = results.values as ArrayList<VaultModel>
                count = results.count
            }
            notifyDataSetChanged()

            // check for the server search
            if (count < 2 && oldConstraint != null && constraint.isNotEmpty()) {
                if (!oldConstraint.toString().trim()
                        .equals(constraint.toString().trim(), ignoreCase = true))
                    activity.searchOnServer(constraint.toString().trim())
            }
            oldConstraint = constraint
        }
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FeedSearchHolder) {
            val item = dataList.get(position)
            holder.binding.vaultName.text = item.name
            holder.binding.time.text =
                context.getString(R.string.str_added_on).format(
                    TimeUtility.formatTime(item.uploadedAt)
                )

            holder.binding.menuIcon.setOnClickListener(VaultItemClickListener(this,item, 0))
            holder.binding.root.setOnClickListener(VaultItemClickListener(this,item,1))

            var isDownloading = -1
            // Status defaults to -1 when the file has no cache entry; only status 1 shows the
            // progress view.
            if (DocsCache.masterDocsList[item.id] != null) {
                isDownloading = (DocsCache.masterDocsList[item.id] as MFile).fileDownloadStatus
            }
            if (isDownloading == 1) {
                val mFile = DocsCache.masterDocsList[item.id] as MFile
                holder.binding.fileUpdateProgressView.visibility =
                    View.VISIBLE
                // The progress view is bound to the running task through the view id stored by
                // onDownloadStarted.
                CommonHelper.tagLayoutWithQueue(
                    mFile.viewId,
                    holder.binding.fileUpdateProgressView
                ).setDownloadProgressView(
                    mFile,
                    mFile.task,
                    holder.binding.fileUpdateProgressView
                )
            } else {
                holder.binding.fileUpdateProgressView.visibility =
                    View.GONE
            }
            holder.binding.fileTypeIcon.hierarchy.setPlaceholderImage(
                FileUtility.getImageFromExtension(item.extName))
            holder.binding.fileTypeIcon.setImageURI(item.previewURL)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = VaultItemLayoutBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false
        )
        return FeedSearchHolder(binding)
    }
    inner class FeedSearchHolder(val binding: VaultItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onFileHandled(obj: Any?, s: String?) {
        /**
         * A null or empty status string becomes -1, which hides the progress view on the next
         * bind; a non-numeric string would throw from toInt.
         */
        val status = if (s != null && s.isNotEmpty()) s.toInt() else -1
        if (obj != null) {
            val mFile = obj as MFile
            mFile.fileDownloadStatus = status
            notifyDataSetChanged()
        }
    }

    /**
     * dataList takes the given list while mainDataList gets its own copy, so filtering later
     * cannot alter the source; callers must refresh the adapter themselves.
     */
    fun setData(it: ArrayList<VaultModel>) {
        dataList = it
        mainDataList = ArrayList(it)
    }

    fun showPopupMenu(view: View) {
        val popup: PopupMenu
        val menuOptions = ArrayList<String>()
        menuOptions.add(context.getString(R.string.str_download))
        popup = PopupMenu(context, view, Gravity.END)
        // Item ids start at 1, so the single download entry has id 1, the case handled in
        // MyMenuItemClickListener.
        for (i in 1..menuOptions.size) {
            popup.menu.add(i, i, i, menuOptions[i - 1])
        }
        popup.setOnMenuItemClickListener(MyMenuItemClickListener(context))
        popup.show()
    }
    override fun onDownloadStarted(obj1: Any?, obj2: Any?) {
        // Expects a ThreadTask whose transaction carries a VaultModel, and a cache entry for that
        // model's id; otherwise a cast throws.
        val task = obj1 as ThreadTask
        val it =
            ((task.threadModel.transaction.extraInfo) as VaultModel)
        val mFile = DocsCache.masterDocsList[it.id] as MFile
        // Status 1 is what onBindViewHolder treats as an active download.
        mFile.fileDownloadStatus = 1
        mFile.viewId = obj2 as Int
        mFile.task = task
        notifyDataSetChanged()
    }

    inner class MyMenuItemClickListener(val context: Context) :
        PopupMenu.OnMenuItemClickListener {
        override fun onMenuItemClick(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                1 -> {
                    // Relies on selectedModel having been set before the menu opened; the non-null
                    // assertion throws otherwise.
                    val filePath = selectedModel!!.localPath
                    val file = File(filePath)
                    // A file already on disk and marked downloaded is shared straight away instead
                    // of being downloaded again.
                    if (file.exists() && selectedModel!!.isDownloaded)
                        activity.shareFile(file)
                    else {
                        downloadAttachment(false)
                    }
                }
            }
            // Returning false reports the click as not consumed.
            return false
        }
    }
}
