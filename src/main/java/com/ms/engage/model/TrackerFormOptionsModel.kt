package com.ms.engage.model

/**
 * A tracker form options model, with the properties its callers read.
 */
class TrackerFormOptionsModel {

    var additionalInfo: String = ""
    var optionId: String = ""
    var optionName: String = ""
    var value: String = ""

    constructor(s: String?, id: String?) {

    }
}
