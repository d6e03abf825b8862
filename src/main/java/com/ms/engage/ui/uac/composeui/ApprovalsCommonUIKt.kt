/*
 * Builds the approval flow's Compose screens and the View helpers they use.
 * UpdateQuestionCommentLearnPost asks UacApprovalsViewModel for one item's feed details when it
 * first enters composition, then collects its state flow. Loading shows a shimmer placeholder,
 * ShowData from a request shows the details with edit and approve/publish actions, and Error or
 * Empty show a no-data screen. The shimmer composables only stack rounded, divider-colored blocks
 * that follow the final layout. The other functions are helpers: name and time formatting, opening
 * an attachment in a viewer or queueing its download, and setting a post's label chips and
 * optionally translated title on a PostTitleBinding.
 */
package com.ms.engage.ui.uac.composeui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.ms.assistantcore.ui.compose.createRoundedBackground
import com.ms.engage.R
import com.valentinilk.shimmer.shimmer
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.MFile
import com.ms.engage.Cache.Post
import com.ms.engage.databinding.PostTitleBinding
import com.ms.engage.handler.TransactionQManager
import com.ms.engage.model.DownloadTransaction
import com.ms.engage.ui.ImagePageViewerActivity
import com.ms.engage.ui.uac.UACApprovalActionActivity
import com.ms.engage.ui.uac.viewmodel.UACApprovalFeedDetails
import com.ms.engage.ui.uac.viewmodel.UACApprovalFeedDetailsState
import com.ms.engage.ui.uac.viewmodel.UACModuleModel
import com.ms.engage.ui.uac.viewmodel.UacApprovalsViewModel
import com.ms.engage.utils.ColorConfigureUtil
import com.ms.engage.utils.FileUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.PermissionUtil
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.TranslationCallBack
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.TranslationUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.MAPDFActivity
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar
import com.ms.engage.widget.exoplyer2.StreamingView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Placeholder blocks laid out like a team join request item.
 */
@Composable
fun TeamRequestJoinShimmer() {
    // Every block here is drawn in the divider color, and no shimmer modifier is applied, unlike
    // UACApprovalFeedDetailShimmer, so these blocks stay static.
    val divColor = colorResource(R.color.divider_color)
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // IntrinsicSize.Min makes the row as tall as its tallest child needs, either the padded
        // 48dp avatar block or the column of two text bars.
        Row(
            modifier = Modifier
                .height(IntrinsicSize.Min)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // Avatar placeholder: a 48dp square with 10dp of padding on its start, top and bottom
            // and none on its end.
            Box(
                createRoundedBackground(
                    8f,
                    modifier = Modifier
                        .padding(start = 10.dp, top = 10.dp, end = 0.dp, bottom = 10.dp)
                        .width(48.dp)
                        .height(48.dp),
                    color = divColor
                )
            )

            // This column fills the width left after the avatar. It holds a 20dp title bar and a
            // 12dp subtitle bar that sits 10dp below it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp, horizontal = 15.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Box(
                    createRoundedBackground(
                        8f,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(0.dp, 0.dp, 0.dp, 0.dp)
                            .height(20.dp),
                        color = divColor
                    )
                )
                Box(
                    createRoundedBackground(
                        8f,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(0.dp, 10.dp, 0.dp, 0.dp)
                            .height(12.dp),
                        color = divColor
                    )
                )
            }
        }

        // Two button placeholders share the row. weight(1f) on each splits the space left after
        // the spacer evenly, so each takes half of the remaining width.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
                .padding(bottom = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Box(
                createRoundedBackground(
                    8f,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .height(32.dp),
                    color = divColor
                )
            )
            // Spacer has no size of its own, so padding(8.dp) gives it 16dp of width (8dp per
            // side), which becomes the gap between the two buttons.
            Spacer(modifier = Modifier.padding(8.dp))
            Box(
                createRoundedBackground(
                    8f,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .height(32.dp),
                    color = divColor
                )
            )
        }
    }
}
/**
 * Shimmer placeholder for the approval feed detail screen.
 */
