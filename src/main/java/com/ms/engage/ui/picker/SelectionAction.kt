/*
 * Packages one row's tap handling into a function object, storing the row's state and callback in
 * untyped fields whose meaning depends on kind, so invoke casts them back. Kind 0 only selects:
 * tapping an unselected tracker option reports it as selected. When a tracker view model with a
 * non-empty columnId is given, it also appends the option to the Cache map chosen by trackerType.
 * Kind 1 toggles a week day in a copied list and hands the new list to the callback.
 */
package com.ms.engage.ui.picker

import com.ms.engage.Cache.Cache
import com.ms.engage.model.TrackerFormOptionsModel
import com.ms.engage.ui.picker.viewmodel.SelectTrackerViewModel
import com.ms.masharemodule.model.WeekDayModel

/**
 * Click action for a selectable row: either a tracker form option (kind 0)
 * or a week day (kind 1).
 */
class SelectionAction : () -> Unit {

    /**
     * Set to 0 by the tracker-option constructor and to 1 by the week-day constructor; invoke
     * treats any value other than 0 as a week day.
     */
    val kind: Int
    val first: Any?
    val second: Any?
    val selected: Boolean
    val third: Any?

    constructor(list: List<String>, onToggled: (List<String>) -> Unit, selected: Boolean, model: WeekDayModel) {
        // For kind 1, first holds the current list, second the callback and third the week day.
        kind = 1
        first = list
        second = onToggled
        this.selected = selected
        third = model
    }

    constructor(selected: Boolean, onToggled: (Boolean, TrackerFormOptionsModel) -> Unit, model: TrackerFormOptionsModel, trackerModel: SelectTrackerViewModel?) {
        // For kind 0, first holds the callback, second the option and third the optional tracker
        // view model.
        kind = 0
        this.selected = selected
        first = onToggled
        second = model
        third = trackerModel
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            0 -> {
                val onToggled = first as (Boolean, TrackerFormOptionsModel) -> Unit
                val model = second as TrackerFormOptionsModel
                // An already selected option is ignored, with no callback and no cache change.
                if (!selected) {
                    onToggled(true, model)
                    val trackerModel = third as SelectTrackerViewModel?
                    trackerModel?.let { tracker ->
                        if (tracker.columnId.isNotEmpty()) {
                            // Remember the picked option in the cache list matching the tracker type
                            when (tracker.trackerType) {
                                0 -> {
                                    val options = Cache.trackerUserOptions[tracker.columnId]
                                    // The contains check keeps each option at most once in the
                                    // cached list.
                                    if (options != null && !options.contains(model)) {
                                        options.add(model)
                                    }
                                    val trackerUserOptions = Cache.trackerUserOptions
                                    trackerUserOptions[tracker.columnId] = options
                                }

                                1 -> {
                                    val options = Cache.trackerTeamOptions[tracker.columnId]
                                    if (options != null && !options.contains(model)) {
                                        options.add(model)
                                    }
                                    val trackerTeamOptions = Cache.trackerTeamOptions
                                    trackerTeamOptions[tracker.columnId] = options
                                }

                                2 -> {
                                    val options = Cache.trackerOptions[tracker.columnId]
                                    if (options != null && !options.contains(model)) {
                                        options.add(model)
                                    }
                                    val trackerOptions = Cache.trackerOptions
                                    trackerOptions[tracker.columnId] = options
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                val onToggled = second as (List<String>) -> Unit
                val model = third as WeekDayModel
                // Copying leaves the caller's list unchanged. For example, list [a] with value b,
                // not selected, gives [a, b] to the callback, and selected with value a gives [];
                // remove drops only the first match.
                val list = (first as List<String>).toMutableList()
                if (selected) {
                    list.remove(model.value)
                }
                else {
                    // The !! throws if the week day has no value when adding.
                    list.add(model.value!!)
                }
                onToggled(list.filterNotNull())

            }
        }
    }
}
