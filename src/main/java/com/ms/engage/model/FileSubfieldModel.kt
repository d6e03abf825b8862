package com.ms.engage.model

/**
 * A file subfield model, with the properties its callers read.
 */
class FileSubfieldModel {

    /** The choices of a select subfield, in the order the picker lists them. */
    var options: ArrayList<Option> = arrayListOf()
    var userSelectedOptions: ArrayList<Any> = arrayListOf()
    var userSelectedValue: String = ""

    constructor()

    /** One choice of a select subfield: the key it is saved under and the label it shows. */
    class Option(var key: String = "", var value: String = "")
}
