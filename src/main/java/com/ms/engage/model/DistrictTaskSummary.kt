package com.ms.engage.model

/**
 * A district task summary, with the properties its callers read.
 */
class DistrictTaskSummary {

    var executionPercentage: Int = 0
    var completed: Int = 0
    var overdue: Int = 0
    var pending: Int = 0
    var managerName: String = ""
    var mLink: String = ""
    var name: String = ""
    var status: String = ""
    var areaName: String = ""
    var storeCount: Int = 0

    constructor()
}
