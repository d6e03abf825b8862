package util

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Modifier steps shared by compose content written in call form. */
object LogMessageFormatter {

    /** The modifier with an inset of [paddingDp] dp on every side. */
    @JvmStatic
    fun withPadding(modifier: Modifier, paddingDp: Int): Modifier = modifier.padding(paddingDp.dp)
}
