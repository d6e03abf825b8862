package com.ms.engage.ui.learns

import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener

/** The delete request of one transcript; its answer (request 664) goes to the listener set before make(). */
class DeleteTranscriptRequest(private val transcriptId: String?) {
    private var listener: ICacheModifiedListener? = null

    fun setListener(listener: ICacheModifiedListener?) {
        this.listener = listener
    }

    fun make() {
        RequestUtility.deleteTranscript(listener, transcriptId)
    }
}
