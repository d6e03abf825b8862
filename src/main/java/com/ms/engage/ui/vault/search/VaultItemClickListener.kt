package com.ms.engage.ui.vault.search

import android.view.View
import com.ms.engage.model.VaultModel
import com.ms.engage.model.VaultTabModel

/**
 * Taps of a vault search row. Kind 0 (the menu icon): the row's options. Kind 1 (the row): a
 * folder opens in the vault, a file is downloaded.
 */
class VaultItemClickListener(private val adapter: SearchVaultAdapter, private val item: VaultModel, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        adapter.selectedModel = item
        when {
            kind == 0 -> adapter.showPopupMenu(v)
            item.isFolder -> adapter.activity.openFolderActivity(VaultTabModel(item.id, item.name))
            else -> adapter.downloadAttachment(true)
        }
    }
}
