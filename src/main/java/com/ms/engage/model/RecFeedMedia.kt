package com.ms.engage.model

/** One picture of a recognition feed (its award or badge image). */
class RecFeedMedia {

    @JvmField
    var mediaURL: String = ""

    constructor()

    constructor(mediaURL: String?) {
        this.mediaURL = mediaURL ?: ""
    }
}
