package com.ms.engage.ui.task.viewmodel

import com.ms.engage.model.DistrictTaskSummary
import com.ms.engage.model.RegionTaskSummary
import com.ms.engage.model.StoreTaskSummary

/** States of the region, district and store task summary screens, as their view models emit them. */
sealed class BaseTaskListState {
    object Progress : BaseTaskListState()

    object EMPTY : BaseTaskListState()

    data class Failed(val msg: String) : BaseTaskListState()

    /** A loaded list that none of the three screens draws. */
    data class Success(val list: ArrayList<Any>) : BaseTaskListState()

    data class SuccessRegion(val regionList: ArrayList<RegionTaskSummary>) : BaseTaskListState()

    data class SuccessDistrict(val districtList: ArrayList<DistrictTaskSummary>) : BaseTaskListState()

    data class SuccessStore(val storeList: ArrayList<StoreTaskSummary>) : BaseTaskListState()
}
