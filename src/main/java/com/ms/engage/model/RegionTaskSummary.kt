package com.ms.engage.model

/**
 * A region task summary, with the properties its callers read.
 */
class RegionTaskSummary {

    var districtCount: Int = 0
    var executionPercentage: Int = 0
    var completed: Int = 0
    var overdue: Int = 0
    var pending: Int = 0
    var managerName: String = ""
    var mLink: String = ""
    var name: String = ""
    var status: String = ""
    var regionId: String = ""
    var regionName: String = ""

    constructor()
}
