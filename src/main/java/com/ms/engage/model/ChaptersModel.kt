package com.ms.engage.model

/**
 * A chapter of a course: its id, name and the user's progress in it.
 */
class ChaptersModel : java.io.Serializable {

    var id: String = ""
    var name: String = ""
    var progress: String = ""

    constructor()
}
