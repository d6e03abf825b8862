package com.ms.engage.model

import com.ms.engage.Cache.EngageMMessage
import com.ms.engage.callback.IFileUploadListener

/**
 * One file upload for the upload queue of TransactionQManager: its request type, the request
 * parameters (the file and where it goes), who is told of its progress and end, and the chat
 * message it belongs to (null for a profile picture or a form attachment).
 */
class UploadTransaction(
    @JvmField var requestType: Int,
    @JvmField var params: Array<String>?,
    @JvmField var listener: IFileUploadListener?,
    @JvmField var message: EngageMMessage?
)
