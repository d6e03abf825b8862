package com.ms.engage.model

/**
 * A vault model, with the properties its callers read.
 */
class VaultModel {

    var fileDownloadStatus: String = ""
    var id: String = ""
    var isDownloaded: Boolean = false
    var isFolder: Boolean = false
    var localPath: String = ""
    var name: String = ""
    /** When it was uploaded (epoch time). */
    var uploadedAt: Long = 0
    /** The file name's extension. */
    var extName: String = ""
    /** The icon font glyph of a folder. */
    var icon: String = ""
    var previewURL: String = ""
    /** The file's download url, streamed by the player. */
    var downloadUrl: String? = null

    constructor(value0: String?) {

    }
}
