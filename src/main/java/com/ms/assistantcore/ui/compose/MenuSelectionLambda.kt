/*
 * Either fills a lazy list or performs a menu navigation, depending on kind. The general
 * constructor lets the caller pick kind and fields, while the four-argument one always builds kind
 * 2. Kinds 0 and 1 add chat or milestone items to selModel as a LazyListScope. Any other kind
 * treats selModel as a BaseGridModel and writes the selection into static state in Cache,
 * BottomMenuAdapter, SlideMenuAdapter and BaseActivity before navigating.
 */
package com.ms.assistantcore.ui.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import android.app.Dialog
import android.content.Context

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.ms.assistantcore.nw.model.Assistant
import com.ms.assistantcore.nw.model.Message
import com.ms.engage.Cache.Cache
import com.ms.engage.model.TaskMileStone
import com.ms.engage.ui.About
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.BottomMenuAdapter
import com.ms.engage.ui.SlideMenuAdapter
import com.ms.engage.ui.oktaAuth.OktaAuthScreenLambda
import com.ms.engage.ui.picker.`ComposableSingletons$MilestoneDialogUIKt`
import com.ms.engage.utils.Utility
import com.ms.engage.utils.shakeItBaby
import com.ms.engage.widget.MenuBottomSheet
import com.ms.engage.widget.checkIfIntentEmpty
import com.ms.engage.widget.checkIfIsMegaMenuAndUrlNotEmpty

import ms.imfusion.model.BaseGridModel

class MenuSelectionLambda : (Any) -> Unit {
    // Selects which of the handlers this instance runs
    val kind: Int
    /**
     * Kind 0 stores message list, assistant and view model here; kind 1 milestone details,
     * milestone list and collapse callback; kind 2 dialog, activity and context.
     */
    val first: Any?
    val second: Any?
    val third: Any?
    val selectedFromMegaMenu: Boolean

    constructor(kind: Int, first: Any?, second: Any?, third: Any?, selectedFromMegaMenu: Boolean) {
        this.kind = kind
        this.first = first
        this.selectedFromMegaMenu = selectedFromMegaMenu
        this.second = second
        this.third = third
    }

    constructor(dialog: Dialog?, it: Context, mContext: Context, selectedFromMegaMenu: Boolean) {
        this.kind = 2
        this.first = dialog
        this.second = it
        this.third = mContext
        this.selectedFromMegaMenu = selectedFromMegaMenu
    }

    override fun invoke(selModel: Any) {
        when (this.kind) {
            0 -> {
                val listFun = first as SnapshotStateList<*>
                val mAssisttant = second as Assistant?
                val aVM = third as MaGPTViewModel
                val listSize_listFun = listFun.size
                val _End: Int = if (listSize_listFun > 0) listSize_listFun else 0
                // Each message adds two items, so 3 messages give 6 items, plus one trailing item
                // for mega menu selections. Appending the index keeps keys distinct for repeated
                // text: "hi" at index 2 gives "hibot_msg2".
                for (index in 0 until _End) {
                    val item = listFun[index] as Message
                    val botMsg = item.bot_msg
                    (selModel as LazyListScope).item(
                        key = item.user_msg + "bot_msg" + index,
                        content = MessageItemLambda(item, 0, mAssisttant, aVM),
                    )
                    selModel.item(
                        key = botMsg + "bot_msg" + index,
                        content = MessageBotItem(item, mAssisttant, aVM, index, listSize_listFun),
                    )
                }
                if (selectedFromMegaMenu) {
                    (selModel as LazyListScope).item(
                        content = `ComposableSingletons$ComposeKt`.`lambda-2`,
                    )
                }
            }
            1 -> {
                val lazyColumn = selModel as LazyListScope
                val ms = second as ArrayList<Any?>
                val isCollapse = third as (Any?, Any?) -> Unit
                val selDetails = first as TaskMileStone?
                if (selDetails != null) {
                    lazyColumn.item(content = `ComposableSingletons$MilestoneDialogUIKt`.`lambda-1`)
                    lazyColumn.items(
                        1,
                        itemContent = OktaAuthScreenLambda(
                            1, selDetails, isCollapse,
                        ) as @Composable LazyItemScope.(Int) -> Unit,
                    )
                }
                // A mega menu selection adds one item and skips the milestone list; otherwise a
                // header follows, then one item if ms is empty or one LazyItemRenderer item per
                // milestone.
                if (selectedFromMegaMenu) {
                    lazyColumn.item(content = `ComposableSingletons$MilestoneDialogUIKt`.`lambda-2`)
                } else {
                    lazyColumn.item(content = `ComposableSingletons$MilestoneDialogUIKt`.`lambda-3`)
                    if (ms.isEmpty()) {
                        lazyColumn.item(content = `ComposableSingletons$MilestoneDialogUIKt`.`lambda-4`)
                    } else {
                        lazyColumn.items(ms.size, itemContent = com.ms.engage.ui.picker.LazyItemRenderer(ms, isCollapse, 2) as @Composable LazyItemScope.(Int) -> Unit)
                    }
                }
            }
            else -> {
                val selModel = selModel as BaseGridModel
                val it = second as Context
                // Returns before any state change, so the dialog stays open in that case.
                if (checkIfIsMegaMenuAndUrlNotEmpty(selModel)) {
                    return
                }
                // The old parent is copied before being overwritten; swapping these lines would
                // lose it.
                if (selModel.actionClass != About::class.java && checkIfIntentEmpty(selModel)) {
                    Cache.parentNavigationModelOld = Cache.parentNavigationModel
                    Cache.parentNavigationModel = selModel
                    Cache.childNavigationModel = selModel
                }
                (first as Dialog?)?.dismiss()
                // Indices 4 and above clear the bottom selection with -1; lower ones select that
                // position and the slide menu parent.
                if (selModel.index >= 4) {
                    BottomMenuAdapter.selIndex = -1
                } else {
                    BottomMenuAdapter.selIndex = selModel.index
                    SlideMenuAdapter.setSelParentID(selModel.id)
                }
                Cache.megaMenuParentSelectionId = selModel.id
                // second must be a BaseActivity and third non-null, or these lines throw.
                Utility.callActivity(selModel, it as BaseActivity)
                val mContext = third as Context?
                mContext!!.shakeItBaby(25L)
                // In the sub-menu flow both selections are set again whatever the index, so index
                // 5 ends with selIndex 5, not the -1 above.
                if (MenuBottomSheet.isSubMenuFlow()) {
                    SlideMenuAdapter.setSelParentID(selModel.id)
                    BottomMenuAdapter.selIndex = selModel.index
                }

                BaseActivity.selectedModelName = selModel.displayName
                Cache.isSelectedFromMegaMenu = selectedFromMegaMenu

            }
        }
    }
}
