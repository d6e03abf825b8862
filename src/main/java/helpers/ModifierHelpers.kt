package helpers

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/** Modifier steps shared by the schedule tabs. */
object ModifierHelpers {
    /** modifier clipped to corners rounded by radiusDp dp. */
    @JvmStatic
    fun withDp(modifier: Modifier, radiusDp: Int): Modifier = modifier.clip(RoundedCornerShape(radiusDp.dp))
}
