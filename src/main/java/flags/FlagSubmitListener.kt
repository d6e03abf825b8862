package flags

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RadioGroup
import com.ms.engage.R
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener

/**
 * Submit button of the course flag dialogs: sends the picked reason and the typed comment for the
 * flagged item (kind 2 a review, kind 3 an answer, id being its id), then closes the dialog.
 */
open class FlagSubmitListener(
    @JvmField val dialog: Dialog,
    @JvmField val adapter: Any,
    @JvmField val context: Context,
    @JvmField val comment: EditText?,
    @JvmField val group: RadioGroup?,
    @JvmField val id: String?,
    @JvmField val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The course screens hosting these adapters are the cache listeners.
        val listener = context as ICacheModifiedListener
        val reason = if (group?.checkedRadioButtonId == R.id.againstPolicy) "against_policy" else "inappropriate"
        val text = comment?.text?.toString() ?: ""
        when (kind) {
            2 -> RequestUtility.flagCourseReview(listener, text, reason, id)
            else -> RequestUtility.flagCourseAnswer(listener, text, reason, id)
        }
        comment?.let {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
        dialog.dismiss()
    }
}
