package com.ms.engage.model

/**
 * A file subfield model, with the properties its callers read.
 */
class FileSubfieldModel {

    var options: String = ""
    var userSelectedOptions: ArrayList<Any> = arrayListOf()
    var userSelectedValue: String = ""

    constructor()
}
