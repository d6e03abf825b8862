package com.ms.engage.ui.uac.composeui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Environment
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ms.engage.AppResources
import com.ms.engage.R
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.MFile
import com.ms.engage.handler.TransactionQManager
import com.ms.engage.model.DownloadTransaction
import com.ms.engage.ui.ImagePageViewerActivity
import com.ms.engage.ui.uac.UACApprovalActionActivity
import com.ms.engage.ui.uac.viewmodel.UACApprovalFeedDetails
import com.ms.engage.ui.uac.viewmodel.UACApprovalFeedDetailsState
import com.ms.engage.ui.uac.viewmodel.UACModuleModel
import com.ms.engage.ui.uac.viewmodel.UacApprovalsViewModel
import com.ms.engage.utils.FileUtility
import com.ms.engage.utils.PermissionUtil
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.MAPDFActivity
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.exoplyer2.StreamingView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Approval screen that loads the feed details, shows them with the edit and publish actions
// and reacts to the loading, empty and error states.
@Composable
@SuppressLint("StateFlowValueCalledInComposition")
fun UpdateQuestionCommentLearnPost(model: UACModuleModel, headerBar: MAToolBar, mLauncher: ActivityResultLauncher<Intent>) {
    val context = LocalContext.current
    val approvalsViewModel: UacApprovalsViewModel = viewModel()
    val isRefreshing = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    // A constant key means the fetch runs once when this enters composition, not on every
    // recomposition.
    LaunchedEffect(key1 = true) {
        approvalsViewModel.fetchApprovalFeedDetails(model.id, model.objectType)
    }

    Box {
        // Everything below casts context to UACApprovalActionActivity, so content is only drawn
        // inside that activity.
        if (context is UACApprovalActionActivity) {
            val value = approvalsViewModel.stateApprovalFeedDetailsExpose.collectAsState().value
            when (value) {
                is UACApprovalFeedDetailsState.Loading -> {
                    // Loading clears the previous edit and details so stale text from an earlier
                    // feed is not reused.
                    approvalsViewModel.editedMessage = ""
                    approvalsViewModel.feedDetails = UACApprovalFeedDetails()
                    UACApprovalFeedDetailShimmer()
                    (context as UACApprovalActionActivity).setHeaderTitle("")
                }

                is UACApprovalFeedDetailsState.ShowData -> {
                    // Data is only drawn when it came from a request; otherwise this state shows
                    // nothing.
                    if (value.isFromRequest) {
                        headerBar.removeAllActionViews()
                        headerBar.setLastActionTextBtn(R.string.str_edit, context.getString(R.string.str_edit), EditActionClickListener(0, model, context, mLauncher, approvalsViewModel))
                        Box(modifier = Modifier.fillMaxSize()) {
                            ApprovalFeedDetails(model, value.feed)
                            Box(modifier = Modifier
                                .background(colorResource(id = AppResources.color.cardWhite))
                                .align(alignment = Alignment.BottomCenter)){
                                ApprovePublish(function = ApprovalActionCallbacks(context, approvalsViewModel, value, model, mLauncher))
                            }
                        }
                        // A non-empty message means an approve or publish call has finished, so
                        // the progress dialog is closed either way.
                        if (value.message.isNotEmpty()) {
                            (context as UACApprovalActionActivity).dismissProgress()
                            if (value.success) {
                                MAToast.makeText(context, value.message, 0)
                                context.finish()
                                // The state is reached through the class, so it is shared beyond
                                // this screen. Resetting it to Loading after finishing stops the
                                // next screen from seeing this success message again.
                                UacApprovalsViewModel._approvalFeedDetailsState.value = UACApprovalFeedDetailsState.Loading(false)
                            } else
                                MAToast.makeText(context, context.getString(R.string.EXP_MALFORMED_URL), 0)
                        }
                    }
                }

                is UACApprovalFeedDetailsState.Error -> {
                    (context as UACApprovalActionActivity).dismissProgress()
                    NoDataAvailableScreen(value.msg)
                    // The refreshing flag is reset on the main thread once an error or empty
                    // result arrives.
                    coroutineScope.launch {
                        GlobalScope.launch(Dispatchers.Main) {
                            isRefreshing.value = false
                        }
                    }
                }

                is UACApprovalFeedDetailsState.Empty -> {
                    NoDataAvailableScreen(value.msg)
                    coroutineScope.launch {
                        GlobalScope.launch(Dispatchers.Main) {
                            isRefreshing.value = false
                        }
                    }
                }
            }
        }
    }
}

