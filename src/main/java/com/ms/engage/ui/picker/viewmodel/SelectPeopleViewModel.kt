/*
 * Holds the state of a people picker and publishes it as ShowPeople values built from the selected
 * list and the list still on offer. As a cache listener it reacts to server replies by request
 * type: everyone pages and team member pages refresh the offered list and the more-data flag,
 * while search replies are shown only when their search string matches the debounced search key.
 * updatedProject sets the project and filters before paging starts, and fetchMoreUser then asks
 * for the next page from the current cached count. addUser and removeUser move one user between
 * the two lists, and sendInviteRemoveRequest queues a membership change.
 */
package com.ms.engage.ui.picker.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Cache.Project
import com.ms.engage.Engage
import com.ms.engage.handler.TransactionQManager
import com.ms.engage.model.Transaction
import com.ms.engage.ui.BaseActivity
import com.ms.engage.utils.Constants
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.Utility

import java.util.Vector

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

class SelectPeopleViewModel : ViewModel(), ICacheModifiedListener {

    /**
     * Read-only view for the UI; init points it at mutableUiState, so every value set on
     * mutableUiState reaches collectors.
     */
    val uiState: StateFlow<PickerStatePeople>
    private val mutableUiState: MutableStateFlow<PickerStatePeople> = MutableStateFlow(PickerStatePeople.EMPTY)

    var isInviteFlow: Boolean = false
    var isChatInviteFlow: Boolean = false
    var project: Project? = null

    private var removeSelfUser: Boolean = false
    private var removeGuestUser: Boolean = false
    /**
     * Keys from searchUser pass through a 1500 ms debounce, so typing "a", "an", "ann" within 1.5
     * s sets searchKey to "ann" only. searchKey does not send requests here; it only decides which
     * search replies get shown.
     */
    val searchList = MutableSharedFlow<String>()
    /**
     * When true, search replies are dropped even if their string matches searchKey.
     */
    private var searchPaused = false

    init {
        uiState = mutableUiState
         // The collector waits for emissions, and they come only through searchUser after
         // construction, so the later initializer of searchKey cannot overwrite a collected key.
         viewModelScope.launch {
             searchList
                 .debounce(1500)
                 .collect {
                     searchKey = it
                 }
        }
    }

    /**
     * Public and mutable: the team-members branch of cacheModified replaces its entries with
     * member objects matched by id.
     */
    var selectedUser: ArrayList<EngageUser> = arrayListOf()
    private val unselectedUsers: ArrayList<EngageUser> = arrayListOf()

    private var searchKey = ""
    /**
     * Set from the size of the last page received and set to true by updatedProject; ShowPeople
     * carries it to the UI.
     */
    var isMoreDataAvailable: Boolean = false

    /**
     * Without a project, rebuilds the offered list from the whole everyone cache, leaving out
     * selected users and, if asked, the signed-in user. With a project, it republishes the current
     * lists unchanged.
     */
    private fun updatedState(): Job = viewModelScope.launch {
        // With no team, the picker offers everyone the everyone replies (354/355) have loaded.
        if (project == null) {
            unselectedUsers.clear()
            unselectedUsers.addAll(MAColleaguesCache.everyone.filter { it !in selectedUser && !(removeSelfUser && it == Engage.myUser) })
        }
        mutableUiState.value = PickerStatePeople.ShowPeople(selectedUser, unselectedUsers, isMoreDataAvailable)
    }

