package com.ms.engage.ui

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

/**
 * The camera preview's frame analyzer: hands each frame to [onFrame], then closes it so that the
 * camera delivers the next one.
 */
class AnalyzerWrapper(private val onFrame: (ImageProxy) -> Unit) : ImageAnalysis.Analyzer {

    override fun analyze(image: ImageProxy) {
        try {
            onFrame(image)
        } finally {
            image.close()
        }
    }
}
