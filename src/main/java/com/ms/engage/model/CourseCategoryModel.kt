package com.ms.engage.model

/**
 * A course category model, with the properties its callers read.
 */
class CourseCategoryModel {

    var id: String = ""
    var keyName: String = ""
    var name: String = ""

    constructor()
}
