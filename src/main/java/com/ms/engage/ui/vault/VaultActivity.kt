package com.ms.engage.ui.vault

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ms.engage.Cache.DocsCache
import com.ms.engage.Cache.MFile
import com.ms.engage.databinding.VaultActivityBinding
import com.ms.engage.model.VaultModel
import com.ms.engage.model.VaultTabModel
import com.ms.engage.callback.SearchBarListener
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.vault.search.SearchVaultAdapter
import com.ms.engage.utils.RequestUtility
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.recycler.OnLoadMoreListener
import java.io.File
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The vault: the user's vault folders and files, 50 a page. A folder opens in place (the trail of
 * opened folders shows above the list, VaultFolderAdapter); a file is saved to the device (and
 * opened or shared from there).
 */
class VaultActivity : EngageBaseActivity(), OnLoadMoreListener, View.OnClickListener, SearchBarListener {
    lateinit var binding: VaultActivityBinding
    lateinit var headerBar: MAToolBar
    private lateinit var vaultAdapter: VaultAdapter
    private lateinit var folderAdapter: VaultFolderAdapter
    /** The opened folders, outermost first; empty at the vault's top. */
    private val trail = ArrayList<VaultTabModel>()
    private val items = ArrayList<VaultModel>()
    private var page = 1
    private var isReqSend = false
    private var hasMore = true
    /** The header search's rows while the search is open (the entries shown, then the server's matches). */
    private var searchAdapter: SearchVaultAdapter? = null

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        binding = VaultActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        headerBar = MAToolBar(this as AppCompatActivity, binding.toolBar)
        headerBar.setActivityName(getString(com.ms.engage.R.string.str_vault), this, true)
        headerBar.setSearchBar(this)
        vaultAdapter = VaultAdapter(this, items, this, this, this)
        binding.vaultList.layoutManager = LinearLayoutManager(this)
        binding.vaultList.adapter = vaultAdapter
        folderAdapter = VaultFolderAdapter(this, trail)
        binding.folderList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.folderList.adapter = folderAdapter
        binding.swipeRefreshLayout.setOnRefreshListener { load(1) }
        load(1)
    }

    private fun currentFolderId(): String? = trail.lastOrNull()?.id

    private fun load(pageNo: Int) {
        if (isReqSend) return
        isReqSend = true
        page = pageNo
        if (pageNo == 1 && items.isEmpty()) binding.activityProgressBar.visibility = View.VISIBLE
        val folder = currentFolderId()
        if (folder == null) RequestUtility.getVaultInitList(this, pageNo) else RequestUtility.getVaultData(this, folder, pageNo, true)
    }

    override fun onLoadMore() {
        if (hasMore) load(page + 1)
    }

    /** Opens a folder of the list (its id, model, and when it was uploaded). */
    fun onFolderItemClick(id: String, model: VaultModel, date: Date) {
        openFolderActivity(VaultTabModel(id, model.name))
    }

    /** Opens a folder: it becomes the last of the trail (a folder of the trail cuts it back to itself). */
    fun openFolderActivity(model: VaultTabModel) {
        // A folder the search found opens in the vault's list.
        headerBar.cancelSearchView()
        val index = trail.indexOfFirst { it.id == model.id }
        if (index >= 0) {
            while (trail.size > index + 1) trail.removeAt(trail.lastIndex)
        } else {
            trail.add(model)
        }
        reloadLevel()
    }

    /** Shows the level the trail ends at (the vault's top when it is empty), from its first page. */
    private fun reloadLevel() {
        folderAdapter.notifyDataSetChanged()
        items.clear()
        vaultAdapter.notifyDataSetChanged()
        isReqSend = false
        load(1)
    }

    /** A file of the list: saved to the device through the list's download. */
    fun saveFileFromLocal(model: VaultModel) {
        vaultAdapter.selectModel = model
        val file = File(model.localPath)
        if (model.isDownloaded && file.exists()) shareFile(file) else vaultAdapter.handleSaveFile(true)
    }

    /** Searches the vault on the server (the search list asks when few local entries match). */
    override fun searchOnServer(query: String) {
        RequestUtility.searchVault(this, query, 1)
    }

    /** The header's search: its rows search the entries shown (SearchVaultAdapter); closed, the level's rows again. */
    override fun isSearchUIEnable(enable: Boolean) {
        searchAdapter = if (enable) SearchVaultAdapter(this, this, ArrayList(items), this) else null
        binding.vaultList.adapter = searchAdapter ?: vaultAdapter
        if (!enable) binding.emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun filterQuery(filterString: String) {
        searchAdapter?.filter?.filter(filterString)
    }

    /** Hands a saved file to another app. */
    fun shareFile(file: File) {
        val uri = FileProvider.getUriForFile(this, getString(com.ms.engage.R.string.str_file_provider_name), file)
        val intent = Intent(Intent.ACTION_SEND).setType("*/*").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        isActivityPerformed = true
        startActivity(Intent.createChooser(intent, file.name))
    }

    override fun onClick(v: View?) {
        super.onClick(v)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (headerBar.isSearchViewVisible) {
            headerBar.cancelSearchView()
        } else if (trail.isNotEmpty()) {
            trail.removeAt(trail.lastIndex)
            reloadLevel()
        } else {
            isActivityPerformed = true
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    /** Back closes the search, then steps up a folder before it leaves (onBackPressed); BaseActivity.onKeyDown would finish the screen. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            @Suppress("DEPRECATION")
            onBackPressed()
            true
        } else super.onKeyDown(keyCode, event)
    }

    /** The vault answers (674 a folder, 769 the top, 675 a search): "data" holds the entries. */
    override fun cacheModified(transaction: MTransaction): MResponse {
        val response = super.cacheModified(transaction)
        val type = transaction.requestType
        if (type == 674 || type == 769 || type == 675) {
            val rows = if (response.isError) emptyList<Any>() else {
                val data = response.response["data"]
                (if (data is Map<*, *>) (data["vaults"] ?: data["files"]) else data) as? List<*> ?: emptyList<Any>()
            }
            val loaded = rows.filterIsInstance<Map<*, *>>().map { row ->
                VaultModel(row["id"]?.toString()).apply {
                    id = row["id"]?.toString() ?: ""
                    name = row["name"]?.toString() ?: ""
                    isFolder = row["is_folder"]?.toString()?.toBoolean() ?: (row["type"]?.toString() == "folder")
                    uploadedAt = row["uploaded_at"]?.toString()?.toLongOrNull() ?: 0
                    downloadUrl = row["download_url"]?.toString()
                    // A file is downloaded as the documents' files are (the list's download reads it from DocsCache).
                    if (!isFolder) DocsCache.masterDocsList.getOrPut(id) { MFile(id, name).also { it.documentUrl = downloadUrl } }
                }
            }
            runOnUiThread {
                // A search's matches go to the search's rows; the level's rows stay as they were.
                val search = searchAdapter
                if (type == 675 && search != null) {
                    search.setData(ArrayList(loaded))
                    search.notifyDataSetChanged()
                    // A search that finds nothing says so, as the documents' search does.
                    binding.emptyView.setText(com.ms.engage.R.string.no_results_available)
                    binding.emptyView.visibility = if (loaded.isEmpty()) View.VISIBLE else View.GONE
                    return@runOnUiThread
                }
                isReqSend = false
                binding.activityProgressBar.visibility = View.GONE
                binding.swipeRefreshLayout.isRefreshing = false
                if (page == 1 || type == 675) items.clear()
                items.addAll(loaded)
                hasMore = loaded.size >= PAGE_SIZE
                vaultAdapter.isFooter = hasMore
                vaultAdapter.notifyDataSetChanged()
                binding.emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            }
        }
        return response
    }

    companion object {
        const val PAGE_SIZE = 50
    }
}
