// Stand-in for chaintech kmp-date-time-picker (not served here):
// the look of the band that marks a wheel's selected row.
package network.chaintech.kmp_date_time_picker.utils

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

@Immutable
class SelectorProperties(
    val enabled: Boolean,
    val shape: Shape,
    val color: Color,
    val border: BorderStroke?,
)

object WheelPickerDefaults {
    @Composable
    fun selectorProperties(
        enabled: Boolean = true,
        shape: Shape = RoundedCornerShape(16.dp),
        color: Color = Color.Transparent,
        borderColor: Color = Color.Gray,
    ): SelectorProperties = SelectorProperties(enabled, shape, color, BorderStroke(1.dp, borderColor))
}
