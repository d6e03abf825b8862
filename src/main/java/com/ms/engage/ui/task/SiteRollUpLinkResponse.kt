package com.ms.engage.ui.task

import com.ms.engage.Cache.EngageUser

/**
 * One row of a site roll-up's people list: a user, marked with the kind of row it is so the list
 * draws it as a user card.
 */
class SiteRollUpLinkResponse(userId: String, name: String) : EngageUser(userId, name) {

    enum class TYPE { USER }

    var type: TYPE = TYPE.USER
}
