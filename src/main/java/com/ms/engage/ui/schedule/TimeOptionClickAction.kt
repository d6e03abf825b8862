package com.ms.engage.ui.schedule

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

import kotlin.jvm.internal.Ref

// Menu action on a schedule detail row: tag 0 copies the text, tag 1 opens it as an address.
internal class TimeOptionClickAction(
    private val tag: Int,
    private val textRef: Ref.ObjectRef<String>,
    private val context: Context,
    private val coroutineScope: CoroutineScope,
    private val displayMenu: MutableState<Boolean>
) : Function0<Unit> {
    /**
     * The menu is dismissed first, whatever the tag. Tags other than 0 and 1 only close the menu.
     */
    override fun invoke() {

        displayMenu.value = false

        if (tag == 0) {
            // The text is read from the ref when the action is invoked, not when it was built.
            copyTextToClipboard(textRef.element, context, coroutineScope)
        } else if (tag == 1) {
            openAddress(textRef.element, currentContext = context)
        }
    }
}
