package com.ms.engage.ui.task

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import com.ms.engage.ui.EngageBaseActivity

/**
 * Picks a document of the device to attach to a task (the attachment sheet's document choice).
 * In QuickCaptureDocumentView.KResultMode ("Selection_Mode") the picked documents go back to the
 * caller as this screen's result: their uris in the data (one in data, several in clipData), read
 * permission granted; cancelling closes with RESULT_CANCELED.
 */
class AttachDocumentActivity : EngageBaseActivity() {

    private val pickDocuments = registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
        if (uris.isEmpty()) {
            setResult(RESULT_CANCELED)
        } else {
            val data = Intent()
            data.data = uris[0]
            if (uris.size > 1) {
                val clip = android.content.ClipData.newRawUri("", uris[0])
                for (i in 1 until uris.size) clip.addItem(android.content.ClipData.Item(uris[i]))
                data.clipData = clip
            }
            data.putExtra("Selection_Mode", intent.getIntExtra("Selection_Mode", QuickCaptureDocumentView.KResultMode))
            data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setResult(RESULT_OK, data)
        }
        finish()
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        if (savedInstanceState == null) {
            pickDocuments.launch(arrayOf("*/*"))
        }
    }
}

/** The document capture screens' selection modes. */
object QuickCaptureDocumentView {
    /** The picked documents go back to the caller as the screen's result. */
    const val KResultMode = 1
}
