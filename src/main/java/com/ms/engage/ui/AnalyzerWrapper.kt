package com.ms.engage.ui

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

/**
 * The camera screen's frame analyzer (CameraXActivity): each frame goes to onFrame, then is closed
 * so the camera can hand over the next one.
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