@Composable
fun UACApprovalFeedDetailShimmer() {
    // Unlike TeamRequestJoinShimmer, each block here carries the shimmer() modifier, so every
    // placeholder animates on its own.
    val divColor = colorResource(R.color.divider_color)

    // The outer Box lets the button row be aligned to BottomCenter on top of the column. On
    // screens shorter than the column's roughly 640dp, the row overlaps the tall body block.
    Box(
        Modifier
            .padding(12.dp)
            .fillMaxSize(), contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Full-width 48dp bar standing in for the header area of the details.
            Box(
                createRoundedBackground(
                    8f,
                    modifier = Modifier
                        .padding(start = 10.dp, top = 10.dp, end = 0.dp, bottom = 10.dp)
                        .fillMaxWidth()
                        .height(48.dp)
                        .shimmer(),
                    color = divColor
                )
            )

            // A fixed 550dp block standing in for the feed body. It does not adapt to the screen
            // height.
            Box(
                createRoundedBackground(
                    8f,
                    modifier = Modifier
                        .padding(start = 10.dp, top = 10.dp, end = 0.dp, bottom = 10.dp)
                        .fillMaxWidth()
                        .height(550.dp)
                        .shimmer(),
                    color = divColor
                )
            )
        }
        // align(BottomCenter) is only available inside the Box scope. It pins this action-button
        // row to the bottom edge, independent of the column above.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(horizontal = 12.dp)
                .padding(bottom = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Box(
                createRoundedBackground(
                    8f,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .shimmer()
                        .height(38.dp),
                    color = divColor
                )
            )
            Spacer(modifier = Modifier.padding(8.dp))
            Box(
                createRoundedBackground(
                    8f,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .height(38.dp)
                        .shimmer(),
                    color = divColor
                )
            )
        }
    }
}

/**
 * Wraps TeamRequestJoinShimmer in a flat card with 0dp elevation, 16dp rounded corners, the
 * whiteDark background and 12dp of outer padding.
 */
@Composable
fun UACTeamsRequestJoinShimmer() {
    val whiteDarkColor = colorResource(R.color.whiteDark)
    val cardShape = RoundedCornerShape(16.dp)
    Box(
        modifier = Modifier.padding(12.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = cardShape,
            backgroundColor = whiteDarkColor,
            elevation = 0.dp,
        ) {
            TeamRequestJoinShimmer()
        }
    }

}

