/*
 * Wraps captured text, modifier and flags in a two-argument function that the Compose runtime can
 * call. When invoked, it renders one of four text composables chosen by mode. The two constructors
 * differ only in parameter order and set the same fields, and @JvmField exposes each field as a
 * plain field to Java callers.
 */
package com.ms.assistantcore.util

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.ms.engage.ui.schedule.CustomText
import com.ms.engage.ui.schedule.DefaultLinkifyText as ShowMyStoreDefaultLinkifyText
import com.ms.engage.ui.schedule.ShowPersistentText

// Re-invokes one of the text composables; mode selects which one
class TextComposableLambda : Function2<Composer?, Int, Unit> {
    @JvmField
    val mode: Int
    @JvmField
    val modifier: Modifier
    @JvmField
    val text: String
    @JvmField
    val changedFlags: Int
    @JvmField
    val defaultFlags: Int

    constructor(modifier: Modifier, text: String, changedFlags: Int, defaultFlags: Int, mode: Int) {
        this.mode = mode
        this.modifier = modifier
        this.text = text
        this.changedFlags = changedFlags
        this.defaultFlags = defaultFlags
    }

    constructor(text: String, modifier: Modifier, changedFlags: Int, defaultFlags: Int, mode: Int) {
        this.mode = mode
        this.text = text
        this.modifier = modifier
        this.changedFlags = changedFlags
        this.defaultFlags = defaultFlags
    }

    /**
     * The changed argument is ignored; the captured changedFlags are reused, with bit 0 forced on
     * for the re-invocation.
     */
    override fun invoke(composer: Composer?, changed: Int) {
        // 0 picks DefaultLinkifyText, 1 picks CustomText, 2 picks the engage DefaultLinkifyText
        // under its alias, and any other value picks ShowPersistentText.
        when (mode) {
            0 -> {
                (@Composable { DefaultLinkifyText(modifier, text) } as (Composer, Int) -> Unit)(composer!!, changedFlags or 1)
            }

            1 -> {
                (@Composable { CustomText(text, modifier) } as (Composer, Int) -> Unit)(composer!!, changedFlags or 1)
            }

            2 -> {
                (@Composable { ShowMyStoreDefaultLinkifyText(modifier, text) } as (Composer, Int) -> Unit)(composer!!, changedFlags or 1)
            }

            else -> {
                (@Composable { ShowPersistentText(text, modifier) } as (Composer, Int) -> Unit)(composer!!, changedFlags or 1)
            }
        }
    }

}
