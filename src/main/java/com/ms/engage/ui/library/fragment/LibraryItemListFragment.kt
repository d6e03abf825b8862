/*
 * Lists the items of the library category held in LibraryActivity's static selection, as a list or
 * a grid, paging in requests of 200 and reloading on swipe. setDataList copies the selected
 * category's items into dataList, then either sends a request when the list is empty or builds the
 * adapter and advances the offset. sendRequest and onLoadMore choose between a library items
 * request and a category-via-link request that pages by offset. isReqSend keeps onLoadMore from
 * firing again until setDataList runs. Tapping a non-video item opens its link, while a video item
 * opens StreamingView from DocsCache, or first requests the document details behind a progress
 * dialog.
 */
package com.ms.engage.ui.library.fragment

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.DocsCache
import com.ms.engage.R
import com.ms.engage.model.LibraryItemModel
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.library.LibraryActivity
import com.ms.engage.ui.library.fragment.adapter.LibraryItemAdapter
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.LinkifyWithMangoApps
import com.ms.engage.widget.exoplyer2.StreamingView
import com.ms.engage.widget.recycler.OnLoadMoreListener

class LibraryItemListFragment : BaseLibraryFragment(), View.OnClickListener,
    OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    var adapter: LibraryItemAdapter? = null
    /**
     * Reset on refresh; while it is true, the load-more footer stays hidden whatever the list
     * size.
     */
    var isGotZero = false
    /**
     * Blocks further onLoadMore calls until setDataList runs, which sets it to the negation of its
     * isFromReq argument.
     */
    var isReqSend = false
    /**
     * Start position for category-via-link requests. It is set to dataList.size after each build
     * and reset to 0 on refresh.
     */
    var offset = 0
    lateinit var libraryActivity: LibraryActivity
    var dataList: ArrayList<LibraryItemModel> = ArrayList()
    /**
     * Id of the last tapped video document; openStreamingView looks it up in DocsCache, so it must
     * be set first.
     */
    var docId: String = ""
    /**
     * The same choice key is passed to both show and dismiss, so openStreamingView closes the
     * dialog opened in onClick.
     */
    val DIALOG_CHOICE_PROCESSING = "3"

    /**
     * Registered when the fragment is constructed; the callback ignores any result.
     */
    var resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { }

    override fun getEmptyText(): String {
        return ""
    }

    /**
     * The first call creates the adapter, sets the layout manager for the current orientation and
     * attaches the adapter; later calls only update the footer and redraw.
     */
    override fun buildList() {
        if (adapter == null) {
            adapter = LibraryItemAdapter(
                dataList,
                requireContext(),
                this,
                LibraryActivity.selectModel != null && LibraryActivity.selectModel!!.isIconPropertyEnable,
                this,
                parentActivity,
                LibraryActivity.selectModel!!
            )
            // The footer shows only with at least 200 items and isGotZero false: 200 items shows
            // it, 150 does not.
            adapter!!.setFooter(dataList.size >= 200 && !isGotZero)
            setUpdateLinearLayout(resources.configuration.orientation)
            binding.libraryList.adapter = adapter
        } else {
            adapter?.setFooter(dataList.size >= 200 && !isGotZero)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LibraryActivity) {
            libraryActivity =
                context
        }
    }

    override fun onClick(v: View?) {
        if (v!!.id == R.id.itemContainer) {
            // The tag on the item container holds its LibraryItemModel.
            val item = v.tag as LibraryItemModel
            if (!item.fileType.contains("video")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.mLink))

                if (LinkifyWithMangoApps(parentActivity, intent).handleLinkifyText())
                    parentActivity.isActivityPerformed = true
            } else {
                // Strip query and extra parameters, the last path segment holds the encoded document id
                var link = item.mLink
                // The "?" part is cut before the "&" part, so ".../v/<id>?a=1&b=2" becomes
                // ".../v/<id>", and the segment after the last "/" is then Base64-decoded.
                if (link.contains("?"))
                    link = link.substring(0, link.indexOf("?"))
                if (link.contains("&"))
                    link = link.substring(0, link.indexOf("&"))

                docId = Utility.getBase64DecodedString(link.substring(link.lastIndexOf('/') + 1))

                // A cached document opens at once; otherwise a processing dialog is shown while
                // the details are requested.
                val ff = DocsCache.masterDocsList[docId]

                if (ff != null) {
                    openStreamingView()
                } else {

                    ProgressDialogHandler.show(
                        libraryActivity,
                        "",
                        cancelable = true,
                        onTop = false,
                        dialogChoice = DIALOG_CHOICE_PROCESSING
                    )
                    RequestUtility.sendDocDetailsRequest(docId, "Y", libraryActivity)
                }

            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setUpdateLinearLayout(newConfig.orientation)
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter = null
    }

    override fun onLoadMore() {
        // The guard stays set until setDataList runs, so repeated scroll events send at most one
        // request.
        if (!isReqSend) {
            isReqSend = true
            if (this::libraryActivity.isInitialized && libraryActivity.isFromLink) {
                // Only the category-via-link path pages by offset; the other calls rely on
                // false to append.
                if (TextUtils.isEmpty(categoryIdViaLink)) RequestUtility.getLibraryItemsList(
                    parentActivity,
                    LibraryActivity.selectModel!!.id, LibraryActivity.selectCategory, false
                ) else RequestUtility.getCategoryLibraryItems(
                    parentActivity,
                    categoryIdViaLink,
                    offset,
                    200
                )
            } else RequestUtility.getLibraryItemsList(parentActivity, LibraryActivity.selectModel!!.id, LibraryActivity.selectCategory, false)
        }
    }

    /**
     * Offset and isGotZero are reset before the request, so the category-via-link path restarts at
     * position 0.
     */
    override fun onRefresh() {
        offset = 0
        isGotZero = false
        sendRequest()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        showUploadIcon()
    }

    fun openStreamingView() {
        // The dialog is dismissed even when the document is still missing, and in that case no
        // screen opens.
        ProgressDialogHandler.dismiss(libraryActivity, DIALOG_CHOICE_PROCESSING)

        val ff = DocsCache.masterDocsList[docId]

        if (ff != null) {
            val detailIntent = Intent(libraryActivity, StreamingView::class.java)
            // Maps the document URL to its mobile streaming URL in the shared cache before the
            // player starts.
            Cache.convertedUrl[ff.documentUrl] = ff.mobileStreamingUrl
            detailIntent.putExtra("url", ff.documentUrl)
            detailIntent.putExtra("videoURL", ff.videoUrl)
            detailIntent.putExtra("streamingUrl", ff.mobileStreamingUrl)
            detailIntent.putExtra("content_type", "video/mp4")
            detailIntent.putExtra("file_name", ff.name)
            detailIntent.putExtra("docID", ff.id)
            // On API levels below 22, the intent also gets FLAG_ACTIVITY_NEW_TASK.
            if (Build.VERSION.SDK_INT < 22) detailIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            libraryActivity.isActivityPerformed = true
            startActivity(detailIntent)
        }
    }

    override fun sendRequest() {
        // Does nothing until the fragment is attached to a LibraryActivity and a category is
        // selected; a missing model id is sent as an empty string.
        if (this::libraryActivity.isInitialized && LibraryActivity.selectCategory != null) {
            if (libraryActivity.isFromLink) {
                if (TextUtils.isEmpty(categoryIdViaLink)) {
                    RequestUtility.getLibraryItemsList(
                        parentActivity,
                        LibraryActivity.selectModel?.id ?: "",
                        LibraryActivity.selectCategory,
                        true
                    )
                } else {
                    RequestUtility.getCategoryLibraryItems(
                        parentActivity,
                        categoryIdViaLink,
                        offset,
                        200
                    )
                }
            } else {
                RequestUtility.getLibraryItemsList(
                    parentActivity,
                    LibraryActivity.selectModel?.id ?: "",
                    LibraryActivity.selectCategory,
                    true
                )
            }
        }
    }

    /**
     * Grid columns are 5 in landscape or 3 in portrait for images_videos libraries, and 3 or 2 for
     * other libraries. Any other viewMode uses a vertical list.
     */
    fun setUpdateLinearLayout(orientation: Int) {
        if (LibraryActivity.selectModel?.viewMode == "grid" ) {
            if(LibraryActivity.selectModel!!.libraryType.equals("images_videos")){
                binding.libraryList.layoutManager = GridLayoutManager(
                    requireContext(), if (orientation == Configuration.ORIENTATION_LANDSCAPE) 5 else 3
                )
                // Removing index 0 once per counted decoration clears every decoration.
                for (i in 0 until binding.libraryList.itemDecorationCount) {
                    binding.libraryList.removeItemDecorationAt(0)
                }

            }else{
                binding.libraryList.layoutManager = GridLayoutManager(
                    requireContext(), if (orientation == Configuration.ORIENTATION_LANDSCAPE) 3 else 2
                )
                for (i in 0 until binding.libraryList.itemDecorationCount) {
                    binding.libraryList.removeItemDecorationAt(0)
                }

            }

        } else {
            binding.libraryList.layoutManager = LinearLayoutManager(context)
        }
    }

    fun showUploadIcon() {
        // Existing actions are cleared first, so repeated calls don't stack duplicate header
        // buttons.
        libraryActivity.headerBar.removeAllActionViews()
        val clickModel = LibraryActivity.selectModel
        // The sort button is shown only when the server version check passes.
        if (Utility.isServerVersion18_2(requireContext()))
            libraryActivity.headerBar.setTextAwesomeButtonAction(
                R.drawable.sort_action,
                R.string.far_fa_exchange,
                libraryActivity)
        // The add button needs a non-restricted user and add permission on either the activity or
        // the selected model.
        if (!Utility.isRestrictedUser())
            if (libraryActivity.canAddLibraryItems || (clickModel != null && clickModel.canAddLibraryItems)) {
                libraryActivity.headerBar.setTextAwesomeButtonAction(
                    R.drawable.action_add,
                    R.string.far_fa_plus_circle
                ) {
                    libraryActivity.openItemCreateActivity(false)
                }
            }
    }

    /**
     * Showing the empty view also starts a refresh with the spinner on, and sets the "no items"
     * message.
     */
    override fun updateEmptyView(emptyView: TextView) {
        binding.swipeRefreshLayout.isRefreshing = true
        onRefresh()
        emptyView.text = String.format(
            getString(R.string.str_format_no_available),
            getString(R.string.str_library_items)
        )

    }


    override fun setDataList(isFromReq: Boolean) {
        // dataList is rebuilt from the selected category each time, so the adapter sees the same
        // list object with new contents.
        dataList.clear()
        if (LibraryActivity.selectCategory != null) {
            dataList.addAll(LibraryActivity.selectCategory!!.itemList)
        }
        isReqSend = !isFromReq
        binding.swipeRefreshLayout.isRefreshing = false
        // Only an empty list that did not come from a request triggers a fetch, so an empty server
        // reply shows an empty list instead of requesting again.
        if (dataList.isEmpty() && !isFromReq) {
            binding.progressBar.show()
            Cache.libraryCategoryLinkItemList.clear()
            sendRequest()
        } else {
            binding.progressBar.hide()
            buildList()
            // Offset follows the loaded count: after 200 items, the next category page starts at
            // 200.
            offset = dataList.size
        }
    }
    companion object {
        const val TAG = "LibraryCategoryListFragment"
        fun getInstance(): LibraryItemListFragment {
            return LibraryItemListFragment()
        }

        var obj: LibraryItemListFragment? = null
    }


}
