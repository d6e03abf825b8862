package com.ms.engage.Cache

/**
 * The org chart's users by id, as the org chart screens read them. Cleared when the people
 * lists are refreshed.
 */
object OrgUserCache {

    val master = HashMap<String, OrgUser>()

    fun clear() {
        master.clear()
    }
}
