package com.ms.engage.ui.picker.viewmodel

import com.ms.engage.Cache.EngageUser

/** A screen that opens the people picker: it hands in the users already picked and takes the new pick. */
interface SelectPeopleCallBack {
    /** The users shown as picked when the picker opens; none unless the screen keeps a pick. */
    fun getSelectedList(): ArrayList<EngageUser> = ArrayList()

    fun setSelectedList(list: ArrayList<EngageUser>, requestCode: Int)
}
