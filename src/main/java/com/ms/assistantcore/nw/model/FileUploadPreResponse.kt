/*
 * Holds the upload response fields, with property names matching the snake_case keys directly.
 */
package com.ms.assistantcore.nw.model

data class FileUploadPreResponse(val file_upload_token: String, val s3_url: String, val status: Int, val upload_url: String)
