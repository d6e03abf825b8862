/*
 * Holds two function objects for the rich text editor's toolbar, and both act on the RichTextState
 * they are built with. AlignmentSelectionAction turns a chosen alignment label into a paragraph
 * style, updating the shared label in the same call. RichTextToolbarRowContent fills the toolbar
 * row in a fixed order. That order mixes buttons bound to the state with stateless items read from
 * `ComposableSingletons$SlackDemoPanelKt`.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.style.TextAlign
import com.mohamedrejeb.richeditor.model.RichTextState
import com.ms.masharemodule.ui.common.slack.`ComposableSingletons$SlackDemoPanelKt`
import toolbar.EighthToolbarButton
import toolbar.EleventhToolbarButton
import toolbar.FifteenthToolbarButton
import toolbar.FifthToolbarButton
import toolbar.FirstToolbarButton
import toolbar.FourteenthToolbarButton
import toolbar.FourthToolbarButton
import toolbar.LinkToolbarButton
import toolbar.NinthToolbarButton
import toolbar.SecondToolbarButton
import toolbar.SeventhToolbarButton
import toolbar.SixthToolbarButton
import toolbar.TenthToolbarButton
import toolbar.ThirdToolbarButton
import toolbar.ThirteenthToolbarButton
import toolbar.TwelfthToolbarButton

/**
 * Used as the dropdown's onAlignmentSelected callback, so the label state and the paragraph style
 * change together on each pick.
 */
class AlignmentSelectionAction(
    private val alignment: MutableState<String>,
    private val state: RichTextState,
) : (String) -> Unit {
    override fun invoke(selected: String) {
        // The label is stored before matching, so a string that matches no case is still shown as
        // selected.
        alignment.value = selected
        // Only these three exact labels add a style. Any other string, even one that differs only
        // in casing, leaves the paragraph unchanged, because there is no else branch.
        when (selected) {
            "Left Align" -> state.addParagraphStyle(ParagraphStyle(textAlign = TextAlign.Left))
            "Center Align" -> state.addParagraphStyle(ParagraphStyle(textAlign = TextAlign.Center))
            "Right Align" -> state.addParagraphStyle(ParagraphStyle(textAlign = TextAlign.Right))
        }
    }
}

/**
 * Fills the toolbar LazyRow; the items that need no state come from the panel's shared composable lambdas.
 */
class RichTextToolbarRowContent(
    private val state: RichTextState,
    private val openLinkDialog: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    /**
     * Each scope.item call appends one entry, so the call order is the on-screen order, and moving
     * a line shifts every later item.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item(content = FirstToolbarButton(state))
        scope.item(content = SecondToolbarButton(state))
        scope.item(content = ThirdToolbarButton(state))
        // INSTANCE is read once here and then reused for all five getters below.
        val singletons = `ComposableSingletons$SlackDemoPanelKt`.INSTANCE
        scope.item(content = singletons.`getLambda_1$MaShareModule_release`())
        scope.item(content = FourthToolbarButton(state))
        scope.item(content = FifthToolbarButton(state))
        scope.item(content = SixthToolbarButton(state))
        scope.item(content = SeventhToolbarButton(state))
        scope.item(content = singletons.`getLambda_2$MaShareModule_release`())
        // This is the only item that also receives openLinkDialog alongside the editor state.
        scope.item(content = LinkToolbarButton(state, openLinkDialog))
        scope.item(content = singletons.`getLambda_3$MaShareModule_release`())
        scope.item(content = EighthToolbarButton(state))
        scope.item(content = NinthToolbarButton(state))
        scope.item(content = TenthToolbarButton(state))
        scope.item(content = singletons.`getLambda_4$MaShareModule_release`())
        scope.item(content = EleventhToolbarButton(state))
        scope.item(content = TwelfthToolbarButton(state))
        scope.item(content = ThirteenthToolbarButton(state))
        scope.item(content = FourteenthToolbarButton(state))
        scope.item(content = singletons.`getLambda_5$MaShareModule_release`())
        scope.item(content = FifteenthToolbarButton(state))
    }
}
