/*
 * Holds metadata for one stored file as immutable values: kind flags, dimensions, size, version
 * details and URLs.
 */
package com.ms.assistantcore.nw.model

    /**
     * All 24 properties are non-null and take part in equals, hashCode and copy.
     */
    data class Info (val archivedFile: Boolean, val audio: Boolean, val contentType: String, val extension: String, val fieldName: String,
                     val fileName: String, val height: Int, val id: Int, val image: Boolean, val mlink: String,
                     val name: String, val pdf: Boolean, val previewURL1: String, val previewURL2: String, val shortURL: String,
                     val size: Int, val storageURL: String, val updatedAt: Long, val versionId: String, val versionNo: Int,
                     val video: Boolean, val videoURL: String, val videoURLMobile: String, val width: Int)
