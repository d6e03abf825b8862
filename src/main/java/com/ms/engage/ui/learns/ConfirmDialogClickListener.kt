package com.ms.engage.ui.learns

import android.content.DialogInterface
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.utils.RequestUtility

/**
 * The positive button of a learning confirmation. On the course screen the option is openWebView:
 * true restarts the course, false retakes it (the answer, 752 or 751, opens the course). On the
 * certificate screen the option 1 deletes the shown transcript.
 */
class ConfirmDialogClickListener(private val target: Any, private val option: Any) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        when (target) {
            is CourseDetailsActivity -> {
                ProgressDialogHandler.show(target.instance.get(), "", true, false, CourseDetailsActivity.RESTART_RETAKE_COURSE)
                if (option == true)
                    RequestUtility.restartCourse(target.instance.get(), target.courseId)
                else
                    RequestUtility.retakeCourse(target.instance.get(), target.courseId)
            }
            is CertificatePreviewActivity -> {
                val delete = DeleteTranscriptRequest(target.transcriptId)
                delete.setListener(target)
                ProgressDialogHandler.show(target.instance.get() as androidx.fragment.app.FragmentActivity?, "", true, false, CertificatePreviewActivity.DIALOG_DELETING_TRANSCRIPT)
                delete.make()
            }
        }
    }
}
