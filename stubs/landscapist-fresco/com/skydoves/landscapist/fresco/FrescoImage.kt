// Stand-in for landscapist-fresco (not served here): FrescoImage loads the image through Fresco's
// image pipeline and shows it as a Compose Image laid out by the ImageOptions of the served
// landscapist-android. Nothing shows while it loads or when it fails; previewPlaceholder shows
// only in Compose previews, where no pipeline runs.
package com.skydoves.landscapist.fresco

import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.datasource.DataSource
import com.facebook.common.references.CloseableReference
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.skydoves.landscapist.ImageOptions

@Composable
fun FrescoImage(
    imageUrl: String?,
    modifier: Modifier = Modifier,
    imageOptions: ImageOptions = ImageOptions(),
    @DrawableRes previewPlaceholder: Int = 0,
) {
    if (LocalInspectionMode.current && previewPlaceholder != 0) {
        Image(
            painter = painterResource(previewPlaceholder),
            contentDescription = imageOptions.contentDescription,
            modifier = modifier,
            alignment = imageOptions.alignment,
            contentScale = imageOptions.contentScale,
            alpha = imageOptions.alpha,
            colorFilter = imageOptions.colorFilter,
        )
        return
    }
    var bitmap by remember(imageUrl) { mutableStateOf<ImageBitmap?>(null) }
    DisposableEffect(imageUrl) {
        var dataSource: DataSource<CloseableReference<CloseableImage>>? = null
        if (!imageUrl.isNullOrEmpty()) {
            dataSource = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(imageUrl), null)
            dataSource.subscribe(object : BaseBitmapDataSubscriber() {
                override fun onNewResultImpl(result: Bitmap?) {
                    // The pipeline releases its bitmap after this call, so a copy is kept.
                    if (result != null && !result.isRecycled) {
                        bitmap = result.copy(result.config ?: Bitmap.Config.ARGB_8888, false).asImageBitmap()
                    }
                }

                override fun onFailureImpl(source: DataSource<CloseableReference<CloseableImage>>) {
                    bitmap = null
                }
            }, UiThreadImmediateExecutorService.getInstance())
        }
        onDispose { dataSource?.close() }
    }
    val loaded = bitmap
    if (loaded == null) {
        Box(modifier = modifier)
    } else {
        Image(
            bitmap = loaded,
            contentDescription = imageOptions.contentDescription,
            modifier = modifier,
            alignment = imageOptions.alignment,
            contentScale = imageOptions.contentScale,
            alpha = imageOptions.alpha,
            colorFilter = imageOptions.colorFilter,
        )
    }
}
