/*
 * Renders one row of a lazy list by index, choosing the row composable from a type code fixed at
 * construction. Type 0 shows an AdvancedTask row. Every other code casts the item to
 * UACModuleModel and shows a course, event, poll, post, quiz, survey, task or to-do row, with a
 * corner shape chosen from the row's position in the list. Every row receives the same activity
 * result launcher.
 */
package com.ms.engage.ui.task

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.ms.engage.Cache.AdvancedTask
import com.ms.engage.ui.uac.composeui.ShowCoursesItem
import com.ms.engage.ui.uac.composeui.ShowEventItem
import com.ms.engage.ui.uac.composeui.ShowPollItem
import com.ms.engage.ui.uac.composeui.ShowPostItem
import com.ms.engage.ui.uac.composeui.ShowQuizItem
import com.ms.engage.ui.uac.composeui.ShowSurveyItem
import com.ms.engage.ui.uac.composeui.ShowTodoItem
import com.ms.engage.ui.uac.composeui.UACTaskItemsUI
import com.ms.engage.ui.uac.composeui.allRound
import com.ms.engage.ui.uac.composeui.bottomRound
import com.ms.engage.ui.uac.composeui.noRound
import com.ms.engage.ui.uac.composeui.topRound
import com.ms.engage.ui.uac.viewmodel.UACModuleModel

/**
 * items is read by index on every call, so it must hold an element at index of the type the code
 * expects. Any code outside 0 to 7 falls back to the to-do row.
 */
class UacItemsContent(private val items: ArrayList<*>, private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>, private val type: Int) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope, index: Int) {
        when (type) {
            // Type 0 rows take no shape argument, so no position-based rounding is applied to them
            // here.
            0 -> TaskItemsUI(items[index] as AdvancedTask, launcher)
            1 -> {
                // Position decides rounding. With 3 items, index 0 gets topRound, 1 gets noRound
                // and 2 gets bottomRound. With 1 item, index 0 matches the first branch before the
                // size-1 branch is tested, so it gets allRound.
                val shape = when (index) {
                    0 -> if (items.size == 1) allRound else topRound
                    // With 2 items, index 1 reaches this branch and gets bottomRound, giving a
                    // top/bottom pair with no middle row.
                    items.size -1 -> bottomRound
                    else -> noRound}
                ShowCoursesItem( shape,items[index] as UACModuleModel, launcher)
            }
            2 -> {
                val shape = when (index) {
                    0 -> if (items.size == 1) allRound else topRound
                    items.size -1 -> bottomRound
                    else -> noRound}
                ShowEventItem( shape,items[index] as UACModuleModel, launcher)
            }
            3 -> {
                val shape = when (index) {
                    0 -> if (items.size == 1) allRound else topRound
                    items.size -1 -> bottomRound
                    else -> noRound}
                ShowPollItem( shape,items[index] as UACModuleModel, launcher)
            }
            4 -> {
                val shape = when (index) {
                    0 -> if (items.size == 1) allRound else topRound
                    items.size -1 -> bottomRound
                    else -> noRound}
                ShowPostItem( shape,items[index] as UACModuleModel, launcher)
            }
            5 ->  {
                val shape = when (index) {
                    0 -> if (items.size == 1) allRound else topRound
                    items.size -1 -> bottomRound
                    else -> noRound}
                ShowQuizItem( shape,items[index] as UACModuleModel, launcher)
            }
            6 ->  {
                val shape = when (index) {
                    0 -> if (items.size == 1) allRound else topRound
                    items.size -1 -> bottomRound
                    else -> noRound}
                ShowSurveyItem( shape,items[index] as UACModuleModel, launcher)
            }
            7 -> {
                val shape = when (index) {
                    0 -> if (items.size == 1) allRound else topRound
                    items.size -1 -> bottomRound
                    else -> noRound}
                // Type 7 is the only module branch that renders through UACTaskItemsUI rather than
                // one of the Show composables; it uses the same shape rule.
                UACTaskItemsUI( shape,items[index] as UACModuleModel, launcher)
            }
            else -> {
                // The fallback computes its shape the same way as the numbered module branches, so
                // unknown codes still get correct corners for their position.
                val shape = when (index) {
                    0 -> if (items.size == 1) allRound else topRound
                    items.size -1 -> bottomRound
                    else -> noRound}
                ShowTodoItem( shape,items[index] as UACModuleModel, launcher)
            }
        }
    }

    /** The lazy list calls this content compiled: Function4.invoke with the composer and change flags added. */
    fun invoke(scope: Any?, index: Any?, composer: Any?, changed: Any?): Any? = (@Composable { invoke(scope as LazyItemScope, index as Int) } as (Composer, Int) -> Unit)(composer as Composer, 0)
}
