/*
 * Represents one user in an organization hierarchy, linked to managers, reportees and siblings,
 * with a display colour picked once at construction.
 */
package com.ms.engage.Cache

import com.ms.engage.utils.UiUtility

data class OrgUser(
    val id: String,
    var name: String,
    val email: String,
    var photo: String,
    val reporteesCount: String,
    val title: String?,
    val hasDefaultPic: Boolean,
    var isFollowing: Boolean,
    var isMultipleHierarchy: Boolean
) {
    var bgColor: Int

    val manager = ArrayList<OrgUser>()
    val reportees = ArrayList<OrgUser>()
    val siblings = ArrayList<OrgUser>()

    /**
     * Refreshes only name, photo and colour from another instance; id, email, flags and relation
     * lists stay unchanged.
     */
    fun merge(user: OrgUser) {
        name = user.name
        photo = user.photo
        bgColor = user.bgColor
    }

    init {
        bgColor = UiUtility.getNextColor()
    }
}
