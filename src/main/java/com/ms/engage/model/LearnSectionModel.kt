package com.ms.engage.model

/**
 * A learn section model, with the properties its callers read.
 */
class LearnSectionModel {

    var id: String = ""
    var keyName: String = ""
    var name: String = ""
    var courses: ArrayList<LearnModel> = arrayListOf()

    constructor()
}
