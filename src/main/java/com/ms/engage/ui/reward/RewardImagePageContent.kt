/*
 * Draws one page of an image pager from a list of image URLs. The invoke operator takes a page
 * index inside a pager's page lambda and loads that URL with Fresco through Landscapist. A tap
 * hands the whole list, the title, the context and the index to ClickActionLambda.
 */
package com.ms.engage.ui.reward

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.ms.assistantcore.util.ClickActionLambda
import com.ms.engage.R
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.fresco.FrescoImage

// Pager page content: shows the image at the given page, centred and clickable without a ripple.
class RewardImagePageContent(val images: ArrayList<String>, val title: String, val context: Context) {
    /**
     * Because this is an extension on PagerScope, content(page) can only be called inside a pager
     * page, and page must be a valid index into images.
     */
    @Composable
    operator fun PagerScope.invoke(page: Int) {
        Box(
            modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center
        ) {
            // This throws IndexOutOfBoundsException if the pager's page count exceeds images.size.
            val image = images[page]
            // Remembered so the source survives recomposition; with indication = null, taps show
            // no ripple.
            val interactionSource = remember { MutableInteractionSource() }
            // The image is clickable before it is padded, so the 16 dp side padding counts as tap
            // area. ContentScale.Fit shrinks the image to fit the 200 dp strip instead of cropping
            // it.
            FrescoImage(
                imageUrl = image,
                imageOptions = ImageOptions(
                    contentScale = ContentScale.Fit
                ),
                previewPlaceholder = R.drawable.placeholder_1,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = ClickActionLambda(title, context, images, page)
                    )
                    .padding(horizontal = 16.dp)
                    .height(200.dp)
            )
        }
    }
}
