package com.ms.engage.model

/** The writer of a course review: id ("-1" for an anonymous review), name and photo. */
class ReviewUser {

    var id: String = ""
    var name: String = ""
    var profileImg: String = ""

    constructor()
}
