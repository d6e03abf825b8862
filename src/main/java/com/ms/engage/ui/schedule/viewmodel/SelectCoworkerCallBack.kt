package com.ms.engage.ui.schedule.viewmodel

import com.ms.masharemodule.model.CoWorker

/** The screen that opens the coworker picker; it tells which coworkers start out selected. */
interface SelectCoworkerCallBack {
    fun getSelectedCoworkerList(userID: Int): ArrayList<CoWorker>?
}
