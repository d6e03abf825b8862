package MediaDialogClickHandlers

import android.content.DialogInterface
import com.ms.engage.ui.BaseActivity
import com.ms.engage.utils.RequestUtility

/** Undo of the "post hidden" message: asks the server to show the feed again. */
class DeleteClickListener(
    @JvmField val activity: BaseActivity,
    @JvmField val typeId: String?,
    @JvmField val feedId: String?,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        RequestUtility.sendUnHideFeedReedRequest(feedId, activity)
        dialog?.dismiss()
    }
}
