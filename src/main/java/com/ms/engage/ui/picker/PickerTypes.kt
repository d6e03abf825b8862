package com.ms.engage.ui.picker

import com.ms.engage.Cache.EngageUser
import com.ms.engage.model.TrackerFormOptionsModel

/** A colleague in the people picker lists is an EngageUser. */
typealias Colleague = EngageUser

/** A tracker entry in the tracker picker lists is a TrackerFormOptionsModel. */
typealias Tracker = TrackerFormOptionsModel

/** A row of the drop-down (kinds 0 and 1) or location (kinds 5 and 6) picker list is drawn by LazyItemRenderer. */
typealias PickerListItemContent = LazyItemRenderer
