package com.ms.masharemodule.model

import kotlinx.serialization.Serializable

/**
 * A workspace of an online meeting provider. The add event screen (ShowAddEventScreenUI) takes a
 * list of them from its holder (ComposeTitleWatcher) and reads no member of it.
 */
@Serializable
class WorkSpace
