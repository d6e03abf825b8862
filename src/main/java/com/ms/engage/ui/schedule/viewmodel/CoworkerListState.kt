package com.ms.engage.ui.schedule.viewmodel

import com.ms.masharemodule.model.CoWorker

/** States of the coworker picker, as SelectCoworkerViewModel emits them. */
sealed class CoworkerListState {
    object Empty : CoworkerListState()

    object Process : CoworkerListState()

    data class Failed(val msg: String) : CoworkerListState()

    /** All coworkers, and those picked so far. */
    data class ShowList(val list: ArrayList<CoWorker>, val selectedList: ArrayList<CoWorker>) : CoworkerListState()
}
