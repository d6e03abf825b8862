/*
 * Handles taps on rows of a more-options popup list, with the constructor's tab value choosing the
 * host screen. Tab 0 treats the activity as a CertificatePreviewActivity and offers view course,
 * share and delete of a transcript. Any other value treats it as a CourseDetailsActivity and
 * offers watch or unwatch, copy link, restart and retake. The action comes from the tapped view's
 * tag, which holds a string resource id. After handling, the host's moreOptionsPopup is dismissed
 * whether or not the tag matched a case.
 */
package com.ms.engage.ui.learns

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.MAPdfViewer
import com.ms.engage.widget.MAToast
import java.io.File
import java.util.Locale

class MoreOptionsItemClickListener(activity: EngageBaseActivity, private val tab: Int) : AdapterView.OnItemClickListener {
    /**
     * Assigned once in the init block from the constructor parameter.
     */
    private var activity: EngageBaseActivity
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        when (tab) {
            0 -> {
                val certificatePreviewActivity = activity as CertificatePreviewActivity
                // A missing or non-Int tag makes this cast throw; so does a host of the wrong
                // activity type in the cast above.
                when (view.tag as Int) {
                    R.string.str_view_course ->
                        if (certificatePreviewActivity.fromCourseDetails) {
                            certificatePreviewActivity.isActivityPerformed = true
                            certificatePreviewActivity.finish()
                        } else {
                            val intent = Intent(certificatePreviewActivity.instance.get() as Context?, CourseDetailsActivity::class.java)
                            intent.putExtra("courseId", certificatePreviewActivity.courseId)
                            intent.putExtra("courseName", certificatePreviewActivity.courseName)
                            intent.putExtra("IS_FROM_LINK", true)
                            intent.putExtra("from_certificate", true)
                            certificatePreviewActivity.isActivityPerformed = true
                            certificatePreviewActivity.startActivity(intent)
                        }
                    R.string.str_share -> {
                        // A PDF viewer fragment tagged "MA_PDF" means the certificate is a
                        // downloaded PDF, which is shared as a file. Without it, the image share
                        // path below is used.
                        val fragment = certificatePreviewActivity.supportFragmentManager.findFragmentByTag("MA_PDF")
                        if (fragment != null && fragment is MAPdfViewer) {
                            val mAPdfViewer = fragment
                            if (mAPdfViewer.mFile != null && mAPdfViewer.mFile!!.localStorageDownloadedPath != null) {
                                val share = Intent(Intent.ACTION_SEND)
                                val pdf = File(mAPdfViewer.mFile!!.localStorageDownloadedPath!!)
                                // If the downloaded file no longer exists, or no path was
                                // recorded, nothing is shared, but the popup is still dismissed
                                // below.
                                if (pdf.exists()) {
                                    share.type = "application/pdf"
                                    // The file is exposed through a FileProvider content URI whose
                                    // authority comes from a string resource. The read-permission
                                    // flag lets the chosen receiving app open it.
                                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile((certificatePreviewActivity.instance.get() as Context?)!!, certificatePreviewActivity.getString(R.string.str_file_provider_name), pdf))
                                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    certificatePreviewActivity.isActivityPerformed = true
                                    certificatePreviewActivity.startActivity(Intent.createChooser(share, certificatePreviewActivity.getString(R.string.str_share_file)))
                                }
                            }
                        } else {
                            certificatePreviewActivity.shareImage(true)
                        }
                    }
                    R.string.str_delete -> {
                        val dialog = AlertDialog.Builder((certificatePreviewActivity.instance.get() as Context?)!!, R.style.customMaterialDialogNoTiitle)
                        dialog.setTitle(certificatePreviewActivity.getString(R.string.str_delete) + " " + certificatePreviewActivity.getString(R.string.str_transcript))
                        dialog.setMessage(certificatePreviewActivity.getString(R.string.delete_alert_are_you_sure_you) + " " + certificatePreviewActivity.getString(R.string.str_transcript).lowercase(Locale.ROOT) + "?")
                        // Deletion runs only from the positive button's
                        // ConfirmDialogClickListener. The negative button only dismisses the
                        // dialog.
                        dialog.setPositiveButton(certificatePreviewActivity.getString(R.string.yes_txt), ConfirmDialogClickListener(certificatePreviewActivity, 1))
                        dialog.setNegativeButton(certificatePreviewActivity.getString(R.string.no_txt), DismissDialogClickListener(0))
                        UiUtility.showThemeAlertDialog(dialog.create(), certificatePreviewActivity.instance.get() as Context?, certificatePreviewActivity.getString(R.string.str_delete) + " " + certificatePreviewActivity.getString(R.string.str_transcript))
                    }
                }
                // The double-bang assertion requires the popup to exist whenever a row is tapped
                // on this screen.
                certificatePreviewActivity.moreOptionsPopup!!.dismiss()
            }
            else -> {
                val courseDetailsActivity = activity as CourseDetailsActivity
                val tag = view.tag as Int
                when (tag) {
                    R.string.str_watch, R.string.str_dm_unwatch_it -> {
                        // Both tags share one toggle, so the request follows the model's current
                        // pinned flag rather than which label was tapped. The flag is flipped
                        // locally before the request is sent.
                        courseDetailsActivity.learnModel!!.isPinned = !courseDetailsActivity.learnModel!!.isPinned
                        RequestUtility.pinUnpinCourse(BaseActivity.baseIntsance.get(), courseDetailsActivity.learnModel!!)
                    }
                    R.string.str_share -> {
                        val learnModel = courseDetailsActivity.learnModel
                        if (learnModel != null) {
                            // The toast appears only when the copy reports success. A null
                            // learnModel skips the action silently.
                            if (Utility.copytext(learnModel.mLink, courseDetailsActivity.instance.get() as Context?)) {
                                MAToast.makeText(courseDetailsActivity.instance.get() as Context?, courseDetailsActivity.getString(R.string.copy_to_clipboard), 0)
                            }
                        }
                    }
                    // The confirm message is formatted with the lowercased course label filled in
                    // twice. The trailing true marks this as a restart, against false for retake.
                    R.string.restart_task_action_txt -> courseDetailsActivity.showConfirmationDialog(courseDetailsActivity.getString(R.string.restart_task_action_txt) + " " + ConfigurationCache.lmsCourseLabelSingular, courseDetailsActivity.getString(R.string.str_restart_confirm_msg).format(ConfigurationCache.lmsCourseLabelSingular.lowercase(Locale.ROOT), ConfigurationCache.lmsCourseLabelSingular.lowercase(Locale.ROOT)), true)
                    // Same dialog as restart, but the retake message takes the lowercased label
                    // three times and the flag is false.
                    R.string.str_retake -> courseDetailsActivity.showConfirmationDialog(courseDetailsActivity.getString(R.string.str_retake) + " " + ConfigurationCache.lmsCourseLabelSingular, courseDetailsActivity.getString(R.string.str_retake_confirm_msg).format(ConfigurationCache.lmsCourseLabelSingular.lowercase(Locale.ROOT), ConfigurationCache.lmsCourseLabelSingular.lowercase(Locale.ROOT), ConfigurationCache.lmsCourseLabelSingular.lowercase(Locale.ROOT)), false)
                }
                // The popup here is dismissed for any tag, including ones not handled above.
                courseDetailsActivity.moreOptionsPopup.dismiss()
            }
        }
    }

    init {
        this.activity = activity
    }
}
