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

    constructor(value0: String?) {

    }
}
