package outline

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Compose steps shared by the app and called with an explicit composer (from Java, or from code
 * that emits by hand): the composable is run with that composer.
 */
object ComposeOutlines {

    @Suppress("UNCHECKED_CAST")
    private fun emit(composer: Composer, changed: Int, content: @Composable () -> Unit) {
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }

    /** A space heightDp dp tall. */
    @JvmStatic
    fun spacer(heightDp: Int, modifier: Modifier, composer: Composer, changed: Int) {
        emit(composer, changed) { Spacer(modifier.height(heightDp.dp)) }
    }

    /** An empty box drawn by modifier (a bar, a placeholder). */
    @JvmStatic
    fun box(modifier: Modifier, composer: Composer, changed: Int) {
        emit(composer, changed) { Box(modifier) }
    }

    /** Full width (fraction of it when mask bit 1 is clear, else all), height dp tall. */
    @JvmStatic
    fun fullWidthHeight(height: Number, modifier: Modifier, fraction: Float, mask: Int): Modifier =
        modifier.fillMaxWidth(if (mask and 1 != 0) 1f else fraction).height(height.toFloat().dp)

    /** A background of color with corners rounded by radius dp. */
    @JvmStatic
    fun roundedBackground(radius: Number, modifier: Modifier, color: Color): Modifier =
        modifier.background(color, RoundedCornerShape(radius.toFloat().dp))
}
