package modifiers

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/** Modifier steps shared by the schedule tab indicators. */
object ModifierHelpers {
    /** modifier clipped to corners rounded by radiusDp dp. */
    @JvmStatic
    fun clipCorners(modifier: Modifier, radiusDp: Int): Modifier = modifier.clip(RoundedCornerShape(radiusDp.dp))
}
