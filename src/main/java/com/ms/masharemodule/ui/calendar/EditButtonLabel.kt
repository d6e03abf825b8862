package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composer

import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.utility.StringUtil

import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_edit

/**
 * Label for an edit text button, localized through the user locale from colorModel.
 */
class EditButtonLabel(val colorModel: ColorModel?) :
    Function3<RowScope, Composer?, Int, Unit> {
    override operator fun invoke(`$this$TextButton`: RowScope, `$composer`: Composer?, `$changed`: Int) {
        if (`$changed` and 0x51 == 0x10
            && `$composer`!!.skipping
        ) {
            `$composer`.skipToGroupEnd()
        } else {
            // colorModel may be null by type but is dereferenced with !!, so a null value throws
            // on the first composition that is not skipped.
            Text(
                StringUtil.getMAString(
                    Res.string.str_edit,
                    colorModel!!.userLocale,
                    `$composer`, 0x180
                ), null, 0L, 0L, null, null, null,
                0L, null, null, 0L, 0, false, 0, 0, null, null, `$composer`, 0, 0, 0x1fffe
            )
        }
    }
}
