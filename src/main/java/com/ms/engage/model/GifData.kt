package com.ms.engage.model

/**
 * A gif data, with the properties its callers read.
 */
class GifData {

    constructor(created: String?, url: String?, webm: String?, tags: String?, shares: String?, itemurl: String?, value6: String?, value7: Boolean?, value8: String?, id: String?) {

    }
}
