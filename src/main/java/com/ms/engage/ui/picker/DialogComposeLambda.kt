/*
 * Bundles one of four dialog composables with its arguments into a Composer-and-Int function
 * value. Each public constructor stores a fixed kind code from 0 to 3 and parks its typed
 * arguments in the shared untyped item, list and onSelect fields. invoke later switches on kind
 * and casts those fields back to the types that constructor accepted. Because of this, kind and
 * the fields' contents must stay paired as the constructor set them.
 */
package com.ms.engage.ui.picker

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

import com.ms.engage.model.TaskMileStone
import com.ms.engage.model.TrackerFormOptionsModel
import com.ms.engage.ui.picker.viewmodel.SelectTrackerViewModel
import com.ms.engage.ui.schedule.CoworkerDialogUI
import com.ms.engage.ui.schedule.TeamAttendanceDetailsDialogUi
import com.ms.engage.ui.schedule.viewmodel.SelectCoworkerCallBack

import java.util.ArrayList


class DialogComposeLambda private constructor(
    private val kind: Int,
    private val isEditable: Boolean,
    private val onSelect: Any?,
    private val screenType: Int,
    private val bodyTextColor: Int,
    private val item: Any?,
    private val list: Any?,
) : Function2<Composer, Int, Unit> {

    /**
     * Kind 0 holds a milestone list. The selected milestone may be null, and the list is stored as
     * ArrayList<*>. Its later cast to ArrayList<TaskMileStone> is unchecked, so elements are not
     * verified until they are read.
     */
    constructor(
        item: TaskMileStone?,
        list: ArrayList<*>,
        isEditable: Boolean,
        onSelect: Function2<*, *, *>,
        screenType: Int,
        bodyTextColor: Int,
    ) : this(0, isEditable, onSelect, screenType, bodyTextColor, item, list)

    /**
     * Kind 1 carries the view model in the list slot, and it may be null.
     */
    constructor(
        isEditable: Boolean,
        item: TrackerFormOptionsModel,
        onSelect: Function2<*, *, *>,
        screenType: Int,
        list: SelectTrackerViewModel?,
        bodyTextColor: Int,
    ) : this(1, isEditable, onSelect, screenType, bodyTextColor, item, list)

    /**
     * Kind 2 stores the Context in item and the two callbacks in list and onSelect. invoke passes
     * them back in that same order.
     */
    constructor(
        screenType: Int,
        item: Context,
        list: Function0<Unit>,
        onSelect: Function0<Unit>,
        isEditable: Boolean,
        bodyTextColor: Int,
    ) : this(2, isEditable, onSelect, screenType, bodyTextColor, item, list)

    /**
     * Kind 3 stores a callback in item, a String in list, and a nullable coworker callback in
     * onSelect.
     */
    constructor(
        item: Function0<Unit>,
        screenType: Int,
        isEditable: Boolean,
        list: String,
        onSelect: SelectCoworkerCallBack?,
        bodyTextColor: Int,
    ) : this(3, isEditable, onSelect, screenType, bodyTextColor, item, list)

    /**
     * The incoming int is ignored. The value passed down has bit 0 set, so bodyTextColor 2 becomes
     * 3.
     */
    override fun invoke(
        composer: Composer,
        int: Int,
    ) {
        when (kind) {
            // For the milestone list, screenType rides in the changed-flags slot; the other branches
            // use bodyTextColor for the flags.
            0 -> (@Composable { ShowListMilestoneUI(item as TaskMileStone?, list as ArrayList<TaskMileStone>, isEditable, onSelect as (Boolean, TaskMileStone) -> Unit) } as (Composer, Int) -> Unit)(composer, (screenType or 1))
            // ShowTrackerUI also receives screenType as an ordinary argument, next to the flags
            // taken from bodyTextColor.
            1 -> (@Composable { ShowTrackerUI(isEditable, item as TrackerFormOptionsModel, onSelect as (Boolean, TrackerFormOptionsModel) -> Unit, screenType, list as SelectTrackerViewModel?) } as (Composer, Int) -> Unit)(composer, (bodyTextColor or 1))
            2 -> (@Composable { TeamAttendanceDetailsDialogUi(screenType, item as Context, list as Function0<Unit>, onSelect as Function0<Unit>, isEditable) } as (Composer, Int) -> Unit)(composer, (bodyTextColor or 1))
            else -> (@Composable { CoworkerDialogUI(item as Function0<Unit>, screenType, isEditable, list as String, onSelect as SelectCoworkerCallBack?) } as (Composer, Int) -> Unit)(composer, (bodyTextColor or 1))
        }
    }
}
