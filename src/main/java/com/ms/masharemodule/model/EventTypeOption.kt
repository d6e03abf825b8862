package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * An option of the add event screen's event type menu. The screen (ShowAddEventScreenUI) takes a
 * list of them from its holder (ComposeTitleWatcher) and reads no member of it.
 */
@Serializable
class EventTypeOption
