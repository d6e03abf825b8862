package com.ms.engage.model

/**
 * A task cache helper, with the properties its callers read.
 */
class TaskCacheHelper {

    constructor()

    companion object {
        @JvmField
        var districtTaskSummaries: ArrayList<Any> = arrayListOf()
    }
}
