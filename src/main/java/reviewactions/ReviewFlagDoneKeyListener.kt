package reviewactions

import android.app.Dialog
import android.content.Context
import android.widget.EditText
import android.widget.RadioGroup

/** The done key in the review flag dialog (kind 0); see [listeners.FlagDoneKeyListener]. */
class ReviewFlagDoneKeyListener(
    dialog: Dialog,
    adapter: Any,
    context: Context,
    comment: EditText?,
    group: RadioGroup?,
    id: String?,
    kind: Int,
) : listeners.FlagDoneKeyListener(dialog, adapter, context, comment, group, id, kind)
