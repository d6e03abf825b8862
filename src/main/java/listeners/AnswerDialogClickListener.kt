/*
 * Sends the confirmed accept or delete request for an answer. It uses the adapter's courseId (plus
 * questionId for a delete) and the model's id, then closes the dialog.
 */
package listeners

import android.content.DialogInterface
import ms.imfusion.comm.ICacheModifiedListener
import com.ms.engage.model.AnswersModel
import com.ms.engage.ui.learns.adapters.AnswerAdapter
import com.ms.engage.utils.RequestUtility

/** Positive button of the answer confirmations: kind 0 accepts the answer, kind 1 deletes it. */
class AnswerDialogClickListener(
    @JvmField val adapter: AnswerAdapter,
    @JvmField val model: AnswersModel,
    @JvmField val kind: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val listener = adapter.context as ICacheModifiedListener
        when (kind) {
            0 -> RequestUtility.acceptCourseAnswer(listener, adapter.courseId, model.id)
            else -> RequestUtility.deleteCourseAnswer(listener, adapter.courseId, adapter.questionId, model.id)
        }
        // The dialog is dismissed after the request call; a null dialog skips this step.
        dialog?.dismiss()
    }
}
