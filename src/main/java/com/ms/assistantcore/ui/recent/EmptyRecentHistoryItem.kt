@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package com.ms.assistantcore.ui.recent

import androidx.collection.g_2
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.ColorResources_androidKt
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnitKt
import androidx.compose.ui.unit.dp

import com.ms.assistantcore.AssistantResources
import com.ms.assistantcore.ui.compose.UiHelper

/**
 * Lazy-list item body with no state: the same instance renders the empty-history placeholder every
 * time it is used.
 */
object EmptyRecentHistoryItem : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(lazyItemScope: LazyItemScope, composer: Composer, integerForThen: Int) {
        // Skips only when the changed-flags say nothing changed (masked value 16) and the composer
        // allows skipping; otherwise the whole tree below is emitted again.
        if ((integerForThen and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Centered box holding a column with the title and the empty-session message
            val boxModifier = Modifier.fillMaxWidth().height(650.dp)
            // The false argument means children are not propagated the parent's minimum size
            // constraints; content is centred inside the full-width, 650 dp tall box.
            val contentAlignmentCenter = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
            val ccHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0x0)
            val cclMap = composer.currentCompositionLocalMap
            val mdGenerated = ComposedModifierKt.materializeModifier(composer, boxModifier)
            val emitConstructor = ComposeUiNode.Companion.Constructor
            // Node emission needs the UI applier; any other applier fails here before a node is
            // started.
            if (composer.applier !is Applier<*>) ComposablesKt.invalidApplier()
            composer.startReusableNode()
            // A new layout node is created only while inserting; on recomposition the existing
            // node is reused, so the start/end calls must stay paired with the endNode calls
            // below.
            if (composer.inserting) composer.createNode(emitConstructor) else composer.useNode()
            val row1Composer = Updater.constructor_impl(composer)
            val setCompositeKeyHash =
                g_2.s(ComposeUiNode.Companion, row1Composer, contentAlignmentCenter, row1Composer, cclMap)
            // The composite key hash is written only on first insert or when it differs from the
            // remembered one, avoiding a redundant node update each pass.
            if (row1Composer.inserting ||
                row1Composer.rememberedValue() != ccHash
            ) g_2.v(ccHash, row1Composer, ccHash, setCompositeKeyHash)
            val mod = UiHelper.applyCenterHorizontalAlignment(
                ComposeUiNode.Companion,
                row1Composer,
                mdGenerated,
                Alignment.Companion
            )
            // Children stack from the top, with the horizontal alignment taken from the value
            // returned by the helper.
            val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(
                Arrangement.Top,
                mod,
                composer,
                0x30
            )
            // Second node, the column, nested inside the box; it needs its own key hash, locals
            // and modifier.
            val ccHash2 = ComposablesKt.getCurrentCompositeKeyHash(composer, 0x0)
            val cclMap2 = composer.currentCompositionLocalMap
            val mdGenerated2 = ComposedModifierKt.materializeModifier(composer, Modifier.Companion)
            val emitConstructor2 = ComposeUiNode.Companion.Constructor
            if (composer.applier !is Applier<*>) ComposablesKt.invalidApplier()
            composer.startReusableNode()
            if (composer.inserting) composer.createNode(emitConstructor2) else composer.useNode()
            val column2Composer = Updater.constructor_impl(composer)
            val setCompositeKeyHash2 =
                g_2.s(ComposeUiNode.Companion, column2Composer, columnMeasurePolicy, column2Composer, cclMap2)
            if (column2Composer.inserting ||
                column2Composer.rememberedValue() != ccHash2
            ) g_2.v(ccHash2, column2Composer, ccHash2, setCompositeKeyHash2)
            Updater.set_impl_2(column2Composer, mdGenerated2, ComposeUiNode.Companion.SetModifier)
            // The 0xFFFC default mask leaves only text and modifier as supplied among the first
            // parameters; the rest come from this style's colour, 35 sp size, weight 300, font and
            // centred alignment.
            TextKt.Text__4IGK_g(
                "history",
                Modifier.padding(8.dp),
                0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                TextStyle(
                    ColorResources_androidKt.colorResource(
                        AssistantResources.color.textColorSecondary,
                        composer,
                        0x0
                    ),
                    TextUnitKt.getSp(35),
                    FontWeight(300),
                    null, null,
                    FontFamily(Font(AssistantResources.font.fa_regular_400)),
                    null, 0L, null, null, null, 0L, null, null, null,
                    TextAlign.Companion.getCenter_e0LSkKk(),
                    0, 0L, null, null, null, 0, 0, null, 16744408, null
                ),
                composer,
                0x36,
                0x0,
                0xFFFC
            )
            // Message below the title; the 0x1FFFA mask leaves only the text and colour supplied.
            TextKt.Text__4IGK_g(
                StringResources_androidKt.stringResource(
                    AssistantResources.string.str_no_recent_session,
                    composer,
                    0x0
                ),
                null,
                ColorResources_androidKt.colorResource(
                    AssistantResources.color.textColorSecondary,
                    composer,
                    0x0
                ),
                0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer,
                0x0,
                0x0,
                0x1FFFA
            )
            // Closes the column node first, then the box node, matching the two startReusableNode
            // calls in reverse order.
            composer.endNode()
            composer.endNode()
        }
    }
}
