package com.ms.engage.ui

import android.net.Uri
import android.view.Gravity
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Project
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.databinding.ActivityBlogSettingBinding
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.FontDrawable
import com.ms.engage.widget.colorpicker.ColorDialog
import java.lang.ref.WeakReference
import java.util.ArrayList

class BlogSettingFragment : Fragment(), View.OnClickListener, ColorDialog.OnColorSelectedListener,
    SelectProjectCallBack {
    var clickListenerRef: WeakReference<BlogSettingFragment>? = null
    internal var teamAdmin: Boolean = false
    var fromCamera: Boolean = false
    var tempFilePath: String? = null
    lateinit var fontDrawable: FontDrawable
    lateinit var parentActivity: ShareScreen
    private var canSchedule: Boolean = false
    var firstTimePostDraft = false
    var isGifSelected = false
    var isAlertScheduled = false

    private var binding: ActivityBlogSettingBinding? = null

    internal var canPostAnnouncement: Boolean = true
    private var allowEditing: Boolean = true
    lateinit var galleryLauncher: ActivityResultLauncher<PickVisualMediaRequest>
    lateinit var cameraLauncher: ActivityResultLauncher<Uri?>

    fun canManageBlog(): Boolean {
        // When acting for an assistant, rights come from the selected behalf-of user's type (S or
        // IA), not from the signed-in user's admin flags.
        if (parentActivity.forAssistant) {
            val behalfOf = Cache.selectedBehalfOf
            return behalfOf != null && (behalfOf.userType == "S" || behalfOf.userType == "IA")
        }
        return Engage.isAdmin || Engage.isIntranetAdmin
    }

    fun isProjectCreator(project: Project?): Boolean {
        // A missing project or an empty creator id never counts as the creator.
        if (project == null || project.creatorID.isNullOrEmpty()) {
            return false
        }
        return if (parentActivity.forAssistant) {
            val behalfOf = Cache.selectedBehalfOf
            // The behalf-of id is compared as a string because creatorID is held as text.
            behalfOf != null && behalfOf.id.toString() == project.creatorID
        } else {
            Engage.felixId == project.creatorID
        }
    }

    fun isRegularUser(): Boolean {
        val behalfOf = Cache.selectedBehalfOf
        return if (parentActivity.forAssistant) {
            // Under the assistant flow, a null behalf-of user counts as not regular, the same as
            // an S or IA user.
            !(behalfOf == null || behalfOf.userType == "S" || behalfOf.userType == "IA")
        } else {
            !Engage.isAdmin && !Engage.isIntranetAdmin
        }
    }

    fun setEmptyFeaturedImage() {
        // Both the fragment's temporary path and the activity's featured path are cleared, so
        // showPopupMenu no longer offers Remove unless badge colours are set.
        tempFilePath = null
        parentActivity.featuredImagePath = null
        resizeFeaturedImage()
        binding!!.featuredImage.setImageURI(Uri.EMPTY, parentActivity)
        binding!!.picProgressBar.hide()
    }

    fun setFeaturedImage(imageUrl: String) {
        // Local paths are loaded through a file:// URI
        val path = if (!imageUrl.startsWith("file://")) "file://$imageUrl" else imageUrl
        resizeFeaturedImage()
        binding!!.featuredImage.show()
        binding!!.featuredIcon.hide()
        // Badge colours are cleared so that a picked image replaces a colour badge as the featured
        // visual.
        parentActivity.classBadgeColors = null
        binding!!.featuredImage.setImageURI(Uri.parse(path), parentActivity)
        binding!!.uploadImageBtn.setText(
            (clickListenerRef!!.get() as BlogSettingFragment).getString(R.string.str_edit_feature_image)
        )
    }

    fun showAlertDialog(msg: String, isRemoveImage: Boolean) {
        val builder = AlertDialog.Builder(parentActivity)
        builder.setMessage(msg)
        // The remove dialog's positive button clears the image; in the featured-image prompt, both
        // buttons only dismiss the dialog.
        if (isRemoveImage) {
            builder.setPositiveButton(
                (clickListenerRef!!.get() as BlogSettingFragment).getString(
                    R.string.done
                )
            ) { _, _ -> setEmptyFeaturedImage() }
            builder.setNegativeButton(
                (clickListenerRef!!.get() as BlogSettingFragment).getString(R.string.cancel_txt)
            ) { dialog, _ -> dialog.dismiss() }
        } else {
            builder.setTitle(
                (clickListenerRef!!.get() as BlogSettingFragment).getString(
                    R.string.str_featured_image_title
                )
            )
            builder.setPositiveButton(
                (clickListenerRef!!.get() as BlogSettingFragment).getString(
                    R.string.str_set_feature_image
                )
            ) { dialog, _ -> dialog.dismiss() }
            builder.setNegativeButton(
                (clickListenerRef!!.get() as BlogSettingFragment).getString(R.string.str_publish_now)
            ) { dialog, _ -> dialog.dismiss() }
        }

        val dialog = builder.create()
        UiUtility.showThemeAlertDialog(dialog, requireContext(), null)
    }

    /**
     * Shows or hides the guestUserLayout based on the project's hasGuestUsers property.
     */
    fun showGuestUserAndSettingsIcon(project: Project?) {
        if (project != null && project.hasGuestUsers) {
            binding!!.guestUserLayout.show()
            binding!!.guestTeamInfoView.text = String.format(
                getString(R.string.str_has_guest_users),
                project.name
            )
        } else {
            binding!!.guestUserLayout.hide()
        }
    }

    fun showPopupMenu(view: View) {
        val popup = PopupMenu(parentActivity, view, Gravity.END)
        popup.menu.add(1, 1, 1, String.format(getString(R.string.str_upload_via), getString(R.string.str_camera)))
        popup.menu.add(2, 2, 2, String.format(getString(R.string.str_upload_via), getString(R.string.str_gallery)))
        if (Engage.isGIFEnabled) {
            popup.menu.add(3, 3, 3, getString(R.string.actionbar_upload) + " " + getString(R.string.str_gif))
        }
        // Remove is offered when badge colours are set, or else when there is a temporary file, or
        // else when the activity already holds a featured image path.
        if (parentActivity.classBadgeColors.isNullOrEmpty()) {
            if (tempFilePath.isNullOrEmpty()) {
                if (!parentActivity.featuredImagePath.isNullOrEmpty()) {
                    popup.menu.add(4, 4, 4, getString(R.string.str_remove))
                }
            } else {
                popup.menu.add(4, 4, 4, getString(R.string.str_remove))
            }
        } else {
            popup.menu.add(4, 4, 4, getString(R.string.str_remove))
        }
        // The click listener gets the fragment through the weak reference, so it receives null if
        // the fragment has already been collected.
        popup.setOnMenuItemClickListener(MyMenuItemClickListener(parentActivity, clickListenerRef!!.get()))
        popup.show()
    }

    override fun setSelectedProjectList(list: ArrayList<Project>, ccTeam: Boolean) {
        parentActivity.ccTeamIds.clear()
        for (model in list) {
            parentActivity.ccTeamIds.add(model.id)
        }
        parentActivity.ccTeamNames = ArrayList()
        // The CC id list was just rebuilt from the callback, so an empty incoming list takes the
        // else branch, restores the hint and clears the chips.
        if (parentActivity.ccTeamIds != null && parentActivity.ccTeamIds.size > 0) {
            val firstProjectId: String =
                if (parentActivity.projectIds.isNullOrEmpty()) "" else parentActivity.projectIds[0]
            // projectId is cleared when the first selected project differs from it
            // (case-insensitive) or when more than one project is selected; an empty projectIds
            // list gives "" for the comparison.
            if (!firstProjectId.equals(parentActivity.projectId, ignoreCase = true) || (parentActivity.projectIds != null && parentActivity.projectIds.size > 1)) {
                parentActivity.projectId = null
            }

            binding!!.ccPlusIcon.setText(R.string.fal_fa_users_medical)
            binding!!.ccPlusIcon.visibility = View.VISIBLE
        } else {
            binding!!.ccAutoCompleteTextView.setHint(R.string.mangoprojects_display_name)
            binding!!.ccAutoCompleteTextView.show()
            resetCcChips()
            binding!!.ccPlusIcon.setText(R.string.fal_fa_users_medical)
            binding!!.ccPlusIcon.visibility = View.VISIBLE
        }
        // Rebuild the CC team chips while the CC layout is shown
        if (Utility.getViewTag(parentActivity.messageInput) == R.string.str_write_a_post) {
            if (binding!!.ccLayout.visibility == View.VISIBLE) {
                if (parentActivity.ccTeamIds != null && !parentActivity.ccTeamIds.isEmpty()) {
                    val chips = binding!!.ccTitleChips
                    resetCcChips()
                    for (teamId in parentActivity.ccTeamIds) {
                        addChipToCcTeam(chips, teamId)
                    }
                    binding!!.ccTitle.visibility = View.INVISIBLE
                    chips.visibility = View.VISIBLE
                    // Returning here keeps the title hidden behind the chips; the line below only
                    // runs when no CC team ids remain.
                    return
                }
                binding!!.ccTitle.text = ""
            }
        }
    }

    fun showTeamSelectionError() {
        binding!!.autoCompleteTextView.requestFocus()
        binding!!.autoCompleteTextView.error = getString(R.string.str_plz_select_team)
    }

    fun updatePublishButton(isSchedule: Boolean) {
        // Servers that pass isServerVersion15_2 drive scheduling through the publish button's
        // label; other servers instead replace the header bar action with a Publish or Schedule
        // text button.
        if (Utility.isServerVersion15_2(parentActivity)) {
            if (isSchedule) {
                binding!!.dateTimeScheduleParent.show()
                // Without canSchedule, and whenever a GIF is selected, the button reads Next
                // instead of Schedule or Send Now.
                if (canSchedule) {
                    if (isGifSelected) {
                        binding!!.publishPostBtn.setText(R.string.str_next)
                    } else {
                        binding!!.publishPostBtn.setText(R.string.str_schedule)
                    }
                } else {
                    binding!!.publishPostBtn.setText(R.string.str_next)
                }
            } else {
                if (canSchedule) {
                    binding!!.dateTimeScheduleParent.hide()
                    if (isGifSelected) {
                        binding!!.publishPostBtn.setText(R.string.str_next)
                    } else {
                        binding!!.publishPostBtn.setText(R.string.str_send_alert_now)
                    }
                    // This tag is set only on the non-schedule path with canSchedule, and it is
                    // not reset when the button later shows other labels.
                    binding!!.publishPostBtn.tag = R.string.str_send_alert_now
                } else {
                    binding!!.dateTimeScheduleParent.hide()
                    binding!!.publishPostBtn.setText(R.string.str_next)
                }
            }
        } else {
            if (isSchedule) {
                binding!!.dateTimeScheduleParent.show()
                parentActivity.headerBar.removeAllActionViews()
                parentActivity.headerBar.setLastActionTextBtn(
                    R.string.str_publish,
                    getString(R.string.str_schedule),
                    parentActivity
                )
            } else {
                binding!!.dateTimeScheduleParent.hide()
                parentActivity.headerBar.removeAllActionViews()
                parentActivity.headerBar.setLastActionTextBtn(
                    R.string.str_publish,
                    getString(R.string.str_publish),
                    parentActivity
                )
            }
        }
        // The activity flag is updated last, after the UI matches the new mode.
        parentActivity.isSchedule = isSchedule
    }
}
