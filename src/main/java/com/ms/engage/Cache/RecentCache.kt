package com.ms.engage.Cache

import com.ms.engage.model.MediaGalleryItem

/**
 * What the user opened or searched for most recently: people, teams, media and search hints.
 * Adding an item that is already there moves it to the front, so each list holds every item
 * once, newest first.
 */
object RecentCache {

    class RecentList<T> : ArrayList<T>() {
        override fun add(element: T): Boolean {
            remove(element)
            super.add(0, element)
            return true
        }
    }

    val recentlyAccessedPeople = RecentList<EngageUser>()
    val recentlyAccessedTeam = RecentList<Project>()
    val recentlyAccessedMedia = RecentList<MediaGalleryItem>()
    val recentlySearchHints = RecentList<String>()
}
