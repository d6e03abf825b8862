/*
 * Defines a custom rich span style that leaves the text colour alone and paints its own mark. For
 * the styled range it asks the layout for bounding boxes and strokes a 2 dp red line along the
 * bottom edge of each box, shifted by the editor's padding.
 */
package com.ms.masharemodule.ui.common

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.unit.dp
import com.mohamedrejeb.richeditor.model.RichSpanStyle
import com.mohamedrejeb.richeditor.model.RichTextConfig
import com.mohamedrejeb.richeditor.utils.getBoundingBoxes

// Rich span style that draws a red line under the styled text range.
object SpellCheck : RichSpanStyle{
    override fun DrawScope.drawCustomStyle(
        layoutResult: TextLayoutResult,
        textRange: TextRange,
        richTextConfig: RichTextConfig,
        topPadding: Float,
        startPadding: Float,
    ) {
        val path = Path()
        val lineWidth = 2.dp.toPx()
        val lineColor = Color.Red

        // Each returned box gets its own segment. A range that yields several boxes, as a range
        // wrapped over lines can, therefore gets several lines.
        val boundingBoxes = layoutResult.getBoundingBoxes(
            startOffset = textRange.start,
            endOffset = textRange.end,
            true
        )

        for (boundingBox in boundingBoxes) {
            // Example: a box with left 10, right 60 and bottom 20, with startPadding 4 and
            // topPadding 2, gives a line from (14, 22) to (64, 22).
            val startX = boundingBox.left + startPadding
            val startY = boundingBox.bottom + topPadding
            val endX = boundingBox.right + startPadding

            path.moveTo(startX, startY)
            path.lineTo(endX, startY)

            drawPath(
                path = path,
                color = lineColor,
                style = Stroke(width = lineWidth)
            )
        }
    }

    override val acceptNewTextInTheEdges: Boolean
        get() = false

    /**
     * Color.Unspecified adds no colour of its own, so the text keeps its colour and only the drawn
     * line marks the range.
     */
    override val spanStyle: (RichTextConfig) -> SpanStyle
        get() = {
            SpanStyle(color = Color.Unspecified)
        }

}
