@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package com.ms.masharemodule.ui.calendar

import androidx.collection.g_2
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.getCurrentCompositeKeyHash
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.caverock.androidsvg.a_2
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.black_dark
import com.ms.masharemodule.ui.common.grey_about
import com.ms.masharemodule.ui.common.recentPplBg

import kotlin.text.r

/**
 * Lazy-list item body that draws a centered box holding a column of the label text, a spacer and
 * an outlined action button.
 */
class CalendarActionItem(
    val text: String,
    val onClick: () -> Unit,
    val viewModel: CalenderViewModel
) :
    Function3<LazyItemScope, Composer?, Int, Unit> {
    override operator fun invoke(
        `$this$item`: LazyItemScope,
        `$composer`: Composer?,
        `$changed`: Int
    ) {
        // Skips only when no parameter is marked changed and the composer allows skipping; the
        // $this$item scope bits are masked out by 0x51.
        if (`$changed` and 0x51 == 0x10
            && `$composer`!!.skipping
        ) {
            `$composer`.skipToGroupEnd()
            return
        }
        val composer = `$composer`!!
        val companion = Modifier.Companion
        val modifier = a_2.e(500, companion, 0.0f, 1, null)
        val alignment = Alignment.Companion
        val policy: MeasurePolicy = maybeCachedBoxMeasurePolicy(alignment.Center, false)
        val currentCompositeKeyHash = getCurrentCompositeKeyHash(composer, 0)
        val currentCompositionLocalMap = composer.currentCompositionLocalMap
        val modifier1 = composer.materializeModifier(modifier)
        val node = ComposeUiNode.Companion
        val constructor = node.Constructor
        // The emitted nodes need a UI applier, so composition fails here instead of attaching
        // nodes to the wrong tree.
        if (composer.applier !is Applier<*>) {
            invalidApplier()
        }
        composer.startReusableNode()
        // A new node is created on first insertion, while recomposition reuses the node already in
        // the slot table.
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        val composer1 = Updater.`constructor-impl`(composer)
        val function = g_2.s(node, composer1, policy, composer1, currentCompositionLocalMap)
        // The composite key hash is written again only on insert or when the remembered hash
        // differs, which avoids redundant node updates.
        if (composer1.inserting || composer1.rememberedValue() != currentCompositeKeyHash) {
            g_2.v(currentCompositeKeyHash, composer1, currentCompositeKeyHash, function)
        }
        // Applies the box modifier and yields the column's horizontal alignment
        val horizontal = UiHelper.setModifierAndGetHorizontalAlignment(node, composer1, modifier1, alignment)
        // The column is laid out top-down and uses the horizontal alignment taken from the
        // enclosing box.
        val policy1: MeasurePolicy = columnMeasurePolicy(Arrangement.Top, horizontal, composer, 48)
        val currentCompositeKeyHash1 = getCurrentCompositeKeyHash(composer, 0)
        val currentCompositionLocalMap1 = composer.currentCompositionLocalMap
        val modifier2 = composer.materializeModifier(companion)
        val constructor1 = node.Constructor
        if (composer.applier !is Applier<*>) {
            invalidApplier()
        }
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(constructor1)
        } else {
            composer.useNode()
        }
        val composer2 = Updater.`constructor-impl`(composer)
        val function1 = g_2.s(node, composer2, policy1, composer2, currentCompositionLocalMap1)
        if (composer2.inserting || composer2.rememberedValue() != currentCompositeKeyHash1) {
            g_2.v(currentCompositeKeyHash1, composer2, currentCompositeKeyHash1, function1)
        }
        // The column's modifier is applied only after its measure policy and key hash have been
        // set up.
        Updater.`set-impl`(composer2, modifier2, node.SetModifier)
        val modifier3 = companion.padding(horizontal = 15.dp)
        Text(
            text, modifier3, grey_about, 0L, null, null, null, 0L, null, TextAlign.Center, 0L, 0, false, 0, 0,
            null, null, composer, 432, 0, 130552
        )
        // Called with 5 and the plain modifier between the text and the button, which puts a small
        // gap between them.
        r.p(5, companion, composer, 6)
        val colors = ButtonDefaults.buttonColors(
            recentPplBg, black_dark, 0L, 0L, composer,
            (ButtonDefaults.`$stable` shl 12) or 0x36, 12
        )
        // The click action receives both onClick and the view model, and the label lambda is
        // remembered under a fixed key so it stays stable across recompositions.
        OutlinedButton(
            CalendarClickAction(4, onClick, viewModel), null, false, null, null, null, null, colors, null,
            rememberComposableLambda(-669439013, true, ActionButtonLabel(viewModel), composer, 54),
            composer, 805306368, 382
        )
        // Closes the column node and then the box node, matching the two startReusableNode calls
        // in reverse order.
        composer.endNode()
        composer.endNode()
    }
}
