package com.ms.engage.model

/**
 * A base tracker form model, with the properties its callers read.
 */
open class BaseTrackerFormModel {

    var answerType: String = ""
    var backgroundColor: String = ""
    var borderColor: String = ""
    var choiceArraylist: ArrayList<Any> = arrayListOf()
    var columnType: String = ""
    var defaultValue: String = ""
    var description: String = ""
    var id: String = ""
    var invisibleModelIds: String = ""
    var isFolder: Boolean = false
    var isMandatory: Boolean = false
    var isVisible: Boolean = false
    var label: String = ""
    var name: String = ""
    var readOnly: Boolean = false
    var showLabel: Boolean = false

    constructor()
}
