package listeners

import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import flags.FlagSubmitListener

/**
 * The keyboard's done key in a course flag dialog submits the flag as the Submit button does.
 * Kind 0 flags a review, kind 1 an answer.
 */
open class FlagDoneKeyListener(
    dialog: Dialog,
    adapter: Any,
    context: Context,
    comment: EditText?,
    group: RadioGroup?,
    id: String?,
    @JvmField val kind: Int,
) : TextView.OnEditorActionListener {

    private val submit = FlagSubmitListener(dialog, adapter, context, comment, group, id, if (kind == 0) 2 else 3)

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        val done = actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND ||
            (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
        if (!done) return false
        submit.onClick(v)
        return true
    }
}
