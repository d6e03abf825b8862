package com.ms.engage.model

/**
 * A district task summary, with the properties its callers read.
 */
class DistrictTaskSummary {

    var executionPercentage: String = ""
    var managerName: String = ""
    var mLink: String = ""
    var name: String = ""
    var status: String = ""
    var areaName: String = ""
    var storeCount: Int = 0

    constructor()
}
