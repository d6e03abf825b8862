/*
 * Holds one certificate's details as fourteen mutable properties, so callers can change any field
 * in place; the data class builds equals, hashCode and copy from all of them.
 */
package com.ms.engage.model

data class CertificateModel(
    var certificateId: String,
    var certificateName: String,
    var attachmentId: String,
    var fileName: String,
    var previewUrl: String,
    var downloadUrl: String,
    var courseId: String,
    var courseName: String,
    var obtainedAt: String,
    var validity: String,
    var expiringText: String,
    var certificateStatus: Int,
    var certificateDesc: String,
    var contentType: String,
)
