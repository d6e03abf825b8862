package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.utility.StringUtil

import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_edit

/**
 * Label for an edit text button, localized through the user locale from colorModel.
 */
class EditButtonLabel(val colorModel: ColorModel?) {
    @Composable
    operator fun invoke(`$this$TextButton`: RowScope) {
            // colorModel may be null by type but is dereferenced with !!, so a null value throws
            // on the first composition.
            Text(
                StringUtil.getMAString(
                    Res.string.str_edit,
                    colorModel!!.userLocale
                )
            )
    }
}
