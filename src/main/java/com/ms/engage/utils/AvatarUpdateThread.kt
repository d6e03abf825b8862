package com.ms.engage.utils

import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.Cache.ProfileImageUpdater
import com.ms.engage.Engage

/**
 * After the signed-in user set a new avatar: fetches the picture again for the user and for the
 * user's entry in the colleague cache, off the UI thread.
 */
class AvatarUpdateThread : Thread("AvatarUpdate") {
    override fun run() {
        val me = Engage.myUser ?: return
        me.profileImage = null
        ProfileImageUpdater(me, 3).run()
        val colleague = MAColleaguesCache.getColleague(me.id)
        if (colleague != null && colleague !== me) {
            colleague.imageUrl = me.imageUrl
            colleague.hasDefaultPhoto = me.hasDefaultPhoto
            colleague.profileImage = me.profileImage
        }
    }
}
