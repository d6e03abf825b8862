package com.ms.engage.ui.picker.viewmodel

import com.ms.engage.model.TrackerFormOptionsModel

/** A tracker form that opens the tracker picker for one of its columns. */
interface SelectTrackerCallBack {
    fun getSelectedTrackerList(type: Int, columnId: String): ArrayList<TrackerFormOptionsModel>

    fun setSelectedTrackerList(list: ArrayList<TrackerFormOptionsModel>, type: Int, columnId: String)
}
