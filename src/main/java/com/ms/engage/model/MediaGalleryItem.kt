/*
 * Carries one gallery entry as plain mutable fields. Every field starts empty, zero or false, so a
 * freshly constructed item can be read before any field is set.
 */
package com.ms.engage.model

/**
 * A media gallery item, with the properties its callers read.
 */
class MediaGalleryItem {

    @JvmField
    var aspectRatio: String = ""
    var category: String = ""
    var companyNewsHeader: String = ""
    var contentType: String = ""
    var convId: String = ""
    var detailsURL: String = ""
    var docType: Int = 0
    var downloadUrl: String = ""
    var feedID: String = ""
    var fileName: String = ""
    @JvmField
    var id: String = ""
    var intCategory: String = ""
    var isDownloaded: Boolean = false
    var isNewVersion: Boolean = false
    @JvmField
    var isPinned: Boolean = false
    @JvmField
    var isPublicable: Boolean = false
    var largePreviewUrl: String = ""
    /**
     * mlink and mLink are two separate fields, so setting one leaves the other unchanged.
     */
    @JvmField
    var mlink: String = ""
    var mLink: String = ""
    @JvmField
    var name: String = ""
    @JvmField
    var previewUrl: String = ""
    /**
     * previewUrl2 is kept apart from previewUrl and largePreviewUrl; none of them is derived from
     * another.
     */
    var previewUrl2: String = ""
    /** The file size in bytes. */
    var size: Long = 0
    @JvmField
    var publicLink: String = ""
    @JvmField
    var type: String = ""
    @JvmField
    var userRole: String = ""
    var users: String = ""
    var versionID: String = ""
    var versionNo: String = ""
    var videoUrlMobile: String = ""

    /**
     * Takes no arguments; callers fill the fields after construction.
     */
    constructor()
}
