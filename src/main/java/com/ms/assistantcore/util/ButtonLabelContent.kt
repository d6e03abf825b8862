/*
 * Implements a composable row-content lambda that renders a single Text label resolved from the
 * string resource id, such as a button's label.
 */
package com.ms.assistantcore.util

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource

class ButtonLabelContent(
    val labelResId: Int,
    val variant: Int,
) : kotlin.jvm.functions.Function3<RowScope, Composer, Int, Unit> {

    override fun invoke(scope: RowScope, composer: Composer, intValue: Int) {
        when (variant) {
            0 -> {
                // When the changed flags masked with 0x51 equal 16 and the composer reports
                // skipping, the whole group is skipped and the label is not recomposed; otherwise
                // the string resource is looked up again and drawn.
                if ((intValue and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    (@Composable { Text(stringResource(labelResId)) } as (Composer, Int) -> Unit)(composer, 0)
                }
            }
            else -> {
                if ((intValue and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    (@Composable { Text(stringResource(labelResId)) } as (Composer, Int) -> Unit)(composer, 0)
                }
            }
        }
    }
}