    /**
     * Returns the transaction's response, or null when the transaction or its response is null.
     * Every path that has a response sets a new ui state, so the UI is refreshed even after errors
     * or unknown request types.
     */
    override fun cacheModified(transation: MTransaction?): MResponse? {
        transation?.let {
            val mResponse: MResponse = it.mResponse ?: return null
            if (mResponse.isError) {
                mutableUiState.value = PickerStatePeople.ShowPeople(selectedUser, unselectedUsers)
            } else if (transation.requestType == 354 && mResponse.response != null && mResponse.response["data"] != null) {
                if (mResponse.response?.get("data") != null && (mResponse.response?.get(
                        "data"
                    ) as HashMap<*, *>).get("users") != null) {
                    if ((mResponse.response?.get("data") as HashMap<*, *>).get("users") != null && ((mResponse.response?.get(
                            "data") as HashMap<*, *>)["users"] as ArrayList<*>).size != 0) {
                        // For example, 250 users gives 250 % 250 == 0, so the flag is true; 120
                        // users gives false.
                        val size = ((mResponse.response?.get("data") as HashMap<*, *>)["users"] as ArrayList<*>).size
                        // A full page of 250 users means more may be available
                        isMoreDataAvailable = size % 250 == 0
                        updatedState()
                    } else {
                        isMoreDataAvailable = false
                        updatedState()
                    }
                } else {
                    isMoreDataAvailable = false
                    updatedState()
                }
            } else if (transation.requestType == 355) {
                mResponse.response["data"]?.let {
                    if ((it as HashMap<*, *>).get("users") != null && (((mResponse.response?.get("data") as HashMap<*, *>)["users"] as ArrayList<*>).size != 0)) {
                        val size =
                            ((mResponse.response?.get("data") as HashMap<*, *>)["users"] as ArrayList<*>).size
                        isMoreDataAvailable = size % 250 == 0
                        updatedState()
                    } else {
                        isMoreDataAvailable = false
                        updatedState()
                    }
                } ?: updatedState()
            } else if ((transation.requestType == 290 || transation.requestType == 730) && mResponse.response != null && mResponse.response["data"] != null) {
                val map: HashMap<*, *> = transation.extraInfo as HashMap<*, *>
                map["searchString"].toString().let {
                    if (!searchPaused && searchKey.isNotEmpty() && it == searchKey) {
                        // Works on a copy so the cache's search list is left as it was while
                        // selected users, the signed-in user, guests and existing members are
                        // taken out.
                        val searchColleaguesList = ArrayList(MAColleaguesCache.searchColleaguesList)
                        searchColleaguesList.removeAll(selectedUser.toSet())
                        if (removeSelfUser)
                            Engage.myUser?.let { myUser ->
                                searchColleaguesList.remove(myUser)
                            }
                        if (removeGuestUser) {
                            removeGuestUser(searchColleaguesList)
                        }
                        if(isInviteFlow || isChatInviteFlow){
                            // In the invite flows, people who already belong to the project are
                            // not offered again.
                            val projectMemberList : Vector<EngageUser>? = Cache.getProjectMembers(project)
                            if(!projectMemberList.isNullOrEmpty())
                                searchColleaguesList.removeAll(ArrayList(projectMemberList).toSet())
                        }
                        mutableUiState.value = PickerStatePeople.ShowPeople(selectedUser,searchColleaguesList)
                    }
                }
            } else if (mResponse.response != null && transation.requestType == 112 && mResponse.response["data"] != null) {
                // Read once before the loop and the offered list are rebuilt, so both use the same
                // member list.
                val projectMemberList = Cache.getProjectMembers(project)
                if ((mResponse.response["data"] as HashMap<*, *>)["members"] != null) {
                    moreDataFromMembers(mResponse)
                }
                // Swaps each selected user for the member object with the same id; selected users
                // with no matching member are dropped from the selection.
                if (selectedUser.isNotEmpty()) {
                    val tempUser: ArrayList<EngageUser> = arrayListOf()
                    selectedUser.forEach { model ->
                        for (model1 in projectMemberList!!) {
                            if (model.id == model1.id) {
                                tempUser.add(model1)
                            }
                        }
                    }
                    selectedUser.clear()
                    selectedUser.addAll(tempUser)
                }
                unselectedUsers.clear()
                // The offered list stays empty only in an invite flow that is not a chat invite.
                if (!isInviteFlow || isChatInviteFlow) {
                    unselectedUsers.addAll(projectMemberList)
                }
                if (removeSelfUser)
                    Engage.myUser?.let { myUser ->
                        unselectedUsers.remove(myUser)
                    }
                if (removeGuestUser) {
                    removeGuestUser(unselectedUsers)
                }
                // Taken out last, after the selection was remapped, so no one appears in both
                // lists.
                unselectedUsers.removeAll(selectedUser.toSet())
                mutableUiState.value = PickerStatePeople.ShowPeople(selectedUser,unselectedUsers,isMoreDataAvailable)
            } else {
                mutableUiState.value = PickerStatePeople.ShowPeople(selectedUser,unselectedUsers)
            }
            return it.mResponse
        }
        return null
    }

    /**
     * Empty members gives false; 500 or 1000 gives true; 499 gives false.
     */
    private fun moreDataFromMembers(mResponse: MResponse) {
        // A full page of 500 members means more may be available
        isMoreDataAvailable =
            ((mResponse.response["data"] as HashMap<*, *>)["members"] as ArrayList<*>).isNotEmpty() && ((mResponse.response["data"] as HashMap<*, *>)["members"] as ArrayList<*>).size % Integer.parseInt(
                "500"
            ) == 0
    }

    /**
     * The offset is the number already cached. With 250 everyone entries cached, the request asks
     * for 250 more starting at "250". For a team with 500 members, it asks for 500 starting at
     * "500".
     */
    fun fetchMoreUser() {
        if (project == null || isChatInviteFlow || isInviteFlow) {
            RequestUtility.sendEveryoneRequest(
                this,
                250,
                MAColleaguesCache.everyone.size.toString(),
                ArrayList()
            )
        } else {
            RequestUtility.sendTeamMembersRequest(
                this,
                "500",
                (Cache.getProjectMembers(project)?.size ?: 0).toString(),
                project!!, 112, null
            )
        }
    }

