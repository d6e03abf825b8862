package com.ms.engage.ui.picker.viewmodel

import com.ms.engage.Cache.Project

/** A screen that opens the team picker: it hands in the teams already picked and takes the new pick. */
interface SelectProjectCallBack {
    /** The teams shown as picked when the picker opens; none unless the screen keeps a pick. */
    fun getSelectedProjectList(): ArrayList<Project> = ArrayList()

    /** ccTeam: the pick replaces the screen's selection (single choice) rather than adding to it. */
    fun setSelectedProjectList(list: ArrayList<Project>, ccTeam: Boolean)
}
