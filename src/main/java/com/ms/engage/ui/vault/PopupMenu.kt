package com.ms.engage.ui.vault

import android.content.Context
import android.view.Gravity
import android.view.View
import com.ms.engage.R
import com.ms.engage.model.VaultModel
import java.io.File

/**
 * The options of a vault row (its menu icon): the row is marked selected, then "Download" saves
 * the file and "Share" hands it on (saving it first when it is not on the device).
 */
class PopupMenu {
    fun popUpMenuforBackgroung(
        model: VaultModel,
        clickListener: View.OnClickListener,
        context: Context,
        backgroundRes: Int,
        selectedPosition: Int,
        position: Int,
        anchor: View,
        adapter: VaultAdapter,
    ) {
        adapter.selectModel = model
        adapter.setSelectedPosition(position)
        val popup = android.widget.PopupMenu(context, anchor, Gravity.END)
        if (!model.isFolder) {
            popup.menu.add(0, DOWNLOAD, 0, context.getString(R.string.str_download))
            popup.menu.add(0, SHARE, 1, context.getString(R.string.share))
        }
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                DOWNLOAD -> adapter.handleSaveFile(true)
                SHARE -> {
                    val file = File(model.localPath)
                    if (model.isDownloaded && file.exists()) adapter.activity.shareFile(file) else adapter.handleSaveFile(false)
                }
            }
            true
        }
        popup.setOnDismissListener { adapter.setSelectedPosition(-1) }
        popup.show()
    }

    companion object {
        const val DOWNLOAD = 1
        const val SHARE = 2
    }
}
