/*
 * Builds its view in code as one multi-line EditText and waits for the host to call onClick.
 * onClick checks the network and shows a progress dialog. It then sends the publish request, or
 * the remove request with the trimmed message. The reply reaches cacheModified and is posted to a
 * main-looper handler, so onAnswered touches the dialog and the activity on the main thread.
 */
package com.ms.engage.ui.feed

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.ms.engage.R
import com.ms.engage.ui.ProgressDialogHandler
import com.ms.engage.ui.uac.viewmodel.UacApprovalsViewModel
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.MAToast
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The message of a moderator's answer to a post waiting for approval (arguments isApproval,
 * isDM, feedId): the tool bar's action approves the post, or declines it with the typed message
 * as the note; on success the screen closes with RESULT_OK.
 */
class ApprovalMsgFragment : Fragment(), View.OnClickListener, ICacheModifiedListener {
    private var messageField: EditText? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The arguments are read anew at each use; a missing isApproval reads as false, so the action
     * sends a decline.
     */
    private val isApproval: Boolean get() = arguments?.getBoolean("isApproval", false) ?: false
    private val feedId: String get() = arguments?.getString("feedId") ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val field = EditText(requireContext())
        field.gravity = Gravity.TOP or Gravity.START
        field.minLines = 5
        field.hint = getString(R.string.str_message)
        // 16 dp is converted to pixels; at density 2.0 that is 32 px on each side.
        val padding = (16 * resources.displayMetrics.density).toInt()
        field.setPadding(padding, padding, padding, padding)
        field.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        messageField = field
        return field
    }

    override fun onClick(v: View?) {
        // Nothing is sent once the fragment has no activity.
        val activity = activity ?: return
        if (!Utility.isNetworkAvailable(activity)) {
            MAToast.makeText(activity, getString(R.string.network_error), 0)
            return
        }
        // The dialog is tagged so that onAnswered can dismiss this same dialog by PROGRESS_TAG.
        ProgressDialogHandler.show(activity, getString(R.string.processing_str), true, false, PROGRESS_TAG)
        if (isApproval) {
            RequestUtility.publishUACApprovalFeed(this, feedId, OBJECT_TYPE)
        } else {
            // Only a decline carries the message; an untouched field sends an empty note.
            RequestUtility.removeUACApprovalFeed(this, feedId, OBJECT_TYPE, messageField?.text?.toString()?.trim() ?: "")
        }
    }

    override fun cacheModified(transaction: MTransaction?): MResponse? {
        val response = transaction?.mResponse ?: return null
        // Replies of type UacApprovalsViewModel.PUBLISH and of type 805 both end the wait; any
        // other reply is returned without any action.
        if (transaction.requestType == UacApprovalsViewModel.PUBLISH || transaction.requestType == 805) {
            // A null value stands for success; an error without text becomes an empty string,
            // which onAnswered replaces with the network error text.
            val error = if (response.isError) response.errorString ?: "" else null
            mainHandler.post { onAnswered(error) }
        }
        return response
    }

    private fun onAnswered(error: String?) {
        val activity = activity ?: return
        ProgressDialogHandler.dismiss(activity, PROGRESS_TAG)
        if (error == null) {
            // RESULT_OK tells the calling screen that the answer was accepted before this screen
            // closes.
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        } else {
            MAToast.makeText(activity, error.ifEmpty { getString(R.string.network_error) }, 0)
        }
    }

    companion object {
        private const val PROGRESS_TAG = "approval_msg_progress"
        private const val OBJECT_TYPE = "feed"
    }
}
