package flagactions

import android.app.Dialog
import android.content.Context
import android.widget.EditText
import android.widget.RadioGroup

/** Submit button of the review flag dialog (kind 2); see [flags.FlagSubmitListener]. */
class FlagSubmitListener(
    dialog: Dialog,
    adapter: Any,
    context: Context,
    comment: EditText?,
    group: RadioGroup?,
    id: String?,
    kind: Int,
) : flags.FlagSubmitListener(dialog, adapter, context, comment, group, id, kind)
