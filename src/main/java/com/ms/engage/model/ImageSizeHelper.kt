package com.ms.engage.model

/**
 * A image size helper, with the properties its callers read.
 */
class ImageSizeHelper {

    constructor()

    companion object {
        @JvmStatic
            fun getScaledLayoutParams(): Any? {
            // TODO ShareScreen.java:410
            return null
        }
    }
}
