package com.ms.engage.ui.schedule

import com.ms.engage.ui.schedule.viewmodel.SelectCoworkerCallBack
import com.ms.masharemodule.model.CoWorker

/** The team attendance member picker's caller: the member shown now starts out selected. */
class ShowUserFilterListener : SelectCoworkerCallBack {
    override fun getSelectedCoworkerList(userID: Int): ArrayList<CoWorker>? = arrayListOf(selectedUser.value)
}
