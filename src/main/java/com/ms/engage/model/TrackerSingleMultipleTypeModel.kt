package com.ms.engage.model

/**
 * A tracker single multiple type model, with the properties its callers read.
 */
class TrackerSingleMultipleTypeModel : BaseTrackerFormModel {

    var isMultiChoice: Boolean = false

    constructor() : super()

}
