package com.ms.engage.model

/**
 * A store task summary, with the properties its callers read.
 */
class StoreTaskSummary {

    var completed: Int = 0
    var executionPercentage: Int = 0
    var id: String = ""
    var location: String = ""
    var managerName: String = ""
    var mLink: String = ""
    var name: String = ""
    var overdue: Int = 0
    var pending: Int = 0
    var status: String = ""

    constructor()

}
