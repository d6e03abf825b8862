package com.ms.engage.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Environment
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import com.google.android.material.chip.Chip
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.Project
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.databinding.ActivityBlogSettingBinding
import com.ms.engage.handler.TransactionQManager
import com.ms.engage.model.UploadTransaction
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack
import com.ms.engage.utils.FileUtility
import com.ms.engage.utils.PermissionUtil
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.FontDrawable
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.colorpicker.ColorDialog
import java.io.File
import java.io.UnsupportedEncodingException
import java.text.SimpleDateFormat
import java.util.Date

class BlogSettingFragment : Fragment(), View.OnClickListener,
    ColorDialog.OnColorSelectedListener, SelectProjectCallBack {
    private var binding: ActivityBlogSettingBinding? = null
    private var imageFile: File? = null
    private var tempFilePath: String? = null
    private var fileName: String? = null
    private var featuredImageSize: String? = null
    lateinit var parentActivity: ShareScreen
    private var canSchedule = false
    private var isGifSelected = false
    private lateinit var cameraLauncher : ActivityResultLauncher<Intent>


    fun updateMustReadOptions(team : Project)
    {
        // Under "ADMINS", must-read is offered to blog managers, the team creator (matched against
        // the current felixId), team admins and project creators; everyone else loses the option.
        if(ConfigurationCache.showMustReadPostOption.equals("ADMINS")){
            if(!canManageBlog() && !team.creatorID.equals(Engage.felixId) && !team.isTeamAdmin
                && !isProjectCreator(team))
            {
                binding!!.mustReadLayout.hide()
            }else {
                showMustReadOptions()
            }
        }else if(ConfigurationCache.showMustReadPostOption.equals("NETWORK_AND_INTRANET_ADMINS")){
            if(canManageBlog()) {
                showMustReadOptions()
            }else {
                binding!!.mustReadLayout.hide()
            }
        }else{
            // In the fallback policy, a user who is neither blog manager nor project creator still
            // sees must-read when composing a new post (post is null) or editing their own post.
            if(!canManageBlog() && !isProjectCreator(team)){
                if(parentActivity.post != null
                    && !parentActivity.post.creatorID.equals(Engage.felixId)){
                    binding!!.mustReadLayout.hide()
                }else {
                    showMustReadOptions()
                }
            }else {
                showMustReadOptions()
            }
        }

        // Must-read is cleared every time the team changes, so a choice made for a previous team
        // never carries over to one where the option may be hidden.
        binding!!.blogMustRead.isChecked = false
        // The must-read sub-options are hidden when shouldAskMustRead() is true, even if the
        // must-read layout itself was shown above.
        if (shouldAskMustRead()) {
            binding!!.mustReadOpt.hide()
        }
        // Announcement options follow the same three policy branches as must-read above, except in
        // the fallback branch, where the outcome is inverted: a non-manager editing another user's
        // post sees announcement options but not must-read.
        if (ConfigurationCache.showMustReadPostOption.equals("ADMINS")) {
            if (!canManageBlog() && !team.creatorID.equals(Engage.felixId) && !team.isTeamAdmin
                && !isProjectCreator(team)
            ) {
                hideAnnouncementViews()
            } else {
                showAnnouncementOptions()
                if (binding!!.blogAnnouncement.isChecked) binding!!.announcementOpt.show() else binding!!.announcementOpt.hide()
            }
        } else if (ConfigurationCache.showMustReadPostOption.equals("NETWORK_AND_INTRANET_ADMINS")) {
            if (canManageBlog()) {
                showAnnouncementOptions()
                if (binding!!.blogAnnouncement.isChecked) binding!!.announcementOpt.show() else binding!!.announcementOpt.hide()
            } else {
                hideAnnouncementViews()
            }
        } else {
            if (!canManageBlog() && !isProjectCreator(team)) {
                if (parentActivity.post != null
                    && !parentActivity.post.creatorID.equals(Engage.felixId)
                ) {
                    showAnnouncementOptions()
                    if (binding!!.blogAnnouncement.isChecked) binding!!.announcementOpt.show() else binding!!.announcementOpt.hide()
                } else {
                    hideAnnouncementViews()
                }
            } else {
                showAnnouncementOptions()
                if (binding!!.blogAnnouncement.isChecked) binding!!.announcementOpt.show() else binding!!.announcementOpt.hide()
            }
        }
        // Resetting the blog options can clear the auto-expire notice, so it is shown again
        // afterwards when a GIF is the featured image.
        if (canSchedule) {
            resetBlogOptions()
            if (isGifSelected) {
                showAutoExpireInfo()
            }
        }
        showGuestUserAndSettingsIcon(team)
        setupCustomLabel()
    }


    fun updateTeamName(team: Project) {
        val chipObj = binding!!.inputChipGroup.getChildAt(0)
        if (chipObj is Chip) {
            if (chipObj.text.toString() != team.name) chipObj.text =
                team.name
        }

        updateMustReadOptions(team)
    }


    fun uploadFile(imageUrl: String) {
        tempFilePath = imageUrl
        val options = BitmapFactory.Options()
        try {
            // Only the bounds are decoded here; no bitmap memory is allocated and the decoded
            // result is discarded.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(tempFilePath, options)
            val project = parentActivity.selectedProject
            // Without a selected project, the upload goes to the intranet conversation.
            val interestId = if(project != null) project.id
            else ConfigurationCache.IntranetConvId

            val paramsArray = arrayOfNulls<String>(4)
            // The file type is always sent as image/png, whatever the picked file actually is.
            paramsArray[0] = FileUtility.getFileUploadUrl() +
                "&conversation_id=" +
                interestId +
                "&folderPath=_systemincludes/Posts&currentFolder=/folder/&file_type=" + "image/png" +
                "&type=" + "Files" + "&fileName=" + fileName +
                "&felix_id=" + Engage.felixId +
                "&file_size=" + featuredImageSize
            paramsArray[1] = tempFilePath
            paramsArray[2] = "DEADBEEF"
            // fileName must have been set before this call; a null value throws here, after the
            // URL has already been built using the literal "null".
            paramsArray[3] = fileName!!
            // The upload runs asynchronously through the transaction queue, with parentActivity as
            // the listener; the progress bar is shown now and must be hidden by whoever handles
            // the result.
            var transaction =
                UploadTransaction(32, paramsArray, parentActivity, null)
            TransactionQManager.getInstance()
                .addUploadAttToQueue(transaction)
            binding!!.picProgressBar.show()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    var fontDrawable : FontDrawable? = null

    fun openCamera() {
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED, ignoreCase = true)
        ) {
            try {
                // The millisecond timestamp gives each capture a distinct name, so an earlier
                // photo in the temp folder is not overwritten.
                imageFile = File(
                    FileUtility.getTempDocsFolder(parentActivity),
                    "IMG_" + System.currentTimeMillis() + ".jpg"
                )
                val imageCaptureIntent =
                    Utility.getImageCaptureIntent(parentActivity, imageFile)
                Utility.openIntentCamerainFrontMode(imageCaptureIntent)
                // Set before launching so the activity can tell that returning from the camera is
                // not a normal resume.
                parentActivity.isActivityPerformed = true
                cameraLauncher.launch(imageCaptureIntent)
            } catch (e: Exception) {
                // Any failure while preparing or launching the camera, for example no camera app
                // available, ends up here as a toast.
                MAToast.makeText(
                    parentActivity,
                    getString(R.string.url_app_not_available),
                    Toast.LENGTH_SHORT
                )
            }
        } else {
            Utility.showHeaderToast(
                parentActivity,
                getString(R.string.sdcard_not_mounted_str),
                Toast.LENGTH_LONG
            )
        }
    }


    fun resetCcChips() {
        // The auto-complete field always stays as one child, so any child beyond it means chips
        // exist; the field is then put back after all views are removed.
        if (binding!!.ccTitleChips.childCount - 1 >= 1) {
            val ccAutoText: View = binding!!.ccAutoCompleteTextView
            binding!!
                .ccTitleChips
                .removeAllViews()
            binding!!.ccTitleChips.addView(ccAutoText)
        }
        binding!!.ccBtn.visibility = View.GONE
    }

    fun setArchiveDate(archiveDate: Date?) {
        val selectedDate: String =
            TimeUtility.formatDateOnlyToString(archiveDate!!.getTime())
        binding!!.archivePostDateTxt.text = selectedDate
        parentActivity.archiveTime = selectedDate
        parentActivity.archiveDateObj = archiveDate
    }

    fun updateCommentsVisibility() {
        // Comment rules apply only to company (non-team) posts; a team post always allows
        // comments.
        if(!parentActivity.isHeaderTeamSelected) {
            if (!ConfigurationCache.allowCommentOnCompanyPost) {
                binding!!.blogComment.setChecked(false)
                binding!!.blogComment.isEnabled = false
                binding!!.commentsLayoutCard.hide()
            } else {
                binding!!.blogComment.setChecked(true)
                binding!!.blogComment.isEnabled = true
                binding!!.commentsLayoutCard.show()
            }
        }else{
            binding!!.blogComment.setChecked(true)
            binding!!.blogComment.isEnabled = true
            binding!!.commentsLayoutCard.show()
        }
    }

    fun setScheduleDate(scheduleDate: Date?) {
        val selectedDate = TimeUtility.formatDateOnlyToString(scheduleDate!!.getTime())
        binding!!.dateScheduleTv.setText(selectedDate)
        parentActivity.scheduleDate = selectedDate

        // The time is formatted with the app's configured pattern in the default locale; the date
        // and time are stored separately on parentActivity as well as the Date itself.
        val selectedTime = SimpleDateFormat(Engage.timeFormat).format(scheduleDate.getTime())
        parentActivity.scheduleTime = selectedTime

        binding!!.timeSelectionSchedule.text = selectedTime
        parentActivity.scheduleDateObj = scheduleDate
    }

    inner class MyMenuItemClickListener(var parentActivity: ShareScreen?, var instance : BlogSettingFragment?) :
        PopupMenu.OnMenuItemClickListener {

        override fun onMenuItemClick(item: MenuItem): Boolean {
            // Menu item ids are fixed numbers assigned when the popup menu is built: 1 camera, 2
            // gallery, 3 GIF, 4 remove.
            when (item.itemId) {
                // take a photo
                1 -> {
                    // The source is recorded before the permission check, so the result handler
                    // knows where the image came from even when the flow resumes after a
                    // permission prompt.
                    instance!!.setFromCamera(true)
                    if(PermissionUtil.checkCameraPermission(parentActivity)) {
                        instance!!.openCamera()
                    }else{
                        PermissionUtil.askCameraStatePermission(parentActivity)
                    }
                }
                // choose from gallery
                2 -> {
                    instance!!.setFromCamera(false)
                    if(PermissionUtil.checkStoragePermission(parentActivity)) {
                        instance!!.openGallery()
                    }else{
                        PermissionUtil.askStorageStatePermission(parentActivity)
                    }
                }
                // choose a GIF
                3 -> {
                    instance!!.openGIFPicker()
                }
                // remove the featured image
                4 -> {
                    // The stored path is cleared before the confirmation dialog appears, so it
                    // stays cleared even if the user dismisses the dialog.
                    parentActivity?.featuredImagePath = ""
                    instance!!.showAlertDialog(
                        instance!!.getString(R.string.str_remove_feature_image_message)
                    )
                }
            }
            // Returning false leaves the event unconsumed, so other handlers may also receive it.
            return false
        }
    }

    companion object {

        @SuppressLint("StaticFieldLeak")
        fun getInstanceObj(): BlogSettingFragment{
            return BlogSettingFragment()
        }
    }
}
