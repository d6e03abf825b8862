/*
 * Renders one lazy-list item: the given text, then a 10 dp spacer. When the composer allows
 * skipping, it skips both.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class PersistentTextItem(
    private val text: String,
) : Function3<LazyItemScope?, Composer?, Int?, Unit> {

    override fun invoke(p1: LazyItemScope?, p2: Composer?, p3: Int?) {
        val itemLocal = p1 as LazyItemScope
        val compositionLocal = p2 as Composer
        // Each cast throws on a null argument, so all three arguments are required even though the
        // scope is not used further.
        val changed = p3 as Int
        // Skip the item when nothing it depends on has changed
        if ((changed and 0x51) == 16 && compositionLocal.skipping) {
            compositionLocal.skipToGroupEnd()
        } else {
            // The text is shown exactly as captured at construction. A new value needs a new
            // instance.
            invokeComposable(compositionLocal, 0) { ShowPersistentText(text) }
            invokeComposable(compositionLocal, 6) { Spacer(Modifier.height(10.dp)) }
        }
    }
}
