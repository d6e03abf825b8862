package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * A meeting link of an event; Short is its short form. The add event screen (ShowAddEventScreenUI)
 * takes a list of short links from its holder (ComposeTitleWatcher) and reads no member of it.
 */
@Serializable
sealed class Link {
    @Serializable
    class Short : Link()
}
