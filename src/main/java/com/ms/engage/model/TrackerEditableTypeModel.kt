package com.ms.engage.model

/**
 * A tracker editable type model, with the properties its callers read.
 */
class TrackerEditableTypeModel : BaseTrackerFormModel {

    var allowInteger: Boolean = false
    var currencyType: String = ""
    var dateFormat: String = ""
    var fieldFormat: String = ""
    var isMaskField: Boolean = false
    var isRichTextWithContent: Boolean = false
    var maxValue: String = ""
    var minValue: String = ""
    var multiRows: Int = 0
    /** Decimal places shown for a percentage, currency or decimal value. */
    var precision: Int = 2

    constructor() : super()

}
