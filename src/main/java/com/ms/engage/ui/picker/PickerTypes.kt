package com.ms.engage.ui.picker

import com.ms.engage.Cache.EngageUser
import com.ms.engage.model.TrackerFormOptionsModel

/** A colleague in the people picker lists is an EngageUser. */
typealias Colleague = EngageUser

/** A tracker entry in the tracker picker lists is a TrackerFormOptionsModel. */
typealias Tracker = TrackerFormOptionsModel

/** A row of the tracker picker list (mode 0 selected, 1 other) is drawn by MediaCompletionListener. */
typealias TrackerItemRenderer = MediaCompletionListener
