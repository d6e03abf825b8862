/*
 * Supplies a delete button's label, in bold red, as a RowScope content lambda localized with the
 * color model's user locale.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.utility.StringUtil
import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_delete

internal class DeleteTextButtonContent(
    private val colorModel: ColorModel?
) {
    @Composable
    internal operator fun RowScope.invoke() {
        // colorModel is nullable by type, but the !! makes rendering throw if it is null, so
        // callers must pass a model.
        Text(
            StringUtil.getMAString(Res.string.str_delete, colorModel!!.userLocale),
            color = Color.Red, fontWeight = FontWeight.Bold
        )
    }
}