/**
 * Returns an empty string when the name is null or reading it throws.
 */
private fun fetchUserName(user: EngageUser): String {
    var name = ""
    try {
        user.name?.let { name = it }
    } catch (e: Exception) {
    }
    return name
}

/**
 * Fetches formatted time label of approval feed
 * */
fun fetchTime(context: Context, feed: UACApprovalFeedDetails): String {
    // createdAt holds seconds as digits; appending "000" turns it into milliseconds, so "12"
    // becomes 12000. A non-numeric value throws NumberFormatException.
    return TimeUtility.formatTime(feed.createdAt.plus("000").toLong()) + " " + Utility.getPlatform(
        context, feed.platform
    )
}

fun openDocument(activity: UACApprovalActionActivity?, mFile: MFile) {
    if (Environment.getExternalStorageState() != null && Environment.getExternalStorageState()
            .equals(Environment.MEDIA_MOUNTED, ignoreCase = true)
    ) {
        var contentType = mFile.contentType
        // A missing content type is derived from the file name and written back to mFile, so later
        // opens skip this lookup.
        if (contentType.isNullOrEmpty()) {
            contentType = FileUtility.getMimeType(mFile.name)
            mFile.contentType = contentType
        }
        if (FileUtility.isVideoFile(mFile) || FileUtility.isAudio(
                mFile.name
            )
        ) {
            val mIntent = Intent(activity, StreamingView::class.java)
            mIntent.putExtra("url", mFile.documentUrl)
            mIntent.putExtra("streamingUrl", mFile.mobileStreamingUrl)
            mIntent.putExtra("videoURL", mFile.videoUrl)
            mIntent.putExtra("content_type", "video/mp4")
            mIntent.putExtra("file_name", mFile.name)
            mIntent.putExtra("docID", mFile.id)
            // The content type above is always "video/mp4"; audio is told apart only by this flag.
            if (FileUtility.isAudio(mFile.name)) mIntent.putExtra(
                "isAudio",
                true
            )
            // activity must not be null in the viewer branches; the !! throws otherwise.
            activity!!.isActivityPerformed = true
            activity.startActivity(mIntent)
        } else if (contentType == "4" || contentType.startsWith("image/")) {
            val intent = Intent(activity, ImagePageViewerActivity::class.java)
            intent.putExtra("name", mFile.name)
            intent.putExtra("docID", mFile.id)
            intent.putExtra("image_url", mFile.documentUrl)
            intent.putExtra("fromChat", true)
            activity!!.isActivityPerformed = true
            activity.startActivity(intent)
        } else if (contentType.contains("pdf") || contentType == "8" || contentType.startsWith(
                "application/pdf"
            )
        ) {
            val intent = Intent(activity, MAPDFActivity::class.java)
            intent.putExtra("DownloadUrl", mFile.documentUrl)
            intent.putExtra("filename", mFile.name)
            intent.putExtra("docID", mFile.id)
            activity!!.isActivityPerformed = true
            activity.startActivity(intent)
        } else {
            if (PermissionUtil.checkStoragePermission(activity)) {
                val state = mFile.fileDownloadStatus
                // Files with download status 0 or 1 are not queued again.
                if (state == 1 || state == 0) {
                    return
                }
                mFile.isSavedOnly = false
                val transaction = DownloadTransaction(
                    284,
                    arrayOfNulls<String>(2),
                    activity,
                    mFile,
                    booleanArrayOf(true, false, false, false)
                )
                TransactionQManager.getInstance().addDownloadAttToQueue(transaction, mFile)
            } else {
                // Without storage permission, the request is shown and nothing is queued, so the
                // user has to open the file again after granting it.
                PermissionUtil.askStorageStatePermission(activity)
                return
            }
        }
    } else {
        // Shown with duration 1 when external storage is not mounted; activity must not be null
        // here either.
        MAToast.makeText(
            activity!!,
            activity.getString(R.string.sdcard_not_mounted_str), 1
        )
    }
}
