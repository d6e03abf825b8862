/*
 * Requests the action center modules through RequestUtility.getUACModuleListRequest, with the
 * sheet as listener, once its view exists. cacheModified turns each map in the reply's "data" list
 * into a UnifiedActionModel and keeps only those with a count above zero. It then replaces the
 * rows held in a Compose snapshot list, which redraws the column. A tap records the module's type,
 * id and icon in UACRepoProvider and then starts UnifiedActionCenterActivity for that type.
 */
package com.ms.engage.ui.uac

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ms.engage.R
import com.ms.engage.ui.uac.viewmodel.UnifiedActionModel
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The user's priority items of the action center, shown once at start (BaseActivity) when the top
 * bar has an action center entry: the modules of uac.json that have pending items, each with its
 * count; a tap opens that module's list in the action center.
 */
class UnifiedActionCenterBottomSheet : BottomSheetDialogFragment(), ICacheModifiedListener {

    /**
     * A snapshot state list, so the replacement made in cacheModified recomposes the LazyColumn.
     */
    private val modules = mutableStateListOf<UnifiedActionModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                LazyColumn(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                    item {
                        Text(stringResource(R.string.priority), fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(bottom = 8.dp))
                    }
                    // One row per kept module: its name takes the spare width and its count sits
                    // on the right.
                    items(modules) { module ->
                        Row(modifier = Modifier.fillMaxWidth().clickable { openModule(module) }.padding(vertical = 12.dp)) {
                            Text(module.name, modifier = Modifier.weight(1f))
                            Text(module.count.toString(), fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sent only after the view is created, with this sheet as the listener for the answer.
        RequestUtility.getUACModuleListRequest(this, false)
    }

    private fun openModule(module: UnifiedActionModel) {
        // A detached sheet has no context, so the tap is ignored.
        val context = context ?: return
        // These shared fields are set before the start; the intent also carries the type as
        // "actionType".
        UACRepoProvider.uacActionType = module.type
        UACRepoProvider.uacModelID = module.id
        UACRepoProvider.uacIcon = module.icon
        context.startActivity(
            Intent(context, UnifiedActionCenterActivity::class.java).putExtra("actionType", module.type)
        )
        // dismissAllowingStateLoss does not throw if the state was already saved after the
        // activity start.
        dismissAllowingStateLoss()
    }

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        // A null transaction returns null. An error reply, or "data" that is not a list, returns
        // the response and leaves the rows unchanged.
        val response = transaction?.mResponse ?: return null
        if (response.isError) return response
        val data = response.response["data"] as? List<*> ?: return response
        val modules = data.mapNotNull { entry ->
            val map = entry as? Map<*, *> ?: return@mapNotNull null
            // A missing key reads as "".
            val text: (String) -> String = { key -> map[key]?.toString().orEmpty() }
            // count is parsed as a Double, so "3" and "3.0" both give 3; an unparsable count gives
            // 0, and the filter below drops that module.
            UnifiedActionModel(
                text("id"), text("name"), text("type"),
                text("count").toDoubleOrNull()?.toInt() ?: 0,
                text("color"), text("icon"), text("icon_bg_color"), text("info_details")
            )
        }.filter { it.count > 0 }
        // The update runs on the UI thread. A detached sheet has no activity, so its rows stay as
        // they were.
        activity?.runOnUiThread {
            // Clearing first means a repeated reply replaces the rows instead of appending to
            // them.
            this.modules.clear()
            this.modules.addAll(modules)
        }
        return response
    }
}
