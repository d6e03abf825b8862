package com.ms.masharemodule.ui.common

import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.nodata
import org.jetbrains.compose.resources.StringResource

object Constants {

    /**
     * The text shown for a message code of the schedule server (a week with nothing to show, a
     * cell's tooltip). A code that is not here is shown with the screen's generic text.
     */
    val watsOnlineCodeToolTipMap: HashMap<String, StringResource> = hashMapOf(
        "NO_SCHEDULE" to Res.string.nodata
    )
}
