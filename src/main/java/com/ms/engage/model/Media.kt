/*
 * Holds the links of one media item in the formats and sizes its field names give (gif, mp4 and
 * webm variants). Each link is a non-null string, so a missing one is an empty string.
 */
package com.ms.engage.model

/**
 * A media, with the properties its callers read.
 */
class Media {

    var gif: String = ""
    var loopedmp4: String = ""
    var mediumgif: String = ""
    var mp4: String = ""
    var nanogif: String = ""
    var nanomp4: String = ""
    var nanowebm: String = ""
    var tinygif: String = ""
    var tinymp4: String = ""
    var tinywebm: String = ""
    var webm: String = ""

    /**
     * Each null argument becomes an empty string, so callers test a link with isEmpty rather than
     * for null; for example Media(null, …, "x") leaves gif empty and webm "x".
     */
    constructor(gif: String?, loopedmp4: String?, mediumgif: String?, mp4: String?, nanogif: String?, nanomp4: String?, nanowebm: String?, tinygif: String?, tinymp4: String?, tinywebm: String?, webm: String?) {
        this.gif = gif ?: ""
        this.loopedmp4 = loopedmp4 ?: ""
        this.mediumgif = mediumgif ?: ""
        this.mp4 = mp4 ?: ""
        this.nanogif = nanogif ?: ""
        this.nanomp4 = nanomp4 ?: ""
        this.nanowebm = nanowebm ?: ""
        this.tinygif = tinygif ?: ""
        this.tinymp4 = tinymp4 ?: ""
        this.tinywebm = tinywebm ?: ""
        this.webm = webm ?: ""
    }
}
