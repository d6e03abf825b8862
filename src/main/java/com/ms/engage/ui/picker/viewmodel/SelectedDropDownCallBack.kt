package com.ms.engage.ui.picker.viewmodel

import com.ms.engage.model.TrackerChoiceModel

/** A form that opens the drop-down picker: it hands in the choices already picked and takes the new pick. */
interface SelectedDropDownCallBack {
    /** The choices shown as picked when the picker opens; none unless the form keeps a pick. */
    fun getSelectedDropDownList(): ArrayList<TrackerChoiceModel> = ArrayList()

    fun setSelectedDropDownList(list: ArrayList<TrackerChoiceModel>)
}
