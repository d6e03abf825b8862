package com.ms.engage.model

/**
 * A store task summary, with the properties its callers read.
 */
class StoreTaskSummary {

    var completed: String = ""
    var executionPercentage: String = ""
    var id: String = ""
    var location: String = ""
    var managerName: String = ""
    var mLink: String = ""
    var name: String = ""
    var overdue: String = ""
    var pending: String = ""
    var status: String = ""

    constructor()

}
