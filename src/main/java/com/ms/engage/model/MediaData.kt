package com.ms.engage.model

/**
 * A media data, with the properties its callers read.
 */
class MediaData {

    constructor(mediaDataIMAGE: String?, blockId: String?, blogType: String?) {

    }
}
