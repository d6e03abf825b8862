package photodialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import com.ms.engage.R
import com.ms.engage.ui.AudioRecordingForAttachment
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.CreateFileOrFolder
import com.ms.engage.ui.FileChooserView
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener

/**
 * Kinds 0 and 1, (context, messageId, reactionType, kind): the icon or the count of a chat
 * message's reaction chip asks for who reacted to that message; the screen (the cache listener)
 * shows the answer.
 * Kind 7, (7, dialog, activity, folderId, projectId): the rows of the "post photo/video" dialog
 * start the camera, the file chooser, the audio recorder, or folder creation, for the given folder.
 */
class ReactionClickListener private constructor(
    @JvmField val kind: Int,
    @JvmField val context: Context,
    @JvmField val dialog: Dialog?,
    @JvmField val id: String?,
    @JvmField val extra: String?,
) : View.OnClickListener {

    constructor(context: Context, messageId: String?, reactionType: String?, kind: Int) :
        this(kind, context, null, messageId, reactionType)

    constructor(kind: Int, dialog: Dialog, activity: BaseActivity, folderId: String?, projectId: String?) :
        this(kind, activity, dialog, folderId, projectId)

    override fun onClick(v: View) {
        if (kind != 7) {
            RequestUtility.getChatReactionsRequest(context as ICacheModifiedListener, id)
            return
        }
        dialog?.dismiss()
        val activity = context as BaseActivity
        val (intent, requestCode) = when (v.id) {
            R.id.take_photo_layout ->
                KUtility.getCameraIntent(activity).putExtra("fromUploadFile", true) to 2
            R.id.record_audio_layout ->
                Intent(activity, AudioRecordingForAttachment::class.java)
                    .putExtra("convId", "")
                    .putExtra("isChat", false)
                    .putExtra("fromUploadFile", true)
                    .putExtra("defaultMessage", "") to 6
            R.id.create_folder_name ->
                Intent(activity, CreateFileOrFolder::class.java).putExtra("isFromUpload", true) to 107
            else ->
                Intent(activity, FileChooserView::class.java)
                    .putExtra("fromUploadFile", true)
                    .putExtra("isMultipleSelection", true) to 8
        }
        if (v.id == R.id.create_folder_name) intent.putExtra("folderID", id)
        else intent.putExtra("folderId", id)
        intent.putExtra("projectId", extra)
        activity.isActivityPerformed = true
        (activity as Activity).startActivityForResult(intent, requestCode)
    }
}
