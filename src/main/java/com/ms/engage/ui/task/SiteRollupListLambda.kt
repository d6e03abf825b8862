/*
 * Builds lazy-list rows for site roll-up screens and turns a site choice into shared state.
 * SiteRollupListLambda casts its Any? argument to LazyListScope, so any other argument throws
 * ClassCastException. It then emits one RollupUserItem per user and, when
 * AppManager.isMangoMessages is set, a trailing SiteRollupUsersItem handed the same userIds that
 * the user items fill. SiteSelectionAction writes the received id and its fixed child's details
 * into MutableStates the caller reads.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.ms.engage.Cache.AppManager
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.schedule.roundedCornerShape
import com.ms.engage.ui.task.siterollupsummary.SiteRollupCountryListState
import com.ms.engage.ui.task.siterollupsummary.SiteRollupCountryViewModel
import com.ms.engage.ui.task.viewmodel.SiteRollupUsersListState
import com.ms.engage.ui.task.viewmodel.SiteRollupUsersViewModel

class SiteRollupListLambda(
     private val state: SiteRollupUsersListState.Success,
     private val userIds: MutableState<ArrayList<String>>,
     private val index: Int,
     private val parentActivity: BaseActivity,
     private val status: String,
     private val timeFilter: String,
     private val title: String,
     private val vModel: SiteRollupUsersViewModel
 ) : (Any?) -> Unit {
     override fun invoke(p1: Any?) {
         (p1 as LazyListScope).apply {
             // This index shadows the constructor's index, so the shape call names the outer one
             // through this@SiteRollupListLambda.
             state.list.forEachIndexed { index , user ->
                 item(){
                     // Runs each time the item is composed; an id already present is not added
                     // again, and the list is never cleared here.
                     if (!userIds.value.contains(user.id)) userIds.value.add(user.id)
                     val shape = roundedCornerShape(state.list.size, index,this@SiteRollupListLambda.index)
                     RollupUserItem(user, index, shape, parentActivity)
                 }
             }
             // Items compose lazily, so when this item appears userIds holds only the ids of user
             // items composed so far.
             if (AppManager.isMangoMessages) {
                 item(){
                     SiteRollupUsersItem(parentActivity,status,timeFilter,title,vModel,userIds)
                 }
             }
         }
     }
 }

// Selecting a child site stores its id and details and opens the manager dialog
class SiteSelectionAction(
     private val selectedSiteId: MutableState<String>,
     private val vModel: SiteRollupCountryViewModel,
     private val selectedItemTitle: MutableState<String>,
     private val state: SiteRollupCountryListState.Success,
     private val index: Int,
     private val managerDialogShown: MutableState<Boolean>,
     private val selectedSite: MutableState<String>,
     private val selectStatus: MutableState<String>
 ) : (String) -> Unit {
     /**
      * Title, site type and status come from children[index] by the constructor index, not by the
      * received id. An index past the end throws at the title step, after both ids are already
      * stored.
      */
     override fun invoke(it: String) {
         selectedSiteId.value = it
         vModel.selectedParentId.value = it
         selectedItemTitle.value = state.children[index].name
         managerDialogShown.value = true
         selectedSite.value = state.children[index].siteType
         selectStatus.value = state.children[index].status
     }
 }