// Approval screen that loads the feed details, shows them with the edit and publish actions
// and reacts to the loading, empty and error states.
@Composable
@SuppressLint("StateFlowValueCalledInComposition")
fun UpdateQuestionCommentLearnPost(model: UACModuleModel, headerBar: MAToolBar, mLauncher: ActivityResultLauncher<Intent>) {
    val context = LocalContext.current
    // viewModel() returns the instance scoped to the current ViewModelStoreOwner, so
    // recompositions keep reading the same model and state.
    val approvalsViewModel: UacApprovalsViewModel = viewModel()
    // Only written, to false, by the Error and Empty branches below.
    val isRefreshing = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    // The key is the constant true, so the fetch runs once each time this composable enters
    // composition, not on every recomposition.
    LaunchedEffect(key1 = true) {
        approvalsViewModel.fetchApprovalFeedDetails(model.id, model.objectType)
    }

    Box {
        // Everything below calls methods of the host activity (header title, progress, finish). In
        // any other context the Box stays empty.
        if (context is UACApprovalActionActivity) {
            // collectAsState triggers a recomposition for each new state the view model publishes.
            val value = approvalsViewModel.stateApprovalFeedDetailsExpose.collectAsState().value
            when (value) {
                is UACApprovalFeedDetailsState.Loading -> {
                    // Entering Loading clears the edited message and replaces feedDetails with a
                    // fresh empty object, so nothing from a previous item carries over into this
                    // one.
                    approvalsViewModel.editedMessage = ""
                    approvalsViewModel.feedDetails = UACApprovalFeedDetails()
                    UACApprovalFeedDetailShimmer()
                    context.setHeaderTitle("")
                }

                is UACApprovalFeedDetailsState.ShowData -> {
                    // Only a ShowData that came from a request draws anything. If isFromRequest is
                    // false, the screen stays blank.
                    if (value.isFromRequest) {
                        // This runs on every recomposition of this branch: the toolbar's action
                        // views are cleared first, then the single Edit text button is set again.
                        headerBar.removeAllActionViews()
                        headerBar.setLastActionTextBtn(R.string.str_edit, context.getString(R.string.str_edit), EditActionClickListener(0, model, context, mLauncher, approvalsViewModel))
                        Box(modifier = Modifier.fillMaxSize()) {
                            ApprovalFeedDetails(model, value.feed)
                            // The approve/publish bar is drawn over the bottom of the details, on
                            // a cardWhite background, so it stays visible above the scrolling
                            // content.
                            Box(modifier = Modifier
                                .background(colorResource(id = R.color.cardWhite))
                                .align(alignment = Alignment.BottomCenter)){
                                ApprovePublish(function = ApprovalActionCallbacks(context, approvalsViewModel, value, model, mLauncher))
                            }
                        }
                        // A non-empty message marks a finished action. On success, the message is
                        // shown and the activity closes. The shared flow on the companion object
                        // outlives this activity, so it is reset to Loading(false). Without that
                        // reset, the next screen reading it would see this finished result. On
                        // failure, a generic error string is shown instead of the message.
                        if (value.message.isNotEmpty()) {
                            context.dismissProgress()
                            if (value.success) {
                                MAToast.makeText(context, value.message, 0)
                                context.finish()
                                UacApprovalsViewModel._approvalFeedDetailsState.value = UACApprovalFeedDetailsState.Loading(false)
                            } else
                                MAToast.makeText(context, context.getString(R.string.EXP_MALFORMED_URL), 0)
                        }
                    }
                }

                is UACApprovalFeedDetailsState.Error -> {
                    // Dismisses any progress dialog left open by an action before the error screen
                    // is shown.
                    context.dismissProgress()
                    NoDataAvailableScreen(value.msg)
                    coroutineScope.launch {
                        GlobalScope.launch(Dispatchers.Main) {
                            isRefreshing.value = false
                        }
                    }
                }

                is UACApprovalFeedDetailsState.Empty -> {
                    // Unlike the Error branch, Empty does not dismiss the progress dialog.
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
 * Returns the user's name, or "" when it is null. Any exception raised while reading it is
 * swallowed and also gives "".
 */
fun fetchUserName(user: EngageUser): String {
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
    // createdAt holds seconds as a string. Appending "000" turns it into milliseconds before
    // parsing, so "1234" becomes 1234000. A non-numeric value makes toLong throw, and nothing here
    // catches it. The platform label follows after a space.
    return TimeUtility.formatTime(feed.createdAt.plus("000").toLong()) + " " + Utility.getPlatform(
        context, feed.platform
    )
}

fun openDocument(activity: UACApprovalActionActivity?, mFile: MFile) {
    // Nothing opens unless external storage reports MEDIA_MOUNTED. Otherwise a long toast says the
    // card is not mounted.
    if (Environment.getExternalStorageState() != null && Environment.getExternalStorageState()
            .equals(Environment.MEDIA_MOUNTED, ignoreCase = true)
    ) {
        // A missing content type is guessed from the file name and written back onto the MFile, so
        // later checks and callers see the guessed value.
        var contentType = mFile.contentType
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
            if (FileUtility.isAudio(mFile.name)) mIntent.putExtra(
                "isAudio",
                true
            )
            // The activity is flagged before launching the viewer. A null activity makes the !!
            // throw here.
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
            // Other file types are downloaded, which needs storage permission. Without it, the
            // permission is requested and nothing is queued, so the user has to open the file
            // again after granting it.
            if (PermissionUtil.checkStoragePermission(activity)) {
                val state = mFile.fileDownloadStatus
                // A fileDownloadStatus of 0 or 1 returns here without queueing another download
                // for this file.
                if (state == 1 || state == 0) {
                    return
                }
                // isSavedOnly is cleared before the transaction is built.
                mFile.isSavedOnly = false
                val transaction = DownloadTransaction(
                    284,
                    arrayOfNulls<String>(2),
                    activity,
                    mFile,
                    booleanArrayOf(true, false, false, false)
                )
                // The transaction is handed to the shared TransactionQManager queue. This function
                // does not wait for the download.
                TransactionQManager.getInstance().addDownloadAttToQueue(transaction, mFile)
            } else {
                PermissionUtil.askStorageStatePermission(activity)
                return
            }
        }
    } else {
        MAToast.makeText(
            activity!!,
            activity.getString(R.string.sdcard_not_mounted_str), 1
        )
    }
}

/**
 * Uses two exclusive label modes. A custom label hides the announcement chip and shows
 * customLabelTxt in the must-read view, or hides that view when the text is empty. Otherwise the
 * announcement and must-read chips follow the post's flags. The alert and archived chips are set
 * independently. If an exception occurs, it is printed and views after the failing step keep their
 * previous state.
 */
fun setMustReaderAnnouncement(binding: PostTitleBinding, mPost: Post, context: Context) {
    try {
        if (mPost.isCustomLabelSet) {
            binding.announcementTxt.visibility = View.GONE
            if (mPost.customLabelTxt.isNotEmpty()) {
                ColorConfigureUtil.customLabelPostColor(binding.mustreadTxt)
                // Upper-casing of the custom label follows the configuration flag, not the post.
                binding.mustreadTxt.isAllCaps = ConfigurationCache.isPostHighLightOnPostCaseUpper
                binding.mustreadTxt.text = mPost.customLabelTxt
                binding.mustreadTxt.show()
            } else {
                binding.mustreadTxt.hide()
            }
        } else {

            if (mPost.isAnnouncement || mPost.isCompanyAnnouncement) {
                binding.announcementTxt.show()
                MAThemeUtil.setViewBackgroundColor(
                    binding.announcementTxt,
                    ContextCompat.getColor(context, R.color.name_blue)
                )
            } else {
                binding.announcementTxt.hide()
            }

            // The must-read chip shows for either a company or a department must-read.
            if (mPost.isCompanyMustRead || mPost.isDepartmentMustRead) {
                ColorConfigureUtil.mustReadPostColor(binding.mustreadTxt)
                binding.mustreadTxt.show()
            } else {
                binding.mustreadTxt.hide()
            }
        }

        if (mPost.isAlertPost) {
            binding.postAlertTxt.show()
        } else {
            binding.postAlertTxt.hide()
        }

        if (mPost.isArchived) {
            binding.archivedChip.show()
        } else {
            binding.archivedChip.hide()
        }

        // The container is shown even when every chip inside it is hidden.
        binding.mustReadLayout.show()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Falls back to shortName when name is null or empty.
 */
fun updateTitle(binding: PostTitleBinding, mPost: Post, headerBarName: String, context: Context) {
    binding.postTitle.show()
    binding.postTitle.text =
        if (mPost.name.isNullOrEmpty()) mPost.shortName else mPost.name
    // Post title translation
    if (ConfigurationCache.googleTranslationEnabled) {
        // Sends the name and the stripped description joined by "||" for translation. On success
        // only the text before the first "||" becomes the title, so "Hola||texto" yields "Hola".
        TranslationUtility.getTranslationText(
            TranslationModel(
                mPost.name + "||" + mPost.stripDesc,
                context,
                mPost.name + "||" + mPost.stripDesc,
                "", object : TranslationCallBack {
                    override fun onTranslationSuccess(translationModelObject: TranslationModel) {
                        // Only results whose translationObject is a String are applied. Any other
                        // result leaves the title unchanged.
                        if (translationModelObject.translationObject is String) {
                            try {
                                val title =
                                    translationModelObject.translatedMessage.split("||")[0]
                                // An empty translated title leaves both the shown text and the
                                // post's translation fields as they were. Any exception in this
                                // block is swallowed.
                                if (title.isNotEmpty()) {
                                    mPost.isShowingTranslatedlText = true
                                    mPost.postTitleTranslatedText = title
                                    binding.postTitle.text = title
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }

                    // On failure, the post's translation state is cleared, but the title view
                    // keeps the text that was set before the request.
                    override fun onTranslationFailure(translationModelObject: TranslationModel) {
                        mPost.isShowingTranslatedlText = false
                        mPost.postTitleTranslatedText = ""
                    }
                })
        )
    }
}
