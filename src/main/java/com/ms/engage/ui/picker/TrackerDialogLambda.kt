/*
 * Packs the arguments of one of two composable calls into nine shared slots, so one class can
 * serve as a no-argument composable lambda. Each secondary constructor fixes kind and decides
 * which argument goes in which slot. invoke reads kind and casts the slots back to the types that
 * constructor stored.
 */
package com.ms.engage.ui.picker

import androidx.compose.runtime.Composable
import com.ms.engage.ui.picker.viewmodel.SelectTrackerViewModel
import java.io.Serializable
import java.util.ArrayList

/**
 * Re-invokes [ShowListProjectUI] (kind 0) or [TrackerDialogUI] (kind 1) with the arguments
 * stored in the slots below.
 */
class TrackerDialogLambda private constructor(
    val kind: Int,
    val first: Any?,
    val index: Int,
    val second: Serializable?,
    val changed: Int,
    val third: Any?,
    val flag: Boolean,
    val fourth: Any?,
    val flags: Int,
) : @Composable () -> Unit {
    /**
     * Kind 0: index holds initialPickerType, second holds other, third holds the view model, flag
     * holds addMoreTracker and fourth holds the callback.
     */
    constructor(
        selectedList: ArrayList<Tracker>,
        other: ArrayList<Tracker>,
        addMoreTracker: Boolean,
        initialPickerType: Int,
        viewModel: SelectTrackerViewModel,
        function: (Boolean, Tracker) -> Unit,
        changed: Int,
        defaultMask: Int,
    ) : this(
        0, selectedList, initialPickerType, other as Serializable, changed, viewModel,
        addMoreTracker, function, defaultMask,
    )

    /**
     * Kind 1: url goes in second, addMoreTracker in changed, columnId in third and defaultValue in
     * fourth.
     */
    constructor(
        closeDialog: () -> Unit,
        index: Int,
        url: String,
        addMoreTracker: Int,
        columnId: String,
        imageViewTracker: Boolean,
        defaultValue: String,
        changedFlags: Int,
    ) : this(
        1, closeDialog, index, url, addMoreTracker, columnId, imageViewTracker,
        defaultValue, changedFlags,
    )

    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        // Any kind other than 0 takes the dialog branch.
        if (kind == 0) {
            ShowListProjectUI(
                first as ArrayList<Tracker>,
                second as ArrayList<Tracker>,
                flag,
                index,
                third as SelectTrackerViewModel,
                fourth as (Boolean, Tracker) -> Unit,
            )
        } else {
            // changed here is the addMoreTracker value from the second constructor.
            TrackerDialogUI(first as () -> Unit, index, second as String, changed, third as String, flag, fourth as String)
        }
    }
}