    /**
     * Moves the user into the selection and republishes with the current more-data flag.
     */
    fun addUser(it: EngageUser): Job = viewModelScope.launch {
        selectedUser.add(it)
        unselectedUsers.remove(it)
        mutableUiState.value = PickerStatePeople.ShowPeople(selectedUser,unselectedUsers,isMoreDataAvailable)
    }

    fun removeUser(it: EngageUser): Job = viewModelScope.launch {
        selectedUser.remove(it)
        // Re-sorting by name puts the returned user back in order among the offered users.
        unselectedUsers.add(it)
        unselectedUsers.sortBy { user -> user.name }
        mutableUiState.value = PickerStatePeople.ShowPeople(selectedUser,unselectedUsers,isMoreDataAvailable)
    }

    fun searchUser(key: String): Job = viewModelScope.launch {
        searchList.emit(key)
    }

    fun sendInviteRemoveRequest(
        activity: BaseActivity,
        colleagueIds: java.util.ArrayList<String>?,
        shouldGenerateFeed: Boolean
    ) {
        // Goes ahead when there are ids to send, or, with no ids, for a team of type 4 or an adhoc
        // group, whose empty member list is sent as an empty encoded string.
        if (!colleagueIds.isNullOrEmpty() || (project != null && (project?.teamType == 4 || Utility.isAdhocGroup(
                project))))
        {
            var encodedDetails = Utility.encodeData(colleagueIds)
            if (project != null && (project?.teamType == 4 || Utility.isAdhocGroup(project)) && encodedDetails == null) {
                encodedDetails = ""
            }
            if (encodedDetails != null) {
                val map: HashMap<String, Any?> = HashMap()
                map["selectedColleagueList"] = colleagueIds
                map["project_id"] = project?.id
                // Body slots are the team kind, encoded ids, an empty field and the feed flag Y or
                // N.
                val body = arrayOf(
                    if (project?.teamType == 2) "group" else "project",
                    encodedDetails,
                    "",
                    if (shouldGenerateFeed) "Y" else "N"
                )
                val url = when {
                    project?.teamType == 1 -> "${Constants.JSON_GET_URL}projects/${project!!.id}/members/manage.json?send_member_list=false"
                    project?.teamType == 2 -> "${Constants.JSON_GET_URL}groups/${project!!.id}/members/manage.json?send_member_list=false"
                    project?.teamType == 3 -> "${Constants.JSON_GET_URL}departments/${project!!.id}/members/manage.json?send_member_list=false"
                    // Conversations take the encoded ids in the first slot and leave the second
                    // empty; the URL has no teamType-specific path.
                    project?.teamType == 4 || Utility.isAdhocGroup(project) -> {
                        body[0] = encodedDetails
                        body[1] = ""
                        "${Constants.JSON_GET_URL}conversations/${project?.id}/manage.json?send_member_list=false"
                    }
                    else -> ""
                }
                // Conversations are sent as a POST of type 267 with the project as extra info;
                // other teams as a PUT of type 29 with a map of ids and project id.
                val transaction: Transaction =
                    if (project?.teamType == 4 || Utility.isAdhocGroup(project)) {
                        Transaction(
                            1,
                            "POST",
                            url,
                            Utility.getCookie(),
                            267,
                            body,
                            Cache.responseHandler,
                            activity,
                            project,
                            1
                        )
                    } else {
                        Transaction(
                            1,
                            "PUT",
                            url,
                            Utility.getCookie(),
                            29,
                            body,
                            Cache.responseHandler,
                            activity,
                            map,
                            1
                        )
                    }
                TransactionQManager.getInstance().addRoRToQueue(transaction)
            }

        }
    }

    /**
     * Call before fetchMoreUser, which reads project and would otherwise page the wrong list.
     * Setting the flag to true lets the first page be asked for before any size is known.
     */
    fun updatedProject(projectID: String,
                       removeSelfUser: Boolean,
                       isRemoveGuestUser: Boolean) {
        project = MATeamsCache.getProject(projectID)
        this.removeSelfUser = removeSelfUser
        this.removeGuestUser = isRemoveGuestUser
        isMoreDataAvailable = true
        updatedState();
        // With no team, the first page of everyone is asked for as the sheet opens (its footer asks for the next ones).
        if (project == null) RequestUtility.sendEveryoneRequest(this, 250, "0", ArrayList())
    }

    // Collects the users that have a name and e-mail and are not guests
    private fun removeGuestUser(tempList: java.util.ArrayList<EngageUser>) {
        val list: java.util.ArrayList<EngageUser> = java.util.ArrayList<EngageUser>()
        for (authUser in tempList) {
            if (authUser.name != null && authUser.name.isNotEmpty() && authUser.emailId != null && authUser.emailId.isNotEmpty() && authUser.userType != null && !authUser.userType.equals(
                    "G",
                    ignoreCase = true
                )
            ) {
                list.add(authUser)
            }
        }
        // Filters in place, so the caller's own list loses the dropped users.
        tempList.clear()
        tempList.addAll(list)
    }
}
