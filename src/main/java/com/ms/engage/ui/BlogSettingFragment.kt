/*
 * Builds and runs the post settings screen hosted by a ShareScreen. setupViews reads the fragment
 * arguments and ShareScreen state, shows or hides each settings card, and installs listeners that
 * write the user's choices back into ShareScreen fields. Featured images come from a popup menu
 * that leads to camera, gallery or GIF launchers; their results pass through
 * BlogSettingResultHandler with a numeric branch before the path is stored in
 * ShareScreen.featuredImagePath. The publish button copies label and team flags to ShareScreen,
 * then calls checkTeamSelection, opens a publish dialog or calls validateAndPublish. Nearly every
 * method reads the view binding, which exists only between onCreateView and onDestroyView.
 */
package com.ms.engage.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.databinding.ActivityBlogSettingBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.utils.showAnimation
import com.ms.engage.widget.FontDrawable
import com.ms.engage.widget.colorpicker.ColorDialog
import java.io.File
import java.lang.ref.WeakReference
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.app.ActivityCompat
import androidx.core.content.res.ResourcesCompat
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.interfaces.DraweeController
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.ms.engage.Cache.AppManager
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Cache.Project
import com.ms.engage.EngageApp
import com.ms.engage.databinding.DialogGenerateFeedSettingBinding
import com.ms.engage.datetimepicker.SlideDateTimePicker
import com.ms.engage.handler.TransactionQManager
import com.ms.engage.model.UploadTransaction
import com.ms.engage.utils.Constants
import com.ms.engage.utils.FileUtility
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.PermissionUtil
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.getDp
import com.ms.engage.utils.isShowing
import com.ms.engage.widget.MAToast
import java.io.UnsupportedEncodingException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import ms.imfusion.model.MConversation

/**
 * The fragment is its own click listener (announcement, reset, preview, upload and publish
 * buttons), the color dialog's listener (onColorSelected) and the CC-team picker's callback
 * (getSelectedProjectList and setSelectedProjectList).
 */
@Suppress("DEPRECATION")
class BlogSettingFragment : Fragment(),
    View.OnClickListener, ColorDialog.OnColorSelectedListener, SelectProjectCallBack {

    /**
     * Backing field for the view binding: assigned in onCreateView and set back to null in
     * onDestroyView, so it is non-null only while the fragment's view exists.
     */
    var _binding: ActivityBlogSettingBinding? = null
    /**
     * Every read of binding goes through _binding!!, so touching it before onCreateView or after
     * onDestroyView throws a NullPointerException.
     */
    val binding: ActivityBlogSettingBinding
        /**
         * The JvmName keeps this generated getter from clashing on the JVM with the explicit
         * getBinding() function declared just below.
         */
        @JvmName("bindingValue") get() = _binding!!

    fun getBinding(): ActivityBlogSettingBinding = binding
    /**
     * Set to this fragment in onViewCreated before setupViews runs; setupViews, setFeaturedImage,
     * showAlertDialog and showPopupMenu dereference it with !!, so calling them earlier throws.
     */
    var clickListenerRef: WeakReference<BlogSettingFragment>? = null
    /**
     * Read from the "isAlertPost" argument, or switched on in setupViews when the edited post is
     * an alert post; it turns on the alert-only UI (schedule, delivery modes, color, publish
     * dialogs) and hides categories and hashtags.
     */
    var canSchedule: Boolean = false
    /**
     * Starts true but setupViews overwrites it from the "canPostAnnouncement" argument whenever
     * arguments exist, and Bundle.getBoolean gives false for a missing key.
     */
    var canPostAnnouncement: Boolean = true
    /**
     * Taken from the "isTeamAdmin" argument; together with canManageBlog it decides whether
     * must-read and announcement options appear.
     */
    var teamAdmin = false
    /**
     * Set by the popup menu before the permission check, so onRequestPermissionsResult knows
     * whether to resume with openCamera or openGallery; a failed capture sets it back to false.
     */
    var fromCamera: Boolean = false

    /**
     * Assigned by openCamera to a new timestamped file before each capture; reading it before the
     * first openCamera call throws UninitializedPropertyAccessException.
     */
    lateinit var imageFile: File
    /**
     * Local path of the chosen featured image, filled from the "featuredImagePath" argument or by
     * uploadFile and cleared by setEmptyFeaturedImage; a non-empty value makes the Remove menu
     * item and the edit-image label appear.
     */
    var tempFilePath: String? = null
    var fileName : String? = null
    /**
     * Copied from the "filesize" argument and sent as the file_size query value in uploadFile.
     */
    var featuredImageSize: String? = null
    lateinit var fontDrawable: FontDrawable
    var fromPostDetail = false
    /**
     * Assigned in onAttach by casting the host activity, so this fragment can only be attached to
     * a ShareScreen.
     */
    @get:JvmName("parentActivityValue")
    lateinit var parentActivity: ShareScreen

    fun getParentActivity(): ShareScreen = parentActivity
    /**
     * When the "isFirstTimePostDraft" argument is true, setupViews turns the screen into a
     * save-as-draft form that hides the main content and shows only the audience section.
     */
    var firstTimePostDraft: Boolean = false
    /**
     * Holds the result of Utility.isServerVersion17_1, set in onViewCreated before setupViews;
     * when true, alert posts use the acknowledgement-label flow and the publish button reads Next
     * instead of Schedule.
     */
    var isGifSelected = false
    /**
     * Computed in setupViews as canSchedule && isGifSelected, only when arguments are present; it
     * switches on the acknowledgement label input and the single web_mobile default delivery mode.
     */
    var isAlertScheduled = false
    /**
     * Read from the new144features boolean resource in onCreateView so it is set before
     * setupViews; combined with server version 14.4 it controls the archive and category options.
     */
    var allowEditing = true

    /**
     * Registered as a property initializer, which happens before the fragment is created, as
     * registerForActivityResult requires. It is launched from the preview click for alert posts,
     * so the PostPreview result arrives in result branch 2.
     */
    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        BlogSettingResultHandler(this, 2)
    )

    /**
     * Used by openGallery; the gallery result is handled by result branch 3.
     */
    private val galleryLauncher2 = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        BlogSettingResultHandler(this, 3)
    )

    /**
     * Looks for an inner acEditText view and falls back to the autocomplete view itself. Being
     * lazy, the lookup runs once per fragment instance, on the first read of autoComplete, which
     * must happen while the binding exists.
     */
    private val autoCompleteLazy = lazy {
        binding!!.autoCompleteTextView.findViewById<AutoCompleteTextView>(R.id.acEditText) ?: binding.autoCompleteTextView
    }

    /**
     * Same lookup as autoCompleteLazy, for the CC field, also computed once on first access.
     */
    private val ccAutoCompleteLazy = lazy {
        binding!!.ccAutoCompleteTextView.findViewById<AutoCompleteTextView>(R.id.acEditText) ?: binding.ccAutoCompleteTextView
    }

    /**
     * Results of this launcher go to result branch 4.
     */
    val attachmentLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        BlogSettingResultHandler(this, 4)
    )

    /**
     * Results of this launcher go to result branch 5.
     */
    val fileLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        BlogSettingResultHandler(this, 5)
    )

    /**
     * Handled inline instead of by BlogSettingResultHandler: a RESULT_OK with a non-empty
     * tempFilePath shows the cropped file and stores its path; any other result changes nothing.
     */
    val cropLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK && !tempFilePath.isNullOrEmpty()) {
            getBinding().featuredImage.setImageURI("file://" + tempFilePath, getParentActivity())
            getParentActivity().featuredImagePath = tempFilePath
            getBinding().picProgressBar.hide()
            getBinding().uploadImageBtn.text = getString(R.string.str_edit_feature_image)
            getBinding().featuredIcon.hide()
            getBinding().featuredImage.show()
        }
    }

    /**
     * The GIF picker's result goes to result branch 6.
     */
    private val gifLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        BlogSettingResultHandler(this, 6)
    )

    /**
     * TakePicture writes into the content URI that openCamera builds from imageFile and reports
     * only success or failure.
     */
    val cameraLauncher =
        registerForActivityResult(
            ActivityResultContracts.TakePicture()
        ) { success ->
            if (success) {
                // A successful capture continues through the same branch 0 path as an activity
                // result, via handleCamera.
                handleCamera()
            }
            else {
                // Clearing the flag makes a later permission result open the gallery instead of
                // the camera.
                fromCamera = false
            }
        }

    /**
     * Unlike cameraLauncher, a success here first shows the new photo as the featured image itself
     * and only then continues through handleCamera.
     */
    val cameraLauncher2 =
        registerForActivityResult(
            ActivityResultContracts.TakePicture()
        ) { success ->
            if (success) {
                // The view is set to an empty URI first and then to the photo's file URI.
                getBinding().featuredImage.setImageURI(Uri.EMPTY, getParentActivity())
                getBinding().featuredImage.setImageURI("file://" + tempFilePath, getParentActivity())
                getParentActivity().featuredImagePath = tempFilePath
                // Clearing classBadgeColors stops setupViews and showPopupMenu from treating the
                // post as having an icon badge instead of an image.
                getParentActivity().classBadgeColors = null
                getBinding().uploadImageBtn.setText(R.string.str_label_feature_image)
                getBinding().featuredIcon.hide()
                getBinding().featuredImage.show()

                handleCamera()
            }
        }

    /** A photo was taken into imageFile: it goes on as the camera result branch (crop, then shown). */
    fun handleCamera() {
        // The ActivityResult carries no Intent, so whatever branch 0 needs has to come from the
        // fragment's fields rather than from result data.
        BlogSettingResultHandler(this, 0).onActivityResult(ActivityResult(Activity.RESULT_OK, null))
    }

    private fun openGIFPicker() {
        // The picker is told it was opened from the share screen through the "fromShare" extra.
        val intent = Intent(parentActivity, GifListActivity::class.java)
        intent.putExtra("fromShare", true)
        // Both ShareScreen flags are set before the launch; how they are used is decided inside
        // ShareScreen.
        parentActivity.isActivityPerformed = true
        parentActivity.isOverridePendingTransition = true
        // The GIF picker result is routed through gifLauncher, so it is handled by result branch
        // 6.
        gifLauncher.launch(intent)
        // The slide-up animation runs after the launch call, against the activity that started the
        // picker.
        parentActivity.showAnimation(R.anim.slide_in_up, R.anim.stay)
    }

    // Once the image size is known, the view's height wraps its content
    private fun updateViewSize(view: SimpleDraweeView, info: ImageInfo?) {
        if (info != null) {
            CommonHelper.applyAspectRatio(info.width, info.height, view).height = -2
        }
    }

    fun updateCommentsSection() {
        // Comments stay on only for a team post when the configuration allows them. Otherwise a
        // team post's switch is unchecked and disabled, so comments cannot be turned on; a company
        // post is left to the company setting.
        if (parentActivity.isHeaderTeamSelected && ConfigurationCache.allowCommentsOnTeamPost) {
            // Team post with team comments allowed: the switch is forced on and stays editable.
            binding.blogComment.isChecked = true
            binding.blogComment.isEnabled = true
            binding.commentsLayoutCard.show()
        } else if (parentActivity.isHeaderTeamSelected) {
            binding.blogComment.isChecked = false
            binding.blogComment.isEnabled = false
            binding.commentsLayoutCard.hide()
        }
    }

    /**
     * Shows the announcement row and the card it shares with the must-read options.
     */
    fun showAnnouncementOptions() {
        binding.announcementLayout.show()
        binding.cardMusReadAck.show()
    }

    /**
     * Called after the auto-expire dialog returns, for scheduled alerts in onViewCreated, and from
     * updateMustReadOptions; it resets the description text to the auto-expire info each time.
     */
    fun showAutoExpireInfo() {
        binding.autoExpireDescription.setText(R.string.str_alert_auto_expire_info)
        binding.cardAcknowledgmentAlert.show()
        binding.autoExpireDiv.hide()
        binding.cardMusReadAck.show()
        binding.announcementOpt.show()
    }

    /**
     * With no category chosen the label reads "select" in grey; otherwise it shows the count, e.g.
     * two entries in Cache.selectedPostCategory give the filter-selected text filled with "2" in
     * dark text.
     */
    fun setupCategoryAndColor() {
        if (Cache.selectedPostCategory.isEmpty()) {
            binding.categorySelected.text = getString(R.string.select_str)
            binding.categorySelected.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.grey_about)
            )
        } else {
            binding.categorySelected.text = String.format(
                getString(R.string.str_filter_selected),
                Cache.selectedPostCategory.size.toString()
            )
            binding.categorySelected.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.black_dark)
            )
        }
        // Case 11 of ClickListener handles taps on the category row; case 12 below handles the
        // color swatch.
        binding.categoryLayout.setOnClickListener(ClickListener(this, 11))

        // The swatch shows ShareScreen.alertTextColor, which onColorSelected later replaces.
        binding.colorIcon.setCardBackgroundColor(parentActivity.alertTextColor)
        binding.colorIcon.setOnClickListener(ClickListener(this, 12))
    }

    /**
     * Decides whether the custom label card is shown and, for an existing labelled post, fills the
     * switch and text from it.
     */
    fun setupCustomLabel() {
        // Policy by showMustReadPostOption: "ADMINS" allows admins, the selected team's creator
        // and team admins; "NETWORK_AND_INTRANET_ADMINS" allows admins only; any other value
        // allows the ADMINS group and also anyone writing a new post (post == null).
        val canManageCustomLabel = when {
            ConfigurationCache.showMustReadPostOption == "ADMINS" -> {
                // selectedProject is checked for null before its creator and admin fields are
                // read.
                canManageBlog() || (parentActivity.selectedProject != null && (parentActivity.selectedProject.creatorID == Engage.felixId || parentActivity.selectedProject.isTeamAdmin || isProjectCreator(parentActivity.selectedProject)))
            }

            ConfigurationCache.showMustReadPostOption == "NETWORK_AND_INTRANET_ADMINS" -> {
                canManageBlog()
            }

            else -> {
                canManageBlog() || (parentActivity.selectedProject != null && (parentActivity.selectedProject.creatorID == Engage.felixId || parentActivity.selectedProject.isTeamAdmin || isProjectCreator(parentActivity.selectedProject))) || parentActivity.post == null
            }
        }

        val post = parentActivity.post
        // Shown when the user may manage labels and either this is not an alert post and
        // configuration allows labels, or the edited post already has a label. Example: a
        // non-admin editing a labelled post under NETWORK_AND_INTRANET_ADMINS fails both halves,
        // so the card is hidden.
        if ((!canSchedule && canManageCustomLabel && ConfigurationCache.canPostCustomLabel) || (canManageCustomLabel && post != null && post.isCustomLabelSet)) {
            binding.customLabelLayout.show()
            MAThemeUtil.setThemeColorToTextInputLayout(
                requireContext(),
                binding.customLabelInput
            )
            MAThemeUtil.setTextViewThemeColor(binding.customLabelPreview)

            binding.customLabelTitle.text = (getString(R.string.str_label) + ":")

            // An existing labelled post seeds the switch, the edit field and ShareScreen's
            // isCustomLinkSet and customLinkTxt; isPostHighLight is copied from any existing post,
            // labelled or not.
            if (post != null) {
                if (post.isCustomLabelSet) {
                    binding.customLabelSwitch.isChecked = true
                    binding.customLabelEditLayout.show()
                    parentActivity.isCustomLinkSet = true
                    parentActivity.customLinkTxt = post.customLabelTxt
                    binding.customLabelInput.editText?.setText(post.customLabelTxt)
                }
                parentActivity.isPostHighLight = post.isPostHighlighted
            } else {
                binding.customLabelEditLayout.hide()
            }

            // Case 6 of CheckedChangeListener handles later toggles of the label switch; the edit
            // area stays hidden for a new post until then.
            binding.customLabelSwitch.setOnCheckedChangeListener(
                CheckedChangeListener(
                    this,
                    6
                )
            )
            binding.customLabelPreview.setOnClickListener(ClickListener(this, 1))
        } else {
            binding.customLabelLayout.hide()
        }
    }


    /**
     * On the first call ShareScreen.deliveryModeList is empty and gets default modes; later calls
     * only recount, so user choices made elsewhere are kept.
     */
    @SuppressLint("SetTextI18n")
    fun setupDeliveryMode() {
        // Defaults: a scheduled alert gets web_mobile, others get mobile_popup,
        // mobile_push_notification and web_popup; text_sms only when SMS is allowed; desktop push
        // and email always. So a non-scheduled alert with SMS gets 6 modes, and a scheduled one
        // without SMS gets 3.
        if (parentActivity.deliveryModeList.isEmpty()) {
            parentActivity.deliveryModeList.apply {
                if (isAlertScheduled) {
                    put("web_mobile", "1")
                } else {
                    put("mobile_popup", "1")
                    put("mobile_push_notification", "1")
                    put("web_popup", "1")
                }
                if (ConfigurationCache.allowSMS) put("text_sms", "1")
                put("desktop_push_notification", "1")
                put("email", "1")
            }
            // Every default is "1", so the map size equals the number of selected modes.
            binding.deliveryModeSelected.text = String.format(
                getString(R.string.str_filter_selected),
                parentActivity.deliveryModeList.size.toString()
            )
        } else {
            // Entries whose value is not "1" are not counted; e.g. {email: "1", text_sms: "0"}
            // shows 1 selected.
            var count = 0
            for (entry in parentActivity.deliveryModeList.entries) {
                if (entry.value == "1") {
                    count += 1
                }
            }
            binding.deliveryModeSelected.text = String.format(
                getString(R.string.str_filter_selected),
                count.toString()
            )
        }

        // Case 10 of ClickListener opens delivery mode selection.
        binding.deliveryLayout.setOnClickListener(ClickListener(this, 10))
    }

    /**
     * Shows the must-read row together with the card it shares with announcement options.
     */
    fun showMustReadOptions() {
        binding.mustReadLayout.show()
        binding.cardMusReadAck.show()
    }


    companion object {
        const val TAG = "BlogSettingFragment"

        const val IMAGE: Int = 1
        const val GALLARY: Int = 2
        const val GIF: Int = 3
        const val REMOVE: Int = 4

        /**
         * Returns a new instance with no arguments, so setupViews skips its whole arguments block
         * unless the caller sets arguments before the fragment is attached.
         */
        @SuppressLint("StaticFieldLeak")
        fun getInstanceObj(): BlogSettingFragment{
            return BlogSettingFragment()
        }
    }


    /**
     * Builds the publish dialog from the feed-setting layout. Its action button reads "Publish
     * now" and is handled by ActionClickListener case 7; cancel closes it through
     * DialogCloseListener.
     */
    private fun showPublishDialog(isConfirm: Boolean) {
        val dialogBinding = DialogGenerateFeedSettingBinding.inflate(LayoutInflater.from(requireContext()))
        val alertDialog = AlertDialog.Builder(requireContext())
        alertDialog.setView(dialogBinding.root)
        val dialog = alertDialog.create()
        dialog.show()
        MAThemeUtil.setTextViewThemeColor(dialogBinding.title)
        MAThemeUtil.setTextViewThemeColor(dialogBinding.dialogInviteBtn)
        MAThemeUtil.setTextViewThemeColor(dialogBinding.dialogCancelBtn)
        MAThemeUtil.setSwitchColor(dialogBinding.generateFeedSwitch)
        dialogBinding.dialogInviteBtn.text = getString(R.string.str_publish_now)
        dialogBinding.dialogCancelBtn.setOnClickListener(DialogCloseListener(dialog, 0))
        dialogBinding.dialogInviteBtn.setOnClickListener(ActionClickListener(7, dialog, this))
        // In confirm mode the switch is turned into plain question text: its thumb is removed and
        // it is disabled.
        if (isConfirm) {
            dialogBinding.title.text = getString(R.string.str_confirm)
            dialogBinding.generateFeedSwitch.thumbDrawable = null
            dialogBinding.generateFeedSwitch.isEnabled = false
            dialogBinding.generateFeedSwitch.text = getString(R.string.str_post_alert_are_you_sure)
        } else {
            dialogBinding.title.text = getString(R.string.str_publish_notification)
            // Needs ShareScreen.selectedProject to be non-null, because its name is read here.
            dialogBinding.generateFeedSwitch.text = String.format(getString(R.string.str_notify_all), parentActivity!!.selectedProject.name)
            // Enabled delivery modes are listed in a fixed order as bullet lines. Example: only
            // mobile_popup and email set to "1" gives two lines, the mobile popup label and then
            // the email label.
            var deliveryModes = ""
            if (parentActivity!!.deliveryModeList["mobile_popup"] == "1") deliveryModes =
                deliveryModes + "\u25CF  " + getString(R.string.str_mode_mob_popup) + "\n"
            if (parentActivity!!.deliveryModeList["mobile_push_notification"] == "1") deliveryModes =
                deliveryModes + "\u25CF  " + getString(R.string.str_mode_mob_push) + "\n"
            if (parentActivity!!.deliveryModeList["text_sms"] == "1") deliveryModes =
                deliveryModes + "\u25CF  " + getString(R.string.str_mode_text_sms) + "\n"
            if (parentActivity!!.deliveryModeList["web_popup"] == "1") deliveryModes =
                deliveryModes + "\u25CF  " + getString(R.string.str_mode_web_popup) + "\n"
            if (parentActivity!!.deliveryModeList["desktop_push_notification"] == "1") deliveryModes =
                deliveryModes + "\u25CF  " + getString(R.string.str_mode_desk_push) + "\n"
            if (parentActivity!!.deliveryModeList["email"] == "1") deliveryModes =
                deliveryModes + "\u25CF  " + getString(R.string.str_mode_email) + "\n"
            // trim() drops the final newline; with no enabled mode this code never shows the list
            // view.
            if (deliveryModes.isNotEmpty()) {
                dialogBinding.deliveryModes.text = deliveryModes.trim()
                dialogBinding.deliveryModes.show()
            }
        }
        // The switch listener is given the dialog binding so that case 0 of CheckedChangeListener
        // can work with the dialog's views.
        dialogBinding.generateFeedSwitch.setOnCheckedChangeListener(CheckedChangeListener(0, this, dialogBinding))
    }

    /**
     * professionalMode limits the picker to a date and stops it landing on the time page. 24-hour
     * time is used when Engage.timeFormat has no " a" (the AM/PM pattern letter), e.g. "HH:mm" is
     * 24-hour and "hh:mm a" is 12-hour.
     */
    private fun showScheduleTimeDateDialog(professionalMode: Boolean) {
        val cal = Calendar.getInstance(
            TimeZone.getDefault()
        )
        // The picker opens on the saved schedule date if one exists, otherwise on
        // KUtility.getNextDay8PM(), and cannot go earlier than KUtility.currentMidNight.
        SlideDateTimePicker.Builder(parentActivity!!.supportFragmentManager)
            .setListener(ScheduleTimeDateListener(this))
            .setInitialDate(
                if (parentActivity!!.scheduleDateObj != null) parentActivity!!.scheduleDateObj else KUtility.getNextDay8PM()
            )
            .setMinDate(KUtility.currentMidNight)
            .setShowClear(false)
            .setShowDateOnly(professionalMode)
            .setIs24HourTime(!Engage.timeFormat.contains(" a")).setLandOnTime(!professionalMode).build()
            .show()
        // Default to half an hour from now when no schedule date is set yet
        setScheduleDate(
            if (parentActivity!!.scheduleDateObj == null) {
                // 30 * 60000 ms is 30 minutes, so with nothing saved a picker opened at 10:00
                // stores 10:30 in ShareScreen, while the picker itself starts from
                // KUtility.getNextDay8PM().
                Date(cal.timeInMillis + 30 * 60000)
            } else parentActivity!!.scheduleDateObj
        )
    }

    /**
     * An empty hashtag selection shows no text; otherwise it shows the count from
     * Cache.selectedPostHashtags. Case 7 of ClickListener opens the hashtag picker.
     */
    fun refreshHashtagLabel() {
        if (Cache.selectedPostHashtags.isEmpty()) binding!!.hashtagSelected.text = ""
        else binding!!.hashtagSelected.text = String.format(
            getString(R.string.str_filter_selected),
            Cache.selectedPostHashtags.size.toString()
        )
        binding!!.postHashtagLayout.setOnClickListener(ClickListener(this, 7))
    }

    private fun setupSocialAdvocacy() {
        binding!!.socialAdvocacyLayout.show()
        MAThemeUtil.setSwitchColor(binding!!.socialAdvocacySwitch)
        // The initial state is set before the listener below is attached, so it does not trigger
        // that listener.
        binding!!.socialAdvocacySwitch.isChecked = parentActivity!!.isSocialAdvocacyEnabled
        if (parentActivity!!.isSocialAdvocacyEnabled)
            binding!!.socialAdvocacyLinkLayout.show()

        // lastPageNumber 0 gives the "post as" label and 1 the custom link-back label; any other
        // value leaves the button text unchanged.
        when (parentActivity!!.lastPageNumber) {
            0 -> binding!!.linkBackToButton.text = getString(R.string.str_post_as)
            1 -> binding!!.linkBackToButton.text = getText(R.string.str_link_back_to_custom)
        }
        binding!!.socialAdvocacySwitch.setOnCheckedChangeListener {
                buttonView: CompoundButton?,
                isChecked: Boolean
            ->
            parentActivity!!.isSocialAdvocacyEnabled = isChecked
            // Turning the switch off also resets the link-back choice: isLinkBackToMyFeed false,
            // lastPageNumber 0 and the default label.
            if (isChecked)
                binding!!.socialAdvocacyLinkLayout.show()
            else {
                binding!!.socialAdvocacyLinkLayout.hide()
                parentActivity!!.isLinkBackToMyFeed = false
                parentActivity!!.lastPageNumber = 0
                binding!!.linkBackToButton.text = getString(R.string.str_post_as)
            }
        }
        binding!!.socialAdvocacyLinkLayout.setOnClickListener(ClickListener(this, 8))
        binding!!.socialAdvocacyLayout.setOnClickListener(ClickListener(this, 9))
        binding!!.socialAdvocacyDesc.text = KUtility.getSocialAdvocacyDescription(requireContext())
    }

    /**
     * Marks the post as going to a team in both ShareScreen team flags as the audience row is
     * hidden.
     */
    private fun hideAudienceSection() {
        binding!!.audience.hide()
        parentActivity!!.isHeaderTeamSelected = true
        parentActivity!!.isTeamSelected = true
    }

    private fun handleFileUri() {
        if (tempFilePath!!.startsWith("file://")) {
            val index = tempFilePath!!.lastIndexOf("/")
            fileName = tempFilePath!!.substring(index + 1)
            val filePath = tempFilePath!!.replace("file://", "")
            // Pass the local path on to the parent screen's handler
            val mMsg = parentActivity!!.mHandler.obtainMessage(2, -216, -216, filePath)
            parentActivity!!.mHandler.sendMessage(mMsg)
        }
    }

    /**
     * Adds one CC team chip. The team is looked up in MATeamsCache, then in its search list; when
     * neither has it, no chip is made but the id is still recorded below.
     */
    fun addChipToCcTeam(chipGroup: ChipGroup, proID: String?) {
        var p: MConversation? = MATeamsCache.getProject(proID)
        if (p == null) {
            p = MATeamsCache.getProjectFromSearchList(proID)
        }
        if (p != null) {
            parentActivity!!.ccTeamNames.add(p.name)
            val chipT = LayoutInflater.from(requireContext()).inflate(
                R.layout.input_chip,
                null
            ) as Chip

            chipT.text = p.name

            binding!!.ccAutoCompleteTextView.hint = ""
            chipT.tag = p
            // The close icon is handled by ActionClickListener case 6 with the chip group, so
            // removing a chip is handled there.
            chipT.setOnCloseIconClickListener(ActionClickListener(6, chipGroup, this@BlogSettingFragment))
            chipT.isEnabled = false
            // childCount - 1 keeps the CC text field last. Example: children [chipA, field] give
            // index 1, so the result is [chipA, chipB, field].
            chipGroup.addView(chipT, chipGroup.childCount - 1)
        }
        (binding!!.ccAutoCompleteTextView.adapter as TeamPeopleSelector).selectedUsersIds.add(
            proID!!
        )
    }

    fun addProjectChip() {
        // Returns early when the view is gone or the fragment is detached, because everything
        // below touches the binding and ShareScreen.
        if (view == null || !isAdded) {
            return
        }
        // attachmentList is cleared first, so it holds at most the first team chosen here.
        parentActivity!!.attachmentList.clear()
        binding!!.autoCompleteTextView.hide()
        // Reads projectIds[0], so callers must pass a non-empty list; an empty first id adds
        // nothing and leaves the field hidden.
        if (!parentActivity!!.projectIds[0].isEmpty()) {
            var p: Project? = MATeamsCache.getProject(parentActivity!!.projectIds[0])
            if (p == null) {
                p = MATeamsCache.getProjectFromSearchList(parentActivity!!.projectIds[0])
            }
            if (p != null) {
                // Wraps the team as a mention so ShareScreen.addMentionChip can render it like a
                // mention chip in inputChipGroup.
                val mm = MentionModel(p.name, p.hasDefaultPhoto, false, p.profileImageUrl, p,
                    false, p.teamHumanMention)
                parentActivity!!.attachmentList.add(p)
                parentActivity!!.updateMentionFlag()
                parentActivity!!.addMentionChip(mm, binding!!.inputChipGroup)
                parentActivity!!.hasChips = true
                // Adding the team also refreshes must-read, announcement, guest and custom label
                // options for it.
                updateMustReadOptions(p)
            }
            binding!!.autoCompleteTextView.hide()
        }
    }

    /**
     * Disables the button and gives it a plain grey background; enablePublishBtn restores the
     * themed colors.
     */
    fun disablePublishBtn() {
        binding!!.publishPostBtn.isEnabled = false
        binding!!.publishPostBtn.background = ContextCompat.getDrawable(parentActivity!!, R.color.grey)
    }

    fun enablePublishBtn() {
        binding!!.publishPostBtn.isEnabled = true
        MAThemeUtil.setButtonBackgroundColor(binding!!.publishPostBtn, requireContext())
        binding!!.publishPostBtn.setTextColor(
            MAThemeUtil.getButtonTextColor(requireContext()))
    }

    /**
     * Sets up the team and people picker on the main autocomplete field. Suggestions start after
     * one typed character (threshold 1), in a full-width dropdown 8dp below the field.
     */
    private fun enableUiForTeamPeopleSelectionAutoComplete(autoCompleteTextView: AutoCompleteTextView, inputChipGroup: ChipGroup) {
        inputChipGroup.visibility = View.VISIBLE
        val teamPeopleSelector = TeamPeopleSelector(
            requireContext(), R.layout.mention_item_layout,
            parentActivity!!, SelectorCallback(0), false, getString(R.string.str_write_a_post),
            parentActivity!!.forAssistant, true
        )
        autoCompleteTextView.threshold = 1
        autoCompleteTextView.dropDownVerticalOffset = (8).getDp()
        autoCompleteTextView.dropDownWidth = ViewGroup.LayoutParams.MATCH_PARENT
        autoCompleteTextView.setAdapter(teamPeopleSelector)
        // A preselected ShareScreen.projectId is marked as chosen in the adapter, and
        // updateOriginalList refreshes the adapter's list after that change.
        if (parentActivity!!.projectId != null && !parentActivity!!.projectId!!.isEmpty()) {
            (autoCompleteTextView.adapter as TeamPeopleSelector).selectedUsersIds.add(
                parentActivity!!.projectId!!
            )
            teamPeopleSelector.updateOriginalList()
        }
        // Item click, focus, text and key handling all use type 0 in their listener classes.
        autoCompleteTextView.onItemClickListener =
            AutoCompleteItemClickListener(autoCompleteTextView, this, inputChipGroup, 0)
        autoCompleteTextView.onFocusChangeListener = AutoCompleteFocusListener(autoCompleteTextView, 0)
        autoCompleteTextView.addTextChangedListener(TeamPeopleTextWatcher(inputChipGroup, this))
        autoCompleteTextView.setOnKeyListener(AutoCompleteKeyListener(inputChipGroup, this, autoCompleteTextView, 0))
    }

    fun requireBinding(): ActivityBlogSettingBinding {
        return binding!!
    }

    /** The award's recipients: only the given team's members are offered; "0" offers everyone. */
    fun filterPeopleForTeamId(teamId: String) {
        (_binding?.autoCompleteTextView?.adapter as? TeamPeopleSelector)?.setTeamIdFilter(teamId)
    }

    /**
     * Casts the main field's adapter, so it only works after
     * enableUiForTeamPeopleSelectionAutoComplete has set a TeamPeopleSelector on it.
     */
    val adapter: TeamPeopleSelector
        get() = binding!!.autoCompleteTextView.adapter as TeamPeopleSelector

    private var currentPhotoPath: String? = null
    internal var isTeamAdmin = false

    val autoComplete: AutoCompleteTextView
        get() = autoCompleteLazy.value

    val ccAutoComplete: AutoCompleteTextView
        get() = ccAutoCompleteLazy.value
    private var canManageAssistant = false

    /**
     * Maps each CC team id to its cached Project; ids missing from MATeamsCache give null entries,
     * which is why the list type allows null.
     */
    override fun getSelectedProjectList(): ArrayList<Project?> {
        val cached: ArrayList<Project?> = ArrayList<Project?>()
        for (id in parentActivity.ccTeamIds) {
            // The list order follows ShareScreen.ccTeamIds.
            cached.add(MATeamsCache.getProject(id))
        }
        return cached
    }

    /**
     * Each read takes a fresh snapshot of the comment, must-read and announcement switches, the
     * must-read option and the expiry text, so it reads the binding and works only while the view
     * exists.
     */
    val bundleData: Bundle
        get() {
            val mBundle = Bundle()
            mBundle.putBoolean(Constants.COMMENT_ENABLE, binding!!.blogComment.isChecked)
            mBundle.putBoolean(Constants.MUST_READ, binding!!.blogMustRead.isChecked)
            mBundle.putBoolean(Constants.ANNOUNCEMENT, binding!!.blogAnnouncement.isChecked)
            mBundle.putString(Constants.MUST_READ_OPT, parentActivity.mustReadAckOption)
            mBundle.putString(Constants.EXPIRE_ON, binding!!.expireDate.text.toString())
            return mBundle
        }

    /**
     * Sets a fixed 150 x 80 dp size in pixels by writing into the existing layout params object.
     */
    fun resizeFeaturedImage() {
        binding!!.featuredImage.layoutParams.width = UiUtility.dpToPx(parentActivity, 150f)
        binding!!.featuredImage.layoutParams.height = UiUtility.dpToPx(parentActivity, 80f)
    }

    fun hideCC() {
        binding!!.ccBtn.hide()
        binding!!.ccLayout.hide()
        showGuestUserAndSettingsIcon(null)

        // Clears CC state in ShareScreen after hiding the CC views and the guest notice.
        parentActivity.clearCcChips()
    }

    /**
     * Links the archive switch to its date controls and restores a saved archive date.
     */
    private fun setupArchiveOptions() {
        binding!!.archivePostSwitch.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                binding!!.archiveDateLbl.isEnabled = isChecked
                binding!!.archivePostDateTxt.isEnabled = isChecked
                binding!!.archiveDateSelect.isEnabled = isChecked

                // Turning it on makes the date selector clickable with this fragment as listener;
                // turning it off clears the text, the listener, isArchivePost and, through
                // setArchiveDate(null), ShareScreen's archive fields.
                if (isChecked) {
                    binding!!.archiveDateSelect.setOnClickListener(this@BlogSettingFragment)
                } else {
                    binding!!.archivePostDateTxt.text = ""
                    binding!!.archiveDateSelect.setOnClickListener(null)
                    parentActivity.isArchivePost = false
                    setArchiveDate(null)
                }
            }
        })

        // Date selector clicks are routed to this fragment's onClick.
        binding!!.archiveDateSelect.setOnClickListener(this)
        if (parentActivity.archiveDateObj != null) {
            setArchiveDate(parentActivity.archiveDateObj)
            binding!!.archivePostDateTxt.text = parentActivity.archiveTime
        }
        // setChecked runs the listener above only when it changes the switch state, so the enabled
        // states of label, text and selector follow isArchivePost from then on.
        binding!!.archivePostSwitch.setChecked(parentActivity.isArchivePost)
    }

    /**
     * Turns on the CC team field. The adapter must be in place before the chips are rebuilt at the
     * end, because addChipToCcTeam casts the field's adapter.
     */
    fun enableUiForCcAutocomplete() {
        binding!!.ccBtn.setVisibility(View.GONE)
        binding!!.ccLayout.show()
        binding!!.ccLayout.setOnClickListener(null)
        binding!!.ccPlusIcon.setText(R.string.fal_fa_users)
        // The add-teams icon is not shown in assistant mode.
        if (!parentActivity.forAssistant) binding!!.ccPlusIcon.show()
        val ccAutoCompleteTextView = binding!!.ccAutoCompleteTextView
        val chipGroup = binding!!.ccTitleChips
        chipGroup.setVisibility(View.VISIBLE)
        // A second TeamPeopleSelector, labelled "cc" and set to CC-team mode, with the currently
        // selected project already marked as chosen.
        val adapter = TeamPeopleSelector(
            requireContext(),
            R.layout.mention_item_layout,
            parentActivity,
            SelectorCallback.NONE,
            false,
            "cc",
            parentActivity.forAssistant,
            true
        )
        if (parentActivity.selectedProject != null) {
            adapter.selectedUsersIds.add(parentActivity.selectedProject!!.id)
        }
        adapter.setForCCTeam(true)
        ccAutoCompleteTextView.setThreshold(1)
        ccAutoCompleteTextView.setDropDownVerticalOffset(UiUtility.dpToPx(requireContext(), 8f))
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, the same full-width dropdown as the main
        // field.
        ccAutoCompleteTextView.setDropDownWidth(-1)
        ccAutoCompleteTextView.setAdapter(adapter)
        ccAutoCompleteTextView.setOnItemClickListener(
            AutoCompleteItemClickListener(
                ccAutoCompleteTextView,
                this@BlogSettingFragment,
                chipGroup,
                AutoCompleteClickType.CC_TEAM
            )
        )
        // Filtering on focus with the current text lets suggestions appear before anything new is
        // typed.
        ccAutoCompleteTextView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                adapter.performFiltering(ccAutoCompleteTextView.getText(), 0)
            }
        }
        ccAutoCompleteTextView.addTextChangedListener(
            CcAutocompleteTextWatcher(
                chipGroup,
                this@BlogSettingFragment
            )
        )
        ccAutoCompleteTextView.setOnKeyListener(
            AutoCompleteKeyListener(
                chipGroup,
                this@BlogSettingFragment,
                ccAutoCompleteTextView,
                AutoCompleteClickType.TEAM
            )
        )
        val chipgroup = binding!!.ccTitleChips
        // Clearing the chips first keeps a repeated call from adding duplicates for the same ids.
        resetCcChips()
        for (id in parentActivity.ccTeamIds) {
            addChipToCcTeam(chipgroup, id)
        }
        val titleTV = binding!!.ccTitle
        // INVISIBLE rather than GONE keeps the title's space in the layout while the chips show.
        titleTV.visibility = View.INVISIBLE
        chipgroup.setVisibility(View.VISIBLE)
    }

    /**
     * Links the schedule switch to its date and time controls; date and time clicks go to onClick.
     */
    private fun setupScheduleOptions() {
        binding!!.dateSelection.setOnClickListener(this)
        binding!!.timeSelection.setOnClickListener(this)
        binding!!.schedulePostSwitch.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                binding!!.dateSelection.setEnabled(isChecked)
                binding!!.timeSelection.setEnabled(isChecked)
                binding!!.dateLbl.setEnabled(isChecked)
                binding!!.timeLbl.setEnabled(isChecked)

                // Off clears the texts, resets ShareScreen.isSchedule, restores the "publish"
                // label and clears the stored schedule through setScheduleDate(null).
                if (isChecked) {
                    binding!!.publishBtn.text = getString(R.string.schedule)
                } else {
                    binding!!.scheduleDateTxt.text = ""
                    binding!!.scheduleTimeTxt.text = ""

                    parentActivity.isSchedule = false
                    binding!!.publishBtn.text = getString(R.string.publish)

                    setScheduleDate(null)
                }
            }
        })

        // Runs on every call, so ShareScreen's schedule fields hold the saved date or
        // KUtility.getNextDay8PM() even while the switch is off.
        setScheduleDate(if (parentActivity.scheduleDateObj == null) KUtility.getNextDay8PM() else parentActivity.scheduleDateObj)
    }

    /**
     * Decides who the audience is and whether its row is shown. return@projectCheck leaves only
     * the labelled block and goes on to the draft and regular-user checks; a plain return ends the
     * whole method.
     */
    private fun updateAudienceVisibility() {
        // Leaving this block early skips the team selection check at its end
        run projectCheck@{
            // All checks in this block are made only when ShareScreen.projectId is non-null.
            if (parentActivity.projectId != null) {
                if (Engage.isGuestUser) {
                    // A guest keeps the audience row unless posting is enabled, in which case the
                    // team is fixed.
                    if (AppManager.isPostEnable) {
                        hideAudienceSection()
                    }
                } else if (EngageApp.getAppType() == 8) {
                    // For app type 8 only regular users lose the audience row, and only while
                    // posting is enabled.
                    if (AppManager.isPostEnable && isRegularUser()) {
                        hideAudienceSection()
                    }
                } else if (EngageApp.getAppType() == 7) {
                    // For app type 7 with posting disabled in the company, admins post
                    // company-wide (selector hidden, team flags false) and others are shown
                    // ShareScreen.showNotAuthorized.
                    if (!AppManager.isPostEnable && AppManager.isMangoCompany) {
                        if (canManageBlog()) {
                            requireActivity().findViewById<View>(R.id.team_people_selector_layout)
                                ?.visibility = View.GONE
                            binding!!.chipGroupParent.visibility = View.GONE
                            parentActivity.isTeamSelected = false
                            parentActivity.isHeaderTeamSelected = false
                            return@projectCheck
                        } else {
                            parentActivity.showNotAuthorized()
                        }
                    } else if (!AppManager.isPostEnable && !AppManager.isMangoCompany) {
                        parentActivity.showNotAuthorized()
                    }
                } else if (AppManager.isPostEnable && AppManager.isMangoCompany) {
                    if (isRegularUser()) {
                        hideAudienceSection()
                    }
                } else if (!AppManager.isPostEnable && AppManager.isMangoCompany) {
                    // Example: an admin, posting disabled, isMangoCompany true, projectId "123",
                    // app type neither 7 nor 8: this branch hides the selector and leaves the
                    // block; then neither the draft nor the regular-user check matches, and the
                    // last check sets the audience to "everyone".
                    if (!isRegularUser()) {
                        requireActivity().findViewById<View>(R.id.team_people_selector_layout)
                            ?.visibility = View.GONE
                        binding!!.chipGroupParent.visibility = View.GONE
                        parentActivity.isTeamSelected = false
                        parentActivity.isHeaderTeamSelected = false
                        return@projectCheck
                    } else {
                        parentActivity.showNotAuthorized()
                    }
                } else if (AppManager.isPostEnable && !AppManager.isMangoCompany) {
                    if (isRegularUser()) {
                        hideAudienceSection()
                    }
                } else if (!AppManager.isPostEnable && !AppManager.isMangoCompany) {
                    parentActivity.showNotAuthorized()
                }
            }

            // A real team id (non-empty and not "-1") fixes the audience to that team and ends the
            // method.
            if (parentActivity.projectId != null && parentActivity.projectId!!.isNotEmpty() && parentActivity.projectId != "-1") {
                parentActivity.isTeamSelected = true
                binding!!.audience.hide()
                binding!!.autoCompleteTextView.hide()
                return
            }
        }

        // A draft posted to the intranet conversation is shown as "everyone", and the audience row
        // stops responding to taps.
        if (parentActivity.isDraftPost && parentActivity.post != null && parentActivity.post!!.conversation_id.toString() == ConfigurationCache.IntranetConvId) {
            binding!!.audienceTxt.text = getString(R.string.everyone)
            binding!!.teamLayout.hide()
            parentActivity.isHeaderTeamSelected = false
            parentActivity.isTeamSelected = false
            binding!!.audience.setOnClickListener(null)
        } else if (isRegularUser()) {
            binding!!.audience.hide()
            return
        }

        if (parentActivity.isDraftPost && parentActivity.post != null && parentActivity.post!!.conversation_id.toString() == ConfigurationCache.IntranetConvId) {
            binding!!.audienceTxt.text = getString(R.string.everyone)
            binding!!.teamLayout.hide()
            parentActivity.isHeaderTeamSelected = false
            parentActivity.isTeamSelected = false
            binding!!.audience.setOnClickListener(null)
        } else if (!AppManager.isPostEnable && AppManager.isMangoCompany) {
            binding!!.audienceTxt.text = getString(R.string.everyone)
            binding!!.teamLayout.hide()
            parentActivity.isHeaderTeamSelected = false
            parentActivity.isTeamSelected = false
            binding!!.audience.setOnClickListener(null)
        }
    }

    /**
     * Returns true when the must-read acknowledgement choice should be hidden or left open, and
     * false when it is already fixed. It also changes views as it runs, so callers use it partly
     * for those effects.
     */
    private fun shouldAskMustRead(): Boolean {
        // For alert posts, only published (non-draft) posts use the server flags; drafts and new
        // alerts fall back to the must-read switch.
        return if (parentActivity.isAlertPost2) {
            if (parentActivity.post != null && !parentActivity.post!!.isDraft) {
                // A published alert that needs acknowledgement shows the option checked, editable
                // only on server 16.0, and returns false.
                if (parentActivity.post!!.isAckRequired) {
                    binding!!.mustReadOpt.show()
                    binding!!.askRequiredPostCheck.isEnabled =
                        Utility.isServerVersion16_0(requireContext())
                    binding!!.askRequiredPostCheck.isChecked = true
                    return false
                } else if (Utility.isServerVersion16_0(requireContext()) && binding!!.mustReadLayout.isShowing()) {
                    binding!!.mustReadOpt.show()
                    binding!!.askRequiredPostCheck.isEnabled = true
                    return true
                } else {
                    binding!!.mustReadOpt.hide()
                    return true
                }
            } else {
                // Here and for non-alert posts, the result is true exactly when the must-read
                // switch is off.
                return !binding!!.blogMustRead.isChecked
            }
        } else {
            !binding!!.blogMustRead.isChecked
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // requireActivity is already valid in onAttach, and the cast fails for any host other than
        // ShareScreen.
        parentActivity = requireActivity() as ShareScreen

        // The header bar is titled "Settings" only when ShareScreen has one.
        if(parentActivity.headerBar != null) {
            parentActivity.headerBar.setActivityName(getString(R.string.settings_str),parentActivity,true,false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        _binding = ActivityBlogSettingBinding.inflate(inflater, container, false)
        // Read here so the value is in place before setupViews runs from onViewCreated.
        allowEditing = resources.getBoolean(R.bool.new144features)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before setupViews, which reads clickListenerRef with !!.
        clickListenerRef = WeakReference(this)

        // Must also come before setupViews, which uses it to pick the default alert color and to
        // compute isAlertScheduled.
        isGifSelected = Utility.isServerVersion17_1(requireContext())
        setupViews(false)

        // Runs after setupViews, so on servers below 13.2 it hides the schedule and voice cards
        // even when setupViews showed them.
        if(!Utility.isServerVersion13_2(requireContext())){
            binding!!.schedulePostParent.hide()
            binding!!.cardVoiceSetting.hide()
        }

        // The in-page publish button exists only from server 15.2; older servers use the header
        // action that updatePublishButton sets.
        if(Utility.isServerVersion15_2(requireContext())) {
            binding!!.publishPostBtn.show()
            MAThemeUtil.setButtonBackgroundColor(binding!!.publishPostBtn, requireContext())
            binding!!.publishPostBtn.setTextColor(MAThemeUtil.getButtonTextColor(requireContext()))
            binding!!.publishPostBtn.setOnClickListener(this)
        }
        else
            binding!!.publishPostBtn.hide()

        // With the 17.1 flag and a must-read post, the announcement option row is shown.
        if(isGifSelected){
            if(parentActivity.mustRead){
                binding!!.announcementOpt.show()
            }
        }

        // Scheduled alerts ask for an acknowledgement button label, kept in
        // ShareScreen.ackButtonLabel.
        if(isAlertScheduled){
            MAThemeUtil.setThemeColorToTextInputLayout(requireContext(),
                binding!!.labelTextInputLayout)
            MAThemeUtil.setSwitchColor(binding!!.alertAcknowledgementRequiredSwitch)
            showAutoExpireInfo()



            // Each edit is copied into ShareScreen and checked: an empty label turns on the
            // required-field error, and a non-empty one clears it.
            binding!!.acknowledgementEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                    // No action needed here
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // No action needed here
                }

                override fun afterTextChanged(s: Editable?) {
                    parentActivity.ackButtonLabel = s.toString()

                    if (TextUtils.isEmpty(parentActivity.ackButtonLabel)) {
                        binding!!.labelTextInputLayout.isErrorEnabled = true
                        binding!!.labelTextInputLayout.error =
                            getString(R.string.str_label_error_validation)
                    } else {
                        binding!!.labelTextInputLayout.error = null
                        binding!!.labelTextInputLayout.isErrorEnabled = false
                    }
                }
            })

            // The watcher is attached before setText, so the saved label is checked at once; an
            // empty saved label shows the error immediately.
            binding!!.acknowledgementEditText.setText(parentActivity.ackButtonLabel)
            // Touch, focus and global-layout handling use case 5 of ComposeTouchListener, case 0
            // of FocusChangeListener and case 1 of ActivityLayoutListener.
            binding!!.acknowledgementEditText.setOnTouchListener(ComposeTouchListener(binding!!, 5))
            Utility.hideKeyboard(requireActivity())
            binding!!.acknowledgementEditText.onFocusChangeListener =
                FocusChangeListener(binding!!, 0)
            // For this flow the button reads Next, since publishing continues past this screen.
            binding!!.publishPostBtn.setText(R.string.str_next)

            binding!!.root.viewTreeObserver.addOnGlobalLayoutListener(ActivityLayoutListener(binding!!, 1))
        }

    }


    /**
     * The when compares runtime binding ids and R.id constants in order, and the first match wins.
     */
    override fun onClick(v: View) {
        when (v.id) {
            binding!!.announcementOpt.id -> {
                // Unless the expiry option is "D", expireDays is cleared before the dialog opens,
                // so the dialog gets no stale day count.
                if (parentActivity.expireOption != "D") {
                    parentActivity.expireDays = null
                }

                // The callback stores all four expiry values through
                // ShareScreen.setAutoExpiryConfig, then refreshes the info text.
                KUtility.showAutoExpireDialog(
                    parentActivity,
                    parentActivity.expireOption,
                    parentActivity.expireOnDate,
                    parentActivity.expireDays,
                    AutoExpireCallback { expireOption, expireOn, expireDays, expireDateMs ->
                        parentActivity.setAutoExpiryConfig(expireOption, expireOn, expireDays, expireDateMs)
                        showAutoExpireInfo()
                    })
            }

            R.id.reset_container -> {
                // Edit mode applies the default settings (comments on, must-read and announcement
                // off) and hides the reset button.
                setupViews(true)
                binding!!.resetContainer.hide()

            }

            R.id.see_preview_post ->{
                val intent = Intent(parentActivity, PostPreview::class.java)
                intent.putExtra(Constants.ANNOUNCEMENT, binding!!.blogAnnouncement.isChecked)
                intent.putExtra(Constants.MUST_READ, binding!!.blogMustRead.isChecked)
                parentActivity.isActivityPerformed = true
                // Alert posts pass their acknowledgement title and message and launch through
                // galleryLauncher so a result comes back; other posts start the preview without
                // waiting for a result.
                if(parentActivity.isAlertPost2) {
                    intent.putExtra("title", parentActivity.ackTitle)
                    intent.putExtra("msg", parentActivity.ackMsg)
                    galleryLauncher.launch(intent)
                }else{
                    startActivity(intent)
                }
            }

            R.id.uploadImageBtn -> showPopupMenu(binding!!.uploadImageBtn)
            // Publish: ShareScreen's state is updated before any early return, so
            // checkTeamSelection and validateAndPublish see the current team and label choices.
            binding!!.publishPostBtn.id -> {

                parentActivity.hasPendingSchedule = false

                // The header's team choice becomes the post's team choice.
                parentActivity.isTeamSelected = parentActivity.isHeaderTeamSelected

                // The custom label is read from the switch and text field here, not from a
                // listener, so it reflects what is on screen at tap time.
                parentActivity.isCustomLinkSet=binding!!.customLabelSwitch.isChecked
                parentActivity.customLinkTxt=binding!!.customLabelInput.editText?.text?.toString() ?:""
                // When ShareScreen enforces a character limit, publishing goes through team
                // selection instead.
                if (parentActivity.isCharLimitEnforced) {
                    parentActivity.checkTeamSelection()
                    return
                }

                // A tagged button other than "send alert now" goes to team selection as well
                if (parentActivity.isDraftPost && binding!!.publishPostBtn.tag != null
                        && binding!!.publishPostBtn.tag != R.string.str_send_alert_now
                ) {
                    parentActivity.checkTeamSelection()
                    return
                }

                // The keyboard is hidden before validation so it does not cover any error or
                // dialog that follows.
                Utility.hideKeyboard(requireActivity())

                // Alert posts may pass through extra steps; other posts go straight to
                // validateAndPublish.
                if (canSchedule) {


                    // In the acknowledgement-label flow an empty label stops publishing: the error
                    // is shown, the field is focused and a mandatory-field toast appears.
                    if (isGifSelected){
                        if(TextUtils.isEmpty(parentActivity.ackButtonLabel)){
                            val errorMessage = getString(R.string.str_label_error_validation)

                            binding!!.labelTextInputLayout.isErrorEnabled = true
                            binding!!.labelTextInputLayout.error = errorMessage

                            binding!!.acknowledgementEditText.requestFocus()

                            Utility.showMandatoryFieldToast(requireContext(), errorMessage)
                            return
                        }
                        parentActivity.validateAndPublish()
                        return
                    }

                    // Server version 16.2: show the publish dialog
                    if(Utility.isServerVersion16_2(requireContext())
                        && (TextUtils.isEmpty(parentActivity.postId)
                                || parentActivity.post?.isDraft == true
                                || parentActivity.post?.isScheduled==true ) && !parentActivity.isSchedule){
                        // Example: a new alert (empty postId) on 16.2 with scheduling off gets the
                        // confirm dialog; a published, non-draft, non-scheduled alert skips this
                        // and gets the notification dialog below.
                        showPublishDialog(true)
                        return
                    }
                    else if(Utility.isServerVersion16_2(requireContext()) && parentActivity.post?.isDraft == false && !parentActivity.isSchedule){
                        // The non-confirm dialog lists the enabled delivery modes and the team to
                        // be notified.
                        showPublishDialog(false)
                        return
                    }
                    // Reached when scheduling is on or the server is below 16.2.
                    parentActivity.validateAndPublish()
                } else {
                    parentActivity.validateAndPublish()
                }
            }
        }
    }

    /**
     * Used for alert posts: hides category, must-read and announcement rows and turns both
     * switches off.
     */
    fun resetBlogOptions() {
        binding!!.categoryLayout.hide()
        binding!!.mustReadLayout.hide()
        binding!!.mustReadOpt.hide()
        binding!!.mustReadLayout.hide()
        binding!!.announcementOpt.hide()
        // Once setupViews has attached its listeners, these assignments fire the must-read and
        // announcement handlers whenever they change a switch.
        binding!!.blogMustRead.isChecked = false
        binding!!.blogAnnouncement.isChecked = false
        binding!!.cardMusReadAck.hide()
    }

    /**
     * The shared card is hidden only when no must-read view is still showing, since must-read and
     * announcement options live in the same card.
     */
    fun hideAnnouncementViews() {
        binding!!.announcementLayout.hide()
        binding!!.announcementOpt.hide()
        binding!!.blogAnnouncement.isChecked = false
        if (!binding!!.mustReadLayout.isShowing() && !binding!!.mustReadOpt.isShowing()) {
            binding!!.cardMusReadAck.hide()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be freed; later binding reads throw.
        _binding = null
    }


    @Deprecated("Deprecated in Java")
    public override fun onRequestPermissionsResult(requestCode: Int,
                                                   permissions: Array<String>, grantResults: IntArray) {
        // For request code 1000 each permission is checked in turn; any other request code skips
        // the checks and opens the camera or gallery directly.
        if (requestCode == 1000) { // run time permissions
            for (i in permissions.indices) {
                // When a rationale should be shown, the method returns without opening anything.
                if (ActivityCompat.shouldShowRequestPermissionRationale(parentActivity,
                        permissions[i])
                ) {
                    return
                } else {
                    // A granted permission lets the loop continue; a denied one without rationale
                    // opens the settings dialog and ends the method.
                    if (ContextCompat.checkSelfPermission(parentActivity,
                            permissions[i]) == PackageManager.PERMISSION_GRANTED
                    ) {

                    } else {
                        PermissionUtil.showPermissionDialogSetting(parentActivity,
                            permissions[i],
                            false)
                        return
                    }
                }
            }
        }
        // All permissions granted: the action chosen in the popup menu resumes.
        if(fromCamera) {
            openCamera()
        } else {
            openGallery()
        }
    }

    fun openGallery() {
        // The gallery opens only when external storage is mounted; otherwise a header toast tells
        // the user it is not.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED, true)) {
            val intent = Intent(this.parentActivity, CustomGalleryActivity::class.java).apply {
                putExtra("mediaType", "image")
                putExtra("fromPostFeatureImage", true)
                putExtra("selected_list", ArrayList<String>())
            }
            parentActivity.isActivityPerformed = true
            // The custom pick action and the empty "selected_list" are what CustomGalleryActivity
            // receives for a single featured image pick.
            intent.action = "mangoapps.ACTION_PICK"
            // The result goes to branch 3; the bottom transition runs after the launch.
            galleryLauncher2.launch(intent)
            UiUtility.startActivityTransitionFromBottom(parentActivity)
        } else {
            Utility.showHeaderToast(parentActivity,
                getString(R.string.sdcard_not_mounted_str),
                1)
        }
    }



    /**
     * The color is stored on ShareScreen and shown on the swatch; the tag is not used.
     */
    override fun onColorSelected(newColor: Int, tag: String?) {
        parentActivity.alertTextColor = newColor
        binding!!.colorIcon.setCardBackgroundColor(newColor)
    }

    /**
     * Applies all settings to the views. editMode false restores state from ShareScreen and
     * arguments; true (the reset button) applies defaults. Calls after the first reuse the same
     * listener objects stored on the views.
     */
    fun setupViews(editMode: Boolean) {
        // A stored color of -0x1 is replaced with init_color when isGifSelected is true, otherwise
        // with red.
        if (getParentActivity().alertTextColor == -0x1) {
            if (isGifSelected) getParentActivity().alertTextColor = ContextCompat.getColor(requireContext(), R.color.init_color)
            else getParentActivity().alertTextColor = ContextCompat.getColor(requireContext(), R.color.red)
        }

        // A solid-font glyph at 18dp with 8dp padding, later set as the featured image
        // placeholder.
        fontDrawable = FontDrawable.Builder(context, '\uf8c4',
            ResourcesCompat.getFont(getParentActivity(),
                R.font.fa_solid_900))
            .setColor(ContextCompat.getColor(getParentActivity(), R.color.time_stamp_color)).setSizeDp(18).setPaddingDp(8)
            .build()

        MAThemeUtil.setTextViewThemeColor(_binding!!.seePreviewPost)
        MAThemeUtil.setSwitchColor(_binding!!.blogComment)
        MAThemeUtil.setSwitchColor(_binding!!.blogMustRead)
        MAThemeUtil.setSwitchColor(_binding!!.blogAnnouncement)
        MAThemeUtil.setSwitchColor(_binding!!.askRequiredPostCheck)
        MAThemeUtil.setSwitchColor(_binding!!.schedulePostSwitch)
        MAThemeUtil.setSwitchColor(_binding!!.postVoiceSwitch)
        MAThemeUtil.setSwitchColor(getBinding().archivePostSwitch)
        MAThemeUtil.setSwitchColor(getBinding().customLabelSwitch)
        MAThemeUtil.setTextViewThemeColor(getBinding().ccBtn)
        MAThemeUtil.setTextViewThemeColor(getBinding().ccPlusIcon)
        MAThemeUtil.setTextViewThemeColor(getBinding().ccTitleTxt)

        // Runs before the team is known; updateMustReadOptions runs it again once a team chip is
        // added.
        setupCustomLabel()

        // Alert posts always target a team: both team flags are set and the team picker is built.
        if (getParentActivity().isAlertPost2) {
            getParentActivity().isHeaderTeamSelected = true
            getParentActivity().isTeamSelected = true
            // The shared MATeamsCache.projects collection is cleared before the picker is built.
            MATeamsCache.projects.clear()
            enableUiForTeamPeopleSelectionAutoComplete(getBinding().autoCompleteTextView, getBinding().inputChipGroup)
            // Team source by priority: projectId, then the first of projectIds, then the edited
            // post's conversation. Example: editing a post with neither id set adds its
            // conversation_id to projectIds and builds the chip from it.
            if (getParentActivity().projectId != null) {
                getParentActivity().applyProjectSelection(getParentActivity().projectId)

                // Secret teams get no CC button.
                if (getParentActivity().selectedProject?.isSecret == true) getBinding().ccBtn.hide()
                else getBinding().ccBtn.show()
            }
            else if (getParentActivity().projectIds.isNotEmpty()) {
                addProjectChip()
                getBinding().ccBtn.show()
            }
            else if (getParentActivity().post != null) {
                getParentActivity().projectIds.add(getParentActivity().post!!.conversation_id.toString())
                addProjectChip()
                getBinding().ccBtn.show()
            }
            // Shows the guest notice for the selected team, or hides it when no team is selected.
            showGuestUserAndSettingsIcon(getParentActivity().selectedProject)

            // Saved CC teams reopen the CC field with their chips.
            if (getParentActivity().ccTeamIds.isNotEmpty()) {
                if (getParentActivity().projectId == null) getBinding().ccBtn.show()
                enableUiForCcAutocomplete()
            }

            // Case 2 of ClickListener handles audience taps, and updateAudienceVisibility may hide
            // the row right after.
            getBinding().audience.setOnClickListener(ClickListener(this, 2))
            updateAudienceVisibility()

            // Without braces, the first else belongs to the inner tempFilePath check and the
            // second to the classBadgeColors check. The net effect: the label becomes "edit
            // feature image" when a badge, a temp path or a saved featured path exists.
            if (getParentActivity().classBadgeColors.isNullOrEmpty()) if (tempFilePath.isNullOrEmpty()) {
                if (!getParentActivity().featuredImagePath.isNullOrEmpty()) {
                    getBinding().uploadImageBtn.text = (clickListenerRef!!.get() as BlogSettingFragment).getString(R.string.str_edit_feature_image)
                }
            } else {
                getBinding().uploadImageBtn.text = (clickListenerRef!!.get() as BlogSettingFragment).getString(R.string.str_edit_feature_image)
            }
            else {
                getBinding().uploadImageBtn.text = (clickListenerRef!!.get() as BlogSettingFragment).getString(R.string.str_edit_feature_image)
            }

            getBinding().ccBtn.setOnClickListener(ClickListener(this, 3))
            getBinding().ccPlusIcon.setOnClickListener(ClickListener(this, 4))

            // Alert posts relabel the must-read texts as acknowledgement texts and hide the
            // preview link.
            _binding!!.askRequiredPost.text = getString(R.string.str_act_required)
            _binding!!.ackMsgDesc.text = getString(R.string.str_act_required_dsc)
            _binding!!.seePreviewPost.text = getString(R.string.str_customize_msg)

            _binding!!.seePreviewPost.hide()

        } else {
            // Non-alert posts have no team or audience section here.
            getBinding().teamLayout.hide()
            getBinding().audienceLayout.hide()
            getBinding().audience.hide()
        }
        // These three views share this fragment's onClick, reached through the weak reference.
        getBinding().announcementOpt.setOnClickListener(clickListenerRef!!.get() as View.OnClickListener?)
        getBinding().resetContainer.setOnClickListener(clickListenerRef!!.get() as View.OnClickListener?)
        getBinding().seePreviewPost.setOnClickListener(clickListenerRef!!.get() as View.OnClickListener?)

        var toEveryone = false
        // Both branches read toEveryone, isTeamAdmin and canPostAnnouncement; a missing key reads
        // as false.
        val bundle: Bundle? = this.arguments
        if (bundle != null) {
            if (editMode) {
                toEveryone = bundle.getBoolean("toEveryone")
                teamAdmin = bundle.getBoolean("isTeamAdmin")
                canPostAnnouncement = bundle.getBoolean("canPostAnnouncement")
            } else {
                toEveryone = bundle.getBoolean("toEveryone")
                teamAdmin = bundle.getBoolean("isTeamAdmin")
                canPostAnnouncement = bundle.getBoolean("canPostAnnouncement")
            }
            // A featured image passed in by the caller becomes tempFilePath and is sent to
            // ShareScreen through handleFileUri.
            if (bundle.containsKey("featuredImagePath")) {
                tempFilePath = bundle.getString("featuredImagePath")
                if (bundle.containsKey("filesize")) featuredImageSize = bundle.getString("filesize")
                handleFileUri()
            }
            if (bundle.containsKey("fromPostDetail")) {
                fromPostDetail = bundle.getBoolean("fromPostDetail")
            }
            if (bundle.containsKey("isAlertPost")) {
                canSchedule = bundle.getBoolean("isAlertPost")
            }
            // Computed before the edited-post check below, so an existing alert opened without the
            // "isAlertPost" argument gets canSchedule but not isAlertScheduled.
            isAlertScheduled = canSchedule && isGifSelected

            if (!canSchedule) {
                val postSuper = getParentActivity().post
                if (postSuper!=null && postSuper.isAlertPost) canSchedule = true
            }
            if (bundle.containsKey("isFirstTimePostDraft")) firstTimePostDraft = bundle.getBoolean("isFirstTimePostDraft")
        }

        // Restore branch: switches and rows follow ShareScreen's saved values.
        if (!editMode) {

            getBinding().blogComment.isChecked = getParentActivity().commentsEnabled

            // Option "STD" is reset to empty and shouldAskMustRead runs only for its view effects;
            // "ACK" checks the acknowledgement box and shows the preview link when
            // shouldAskMustRead returns false.
            if (getParentActivity().mustRead) {
                getBinding().blogMustRead.setChecked(true);
                if (getParentActivity().mustReadAckOption == "STD") {
                    getParentActivity().mustReadAckOption = ""
                    shouldAskMustRead()
                } else {
                    getParentActivity().mustReadAckOption = getParentActivity().mustReadAckOption
                    if (getParentActivity().mustReadAckOption != "") {
                        getBinding().blogMustRead.setChecked(true);
                        if (getParentActivity().mustReadAckOption.equals("ACK", ignoreCase = true)) {
                            if (!shouldAskMustRead()) {
                                getBinding().askRequiredPostCheck.setChecked(true);
                                getBinding().seePreviewPost.show()
                            }
                        }
                    } else shouldAskMustRead()
                }
            } else {
                getBinding().blogMustRead.setChecked(false);
            }

            // Any expiry option other than "N" is replaced by ShareScreen.expireOn.
            if (getParentActivity().expireOption != "N") getParentActivity().expireOption = getParentActivity().expireOn
            else getParentActivity().expireOption = "N"

            //If Announcment is On i.e getParentActivity().announcement is true, then blogAnnouncement.isChecked should be true

            if (getParentActivity().announcement) getBinding().blogAnnouncement.setChecked(getParentActivity().announcement)
            else getBinding().blogAnnouncement.setChecked(false)

            // The voice switch mirrors ShareScreen.isVoiceEnable.
            getBinding().postVoiceSwitch.isChecked = getParentActivity().isVoiceEnable

            // App types other than 7, post not to everyone: must-read visibility follows
            // showMustReadPostOption.
            if (EngageApp.getAppType() != 7) {
                if (!toEveryone) {
                    // "ADMINS_AND_CREATORS" always shows must-read, "NETWORK_AND_INTRANET_ADMINS"
                    // only for admins, and any other value for admins or team admins.
                    if (ConfigurationCache.showMustReadPostOption.equals("ADMINS_AND_CREATORS")) {
                        getBinding().mustReadLayout.show()
                    } else if (ConfigurationCache.showMustReadPostOption.equals("NETWORK_AND_INTRANET_ADMINS")) {
                        if (canManageBlog()) getBinding().mustReadLayout.show()
                        else getBinding().mustReadLayout.hide()
                    } else if (!canManageBlog() && !teamAdmin) getBinding().mustReadLayout.hide()
                    else getBinding().mustReadLayout.show()

                    // The acknowledgement box is cleared first, then checked again only for option
                    // "ACK" when shouldAskMustRead returns false.
                    if (getBinding().blogMustRead.isChecked) {
                        if (!shouldAskMustRead()) getBinding().mustReadOpt.show()
                        getBinding().askRequiredPostCheck.setChecked(false);
                        if (getParentActivity().mustReadAckOption.equals("ACK", ignoreCase = true)) {
                            if (!shouldAskMustRead()) getBinding().askRequiredPostCheck.setChecked(true);
                        }
                    } else {
                        if (shouldAskMustRead()) getBinding().mustReadOpt.hide()
                        getBinding().askRequiredPostCheck.setChecked(false);
                    }

                    // Guests never get announcement options.
                    if (Engage.isGuestUser) {
                        getBinding().announcementLayout.hide()
                        getBinding().announcementOpt.hide()
                    } else {
                        // For users who are neither admins nor team admins, announcements are
                        // hidden; whether the shared card stays depends on shouldAskMustRead and,
                        // on 17.1, on the post being must-read.
                        if (!canManageBlog() && !teamAdmin) {
                            getBinding().announcementLayout.hide()
                            getBinding().announcementOpt.hide()
                            if (shouldAskMustRead()) {
                                getBinding().mustReadOpt.hide()
                                if (Utility.isServerVersion17_1(requireContext())) {
                                    if (getParentActivity().mustRead) {
                                        getBinding().cardMusReadAck.show()
                                    }
                                } else getBinding().cardMusReadAck.hide()
                            } else {
                                getBinding().cardMusReadAck.show()
                            }
                        } else {
                            showAnnouncementOptions()
                            if (getBinding().blogAnnouncement.isChecked) getBinding().announcementOpt.show()
                            else getBinding().announcementOpt.hide()
                        }
                    }
                    // The acknowledgement option is hidden whenever its must-read row is.
                    if (!getBinding().mustReadLayout.isShowing()) getBinding().mustReadOpt.hide()
                } else {
                    // Posts to everyone: only admins get must-read, and it starts switched off.
                    if (canManageBlog()) {
                        getBinding().mustReadLayout.show()
                        getBinding().blogMustRead.isChecked = false
                        if (getBinding().blogMustRead.isChecked) {
                            if (!shouldAskMustRead()) getBinding().mustReadOpt.show()
                            getBinding().askRequiredPostCheck.isChecked = getParentActivity().mustReadAckOption.equals("ACK", ignoreCase = true)
                        } else {
                            if (shouldAskMustRead()) getBinding().mustReadOpt.hide()
                            getBinding().askRequiredPostCheck.isChecked = false
                        }
                        if (!canManageBlog() && !teamAdmin) {
                            getBinding().mustReadLayout.hide()
                            if (shouldAskMustRead()) {
                                getBinding().mustReadOpt.hide()
                            }
                            getBinding().announcementLayout.hide()
                            getBinding().announcementOpt.hide()
                        } else {
                            showAnnouncementOptions()
                            if (getBinding().blogAnnouncement.isChecked) getBinding().announcementOpt.show()
                            else getBinding().announcementOpt.hide()
                        }
                    } else {
                        getBinding().mustReadLayout.hide()
                        if (shouldAskMustRead()) {
                            getBinding().mustReadOpt.hide()
                        }
                        getBinding().announcementLayout.hide()
                        getBinding().announcementOpt.hide()
                    }
                }
            } else {
                // App type 7: a non-admin posting to everyone gets neither must-read nor
                // announcement options.
                if (toEveryone && !canManageBlog()) {
                    getBinding().mustReadLayout.hide()
                    if (shouldAskMustRead()) {
                        getBinding().mustReadOpt.hide()
                    }
                    getBinding().announcementLayout.hide()
                    getBinding().announcementOpt.hide()
                } else {
                    // The same showMustReadPostOption rules as above, except that
                    // "NETWORK_AND_INTRANET_ADMINS" also switches must-read off.
                    if (ConfigurationCache.showMustReadPostOption.equals("ADMINS_AND_CREATORS")) {
                        getBinding().mustReadLayout.show()
                    } else if (ConfigurationCache.showMustReadPostOption.equals("NETWORK_AND_INTRANET_ADMINS")) {
                        if (canManageBlog()) {
                            getBinding().mustReadLayout.show()
                            getBinding().blogMustRead.isChecked = false
                        } else {
                            getBinding().mustReadLayout.hide()
                            getBinding().blogMustRead.isChecked = false
                        }

                    } else if (canManageBlog() || teamAdmin) getBinding().mustReadLayout.show()
                    else getBinding().mustReadLayout.hide()

                    if (getBinding().blogMustRead.isChecked) {
                        if (!shouldAskMustRead()) getBinding().mustReadOpt.show()
                        getBinding().askRequiredPostCheck.isChecked = getParentActivity().mustReadAckOption.equals("ACK", ignoreCase = true)
                    } else {
                        if (shouldAskMustRead()) getBinding().mustReadOpt.hide()
                        getBinding().askRequiredPostCheck.setChecked(false);
                    }
                    // Users who are neither admins nor team admins lose the announcement row;
                    // others see its options row only while the switch is on.
                    if (!canManageBlog() && !teamAdmin) getBinding().announcementLayout.hide()
                    else {
                        showAnnouncementOptions()
                        if (getBinding().blogAnnouncement.isChecked) getBinding().announcementOpt.show()
                        else getBinding().announcementOpt.hide()
                    }
                }
            }
        } else {
            // Reset branch: comments on, must-read and announcement off, no acknowledgement
            // option, voice and schedule off.
            getParentActivity().mustReadAckOption = ""

            getBinding().blogComment.isChecked = true
            getBinding().blogMustRead.isChecked = false
            getBinding().blogAnnouncement.isChecked = false
            // Outside app type 7 the reset hides announcements; in app type 7 admins keep
            // must-read and announcement rows.
            if (EngageApp.getAppType() != 7) {
                if (shouldAskMustRead()) getBinding().mustReadOpt.hide()
                getBinding().announcementLayout.hide()
                getBinding().announcementOpt.hide()
            } else {
                if (canManageBlog()) {
                    getBinding().mustReadLayout.show()
                    if (shouldAskMustRead()) getBinding().mustReadOpt.hide()
                    showAnnouncementOptions()
                    getBinding().announcementOpt.hide()
                } else {
                    getBinding().mustReadLayout.hide()
                    if (shouldAskMustRead()) getBinding().mustReadOpt.hide()
                    getBinding().announcementLayout.hide()
                    getBinding().announcementOpt.hide()
                }
            }
            getBinding().postVoiceSwitch.isChecked = false
            getBinding().schedulePostSwitch.isChecked = false

            // Archive and category rows need server 14.4 and the new144features resource.
            if (Utility.isServerVersion14_4(context) && allowEditing) {
                getBinding().archivePostLayout.show()
                getBinding().archivePostSwitch.isChecked = false
            } else getBinding().archivePostLayout.hide()

            if (Utility.isServerVersion14_4(context) && allowEditing) {
                getBinding().categoryLayout.show()
                setupCategoryAndColor()
            } else getBinding().categoryLayout.hide()
        }

        //If Announcment is On i.e getParentActivity().announcement is true, then blogAnnouncement.isChecked should be true
        if (getParentActivity().announcement) getBinding().blogAnnouncement.setChecked(getParentActivity().announcement)
        else getBinding().blogAnnouncement.setChecked(false)

        // The listeners are attached after the initial states are set, so the first call from
        // onViewCreated does not fire them; on a reset they are already attached and do fire.
        getBinding().askRequiredPostCheck.setOnCheckedChangeListener(CheckedChangeListener(this, 0))
        getBinding().blogComment.setOnCheckedChangeListener(CheckedChangeListener(this, 1))
        getBinding().blogMustRead.setOnCheckedChangeListener(CheckedChangeListener(this, 2))
        getBinding().blogAnnouncement.setOnCheckedChangeListener(CheckedChangeListener(this, 3))
        getBinding().postVoiceSwitch.setOnCheckedChangeListener(CheckedChangeListener(this, 4))

        // Overrides the visibility decided above: alert posts never show the announcement row, and
        // neither do users who are not admins and may not post announcements. Example: a non-admin
        // with canPostAnnouncement true on a non-alert post sees it.
        getBinding().announcementLayout.visibility = if (canSchedule || (!canManageBlog() && !canPostAnnouncement)) View.GONE else View.VISIBLE

        // A saved schedule sets the publish button for scheduling and turns the switch on.
        if (getParentActivity().isSchedule) {
            updatePublishButton(true)
            getBinding().schedulePostSwitch.setChecked(true);
        }

        // With an expiry date, the text is the date in Engage.dateFormat plus the time-zone name,
        // while expireOn keeps only the date part.
        if (getParentActivity().expireOnDate != null) {
            // Locale.ENGLISH keeps month and day names in English whatever the device language.
            val formatter = SimpleDateFormat(Engage.dateFormat, Locale.ENGLISH)
            val expiryDateString = formatter.format(getParentActivity().expireOnDate)
            val expireDateString = expiryDateString + (" " + TimeUtility.getTimeZoneObjectDisplayName())
            getBinding().expireDate.text = expireDateString
            getParentActivity().expireOn = expiryDateString

            // The option comes from the edited post; otherwise it is "C" without a day count and
            // "D" with one.
            getParentActivity().expireOption = if (getParentActivity().post != null) getParentActivity().post!!.expireOption
                else if (getParentActivity().expireDays == null) "C" else "D"
        } else {

            // No expiry date means the post never expires: option "N" and a fixed "NEVER" text.
            getParentActivity().expireOn = Constants.NEVER

            getParentActivity().expireOption = "N"
            getBinding().expireDate.text = "NEVER"
        }

        // Each comments helper runs only when its configuration flag disallows comments.
        if (!ConfigurationCache.allowCommentOnCompanyPost) {
            updateCommentsVisibility()
        }
        if (!ConfigurationCache.allowCommentsOnTeamPost) {
            updateCommentsSection()
        }

        // The voice card follows the text-to-speech configuration; onViewCreated can still hide it
        // on servers below 13.2.
        if (ConfigurationCache.textToSpeechConfig) getBinding().cardVoiceSetting.show()
        else getBinding().cardVoiceSetting.hide()

        // Archive and category rows are set up again here for every call, in both branches above.
        if (Utility.isServerVersion14_4(requireContext()) && allowEditing) {
            getBinding().archivePostLayout.show()
            setupArchiveOptions()
            getBinding().categoryLayout.show()
            setupCategoryAndColor()
        } else {
            getBinding().archivePostLayout.hide()
            getBinding().categoryLayout.hide()
        }
        // Runs after the block above, so the archive row is shown below server 15.6 and hidden
        // from 15.6, whatever the previous check decided.
        if (!Utility.isServerVersion15_6(context)) getBinding().archivePostLayout.show()
        else getBinding().archivePostLayout.hide()
        // Hashtags need server 15.7, the hashtag module, and a non-alert post.
        if (Utility.isServerVersion15_7(context) && AppManager.isMangoHashTag && !canSchedule) {
            getBinding().postHashtagLayout.show()
            refreshHashtagLabel()
        }
        else {
            getBinding().postHashtagLayout.hide()
        }
        // Runs on every call; the default delivery modes are filled only when the list is still
        // empty.
        setupDeliveryMode()

        // Featured image
        if (Utility.isServerVersion15_1(getParentActivity())) {
            // Featured images exist only from server 15.1.
            getBinding().featuredDetailsLayout.show()
            getBinding().uploadImageBtn.setOnClickListener(clickListenerRef!!.get() as View.OnClickListener?)
            val hierarchy: GenericDraweeHierarchy = getBinding().featuredImage.getHierarchy() as GenericDraweeHierarchy
            // The font glyph shows until an image loads, or when there is none.
            hierarchy.setPlaceholderImage(fontDrawable)
            if (getParentActivity().featuredImagePath.isNullOrEmpty().not()) {
                getBinding().picProgressBar.show()
                resizeFeaturedImage()
                // Paths ending in "gif" get a controller that autoplays the animation and hides
                // the spinner when loading finishes or fails; other images hide the spinner at
                // once.
                if (getParentActivity().featuredImagePath!!.endsWith("gif")) {
                    // Hides the progress bar once the animated image has loaded or failed
                    val listener = object : BaseControllerListener<ImageInfo>() {
                        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                            getBinding().picProgressBar.hide()
                        }

                        override fun onFailure(id: String?, throwable: Throwable?) {
                            getBinding().picProgressBar.hide()
                        }
                    }
                    val controller: DraweeController = Fresco.newDraweeControllerBuilder().setUri(getParentActivity().featuredImagePath).setAutoPlayAnimations(true).setControllerListener(listener).build()
                    getBinding().featuredImage.setHierarchy(hierarchy)
                    getBinding().featuredImage.controller = controller
                } else {
                    getBinding().featuredImage.setImageURI(Uri.parse(getParentActivity().featuredImagePath), getParentActivity());
                    getBinding().picProgressBar.hide()
                }

                getBinding().uploadImageBtn.text = (clickListenerRef!!.get() as BlogSettingFragment).getString(R.string.str_edit_feature_image)
                getBinding().featuredIcon.hide()
                getBinding().featuredImage.show()

            } else if (getParentActivity().classBadgeColors.isNullOrEmpty().not()) {

                // classBadgeColors is "text:background:color", split on ':'. Fewer than three
                // parts throws ArrayIndexOutOfBoundsException, and a color Color.parseColor cannot
                // read throws IllegalArgumentException.
                val arr = getParentActivity().classBadgeColors!!.split(":").toTypedArray()
                val txt = arr[0]
                val bg = arr[1]
                val color = arr[2]


                getBinding().featuredIcon.show()
                getBinding().featuredImage.hide()
                // The badge replaces the image: the icon takes the parsed colors and the string
                // resource named by the first part.
                getBinding().featuredIcon.setBackgroundColor(Color.parseColor(bg))
                getBinding().featuredIcon.setTextColor(Color.parseColor(color))
                getBinding().featuredIcon.setText(Utility.getStringResourceByName(requireContext(), txt))

                // The image view is cleared while the badge shows.
                getBinding().featuredImage.setImageURI(Uri.EMPTY, getParentActivity())
            } else {
                getBinding().featuredImage.show()
                getBinding().featuredIcon.hide()
                getBinding().featuredImage.setImageURI(Uri.EMPTY, getParentActivity())
            }
            // A play icon over the image marks posts that contain video.
            if (getParentActivity().postContainsVideo || getParentActivity().post?.isPostContainsVideo == true) {
                getBinding().featureImagePlayBtn.root.show() // Show for video post
                getBinding().featureImagePlayBtn.playBtnTextView.setTextSize(30f)
            } else getBinding().featureImagePlayBtn.root.hide()
        } else getBinding().featuredDetailsLayout.hide()

        // Alert posts, except when first saved as drafts, show the schedule, delivery mode and
        // color controls and hide must-read and announcement options.
        if (canSchedule && !firstTimePostDraft) {
            if (getParentActivity().isSchedule) {
                getBinding().dateTimeScheduleParent.show()
                if (isGifSelected) {
                    getBinding().publishPostBtn.setText(R.string.str_schedule_alert_post)
                } else {
                    getBinding().publishPostBtn.setText(R.string.str_schedule)
                }

            } else {
                getBinding().dateTimeScheduleParent.hide()
                getBinding().publishPostBtn.setText(R.string.str_send_alert_now)
                // The tag marks the send-now state; onClick sends a draft with any other tag to
                // team selection.
                getBinding().publishPostBtn.tag = R.string.str_send_alert_now
            }
            getBinding().deliveryLayout.show()
            getBinding().colorLayout.show()

            resetBlogOptions()

            // Links the schedule switch and seeds the schedule fields.
            setupScheduleOptions()
        }

        // First-time drafts get a "Save as draft" button and header, and the main content is
        // hidden.
        if (firstTimePostDraft) {
            getBinding().publishPostBtn.setText(R.string.str_save_as_draft)
            getParentActivity().headerBar.removeAllActionViews()
            getParentActivity().headerBar.setActivityName(
                getString(R.string.str_save_as_draft),
                getParentActivity(),
                true
            )
            getBinding().mainContent.hide()
            getBinding().audienceLayout.show()
            // Alert drafts also have ShareScreen build its delivery mode data.
            if (canSchedule) getParentActivity().buildDeliveryModeJson()
        }

        // Social advocacy is not offered for scheduled alerts.
        if (KUtility.isSocialAdvocacyModuleEnabled(requireContext()) && !isAlertScheduled) {
            setupSocialAdvocacy()
        }

        // For non-alert posts this sets Next last, replacing earlier labels such as "Save as
        // draft".
        if (canSchedule) getBinding().categoryCard.hide()
        else getBinding().publishPostBtn.setText(R.string.str_next)
    }

    /**
     * In assistant mode only the behalf-of user counts: types "S" or "IA" manage blogs, and no
     * behalf-of user means false. Otherwise the app's admin or intranet-admin flag decides.
     */
    fun canManageBlog(): Boolean {
        if (parentActivity.forAssistant) {
            val behalfOf = Cache.selectedBehalfOf
            return behalfOf != null && (behalfOf.userType == "S" || behalfOf.userType == "IA")
        }
        return Engage.isAdmin || Engage.isIntranetAdmin
    }

    /**
     * A missing project or creator id gives false.
     */
    fun isProjectCreator(project: Project?): Boolean {
        if (project == null || project.creatorID.isNullOrEmpty()) {
            return false
        }
        // In assistant mode the behalf-of user's id, as a string, is compared with the creator id;
        // otherwise Engage.felixId is.
        return if (parentActivity.forAssistant) {
            val behalfOf = Cache.selectedBehalfOf
            behalfOf != null && behalfOf.id.toString() == project.creatorID
        } else {
            Engage.felixId == project.creatorID
        }
    }

    /**
     * The opposite of canManageBlog except in assistant mode with no behalf-of user, where both
     * return false.
     */
    fun isRegularUser(): Boolean {
        val behalfOf = Cache.selectedBehalfOf
        return if (parentActivity.forAssistant) {
            !(behalfOf == null || behalfOf.userType == "S" || behalfOf.userType == "IA")
        } else {
            !Engage.isAdmin && !Engage.isIntranetAdmin
        }
    }

    /**
     * Clears the local and the saved featured image path and empties the view.
     */
    fun setEmptyFeaturedImage() {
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
        // Clearing classBadgeColors makes the image, not a badge, the featured element.
        parentActivity.classBadgeColors = null
        binding!!.featuredImage.setImageURI(Uri.parse(path), parentActivity)
        binding!!.uploadImageBtn.setText(
            (clickListenerRef!!.get() as BlogSettingFragment).getString(R.string.str_edit_feature_image)
        )
    }

    /**
     * isRemoveImage gives a Done/Cancel dialog where Done clears the featured image; otherwise a
     * titled dialog whose two buttons only dismiss it.
     */
    fun showAlertDialog(msg: String, isRemoveImage: Boolean) {
        val builder = AlertDialog.Builder(parentActivity)
        builder.setMessage(msg)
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
        // The notice names the team that has guest users.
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

    /**
     * Item ids 1 to 4 match the cases in MyMenuItemClickListener: camera, gallery, GIF and Remove.
     */
    fun showPopupMenu(view: View) {
        val popup = PopupMenu(parentActivity, view, Gravity.END)
        popup.menu.add(1, 1, 1, String.format(getString(R.string.str_upload_via), getString(R.string.str_camera)))
        popup.menu.add(2, 2, 2, String.format(getString(R.string.str_upload_via), getString(R.string.str_gallery)))
        // The GIF item appears only when GIFs are enabled.
        if (Engage.isGIFEnabled) {
            popup.menu.add(3, 3, 3, getString(R.string.actionbar_upload) + " " + getString(R.string.str_gif))
        }
        // Remove is offered when a badge, a temp path or a saved featured path exists.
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
        // Menu clicks are handled against this fragment, reached through the weak reference.
        popup.setOnMenuItemClickListener(MyMenuItemClickListener(parentActivity, clickListenerRef!!.get()))
        popup.show()
    }

    /**
     * Receives the teams picked in the CC selector and replaces ShareScreen.ccTeamIds with their
     * ids.
     */
    override fun setSelectedProjectList(list: ArrayList<Project>, ccTeam: Boolean) {
        parentActivity.ccTeamIds.clear()
        for (model in list) {
            parentActivity.ccTeamIds.add(model.id)
        }
        // The names list starts empty; addChipToCcTeam adds a name for each chip it rebuilds.
        parentActivity.ccTeamNames = ArrayList()
        if (parentActivity.ccTeamIds != null && parentActivity.ccTeamIds.size > 0) {
            val firstProjectId: String =
                if (parentActivity.projectIds.isNullOrEmpty()) "" else parentActivity.projectIds[0]
            // With CC teams chosen, projectId is cleared unless it matches (ignoring case) the
            // only entry in projectIds. Example: projectIds ["12"] and projectId "12" keep it;
            // ["12","34"] clears it.
            if (!firstProjectId.equals(parentActivity.projectId, ignoreCase = true) || (parentActivity.projectIds != null && parentActivity.projectIds.size > 1)) {
                parentActivity.projectId = null
            }

            binding!!.ccPlusIcon.setText(R.string.fal_fa_users_medical)
            binding!!.ccPlusIcon.visibility = View.VISIBLE
        } else {
            // No CC teams: the field gets its hint back and the chips are cleared.
            binding!!.ccAutoCompleteTextView.setHint(R.string.mangoprojects_display_name)
            binding!!.ccAutoCompleteTextView.show()
            resetCcChips()
            binding!!.ccPlusIcon.setText(R.string.fal_fa_users_medical)
            binding!!.ccPlusIcon.visibility = View.VISIBLE
        }
        // Rebuild the CC team chips while the CC layout is shown
        if (Utility.getViewTag(parentActivity.messageInput) == R.string.str_write_a_post) {
            // Chips are rebuilt only while the CC layout is visible; an empty list there clears
            // the title text instead.
            if (binding!!.ccLayout.visibility == View.VISIBLE) {
                if (parentActivity.ccTeamIds != null && !parentActivity.ccTeamIds.isEmpty()) {
                    val chips = binding!!.ccTitleChips
                    resetCcChips()
                    for (teamId in parentActivity.ccTeamIds) {
                        addChipToCcTeam(chips, teamId)
                    }
                    binding!!.ccTitle.visibility = View.INVISIBLE
                    chips.visibility = View.VISIBLE
                    return
                }
                binding!!.ccTitle.text = ""
            }
        }
    }

    /**
     * The error is shown on the main team field, which also takes focus.
     */
    fun showTeamSelectionError() {
        binding!!.autoCompleteTextView.requestFocus()
        binding!!.autoCompleteTextView.error = getString(R.string.str_plz_select_team)
    }

    /**
     * From server 15.2 the in-page button label changes; below 15.2 the header's last action
     * button changes instead.
     */
    fun updatePublishButton(isSchedule: Boolean) {
        if (Utility.isServerVersion15_2(parentActivity)) {
            if (isSchedule) {
                binding!!.dateTimeScheduleParent.show()
                // Scheduling an alert reads Next in the 17.1 flow and Schedule otherwise;
                // scheduling a non-alert post reads Next.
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
                // Not scheduling an alert reads Next in the 17.1 flow and "Send alert now"
                // otherwise, and in both cases gets the send-now tag that onClick checks.
                if (canSchedule) {
                    binding!!.dateTimeScheduleParent.hide()
                    if (isGifSelected) {
                        binding!!.publishPostBtn.setText(R.string.str_next)
                    } else {
                        binding!!.publishPostBtn.setText(R.string.str_send_alert_now)
                    }
                    binding!!.publishPostBtn.tag = R.string.str_send_alert_now
                } else {
                    binding!!.dateTimeScheduleParent.hide()
                    binding!!.publishPostBtn.setText(R.string.str_next)
                }
            }
        } else {
            // Before 15.2 the header action is rebuilt as "Schedule" or "Publish".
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
        // ShareScreen.isSchedule is updated last, whichever branch ran.
        parentActivity.isSchedule = isSchedule
    }


    /**
     * Recomputes must-read and announcement rows for a chosen team, then refreshes alert, guest
     * and custom label views.
     */
    fun updateMustReadOptions(team : Project)
    {
        // Same policies as setupCustomLabel: "ADMINS" allows admins, the team's creator and team
        // admins; "NETWORK_AND_INTRANET_ADMINS" allows admins only.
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
            // Any other policy hides must-read from a non-admin who did not create the team only
            // while editing someone else's post; a new post shows it.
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

        // Switching the team turns must-read off; if it was on, the must-read handler from
        // setupViews fires.
        binding!!.blogMustRead.isChecked = false
        // Hides the acknowledgement option when shouldAskMustRead says it is not fixed.
        if (shouldAskMustRead()) {
            binding!!.mustReadOpt.hide()
        }
        // Announcement options follow the same three policy branches as must-read above.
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
                    hideAnnouncementViews()
                } else {
                    showAnnouncementOptions()
                    if (binding!!.blogAnnouncement.isChecked) binding!!.announcementOpt.show() else binding!!.announcementOpt.hide()
                }
            } else {
                showAnnouncementOptions()
                if (binding!!.blogAnnouncement.isChecked) binding!!.announcementOpt.show() else binding!!.announcementOpt.hide()
            }
        }
        // Alert posts hide the options shown above again; in the 17.1 flow the auto-expire info is
        // shown instead.
        if (canSchedule) {
            resetBlogOptions()
            if (isGifSelected) {
                showAutoExpireInfo()
            }
        }
        // Guest notice and custom label now follow the new team.
        showGuestUserAndSettingsIcon(team)
        setupCustomLabel()
    }


    fun updateTeamName(team: Project) {
        val chipObj = binding!!.inputChipGroup.getChildAt(0)
        if (chipObj is Chip) {
            // Only the first child of the chip group is renamed, and only when its text differs.
            if (chipObj.text.toString() != team.name) chipObj.text =
                team.name
        }

        // A renamed team may change who can use must-read and announcements, so those rows are
        // recomputed.
        updateMustReadOptions(team)
    }


    /**
     * Queues the featured image for upload. fileName and featuredImageSize must already be set,
     * since the URL and the parameters use them; fileName is read with !!.
     */
    fun uploadFile(imageUrl: String) {
        tempFilePath = imageUrl
        val options = BitmapFactory.Options()
        try {
            // inJustDecodeBounds makes decodeFile fill only the image's size in options, without
            // allocating a bitmap.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(tempFilePath, options)
            val project = parentActivity.selectedProject
            // The upload targets the selected team's conversation, or the intranet conversation
            // when no team is selected.
            val interestId = if(project != null) project.id
            else ConfigurationCache.IntranetConvId

            val paramsArray = arrayOfNulls<String>(4)
            // The URL is built by string concatenation with a fixed image/png type and the Posts
            // system folder.
            paramsArray[0] = FileUtility.getFileUploadUrl() +
                "&conversation_id=" +
                interestId +
                "&folderPath=_systemincludes/Posts&currentFolder=/folder/&file_type=" + "image/png" +
                "&type=" + "Files" + "&fileName=" + fileName +
                "&felix_id=" + Engage.felixId +
                "&file_size=" + featuredImageSize
            paramsArray[1] = tempFilePath
            paramsArray[2] = "DEADBEEF"
            paramsArray[3] = fileName!!
            // Type 32 upload transaction, queued on the shared TransactionQManager; the spinner
            // shows until the upload's outcome is handled elsewhere.
            var transaction =
                UploadTransaction(32, paramsArray, parentActivity, null)
            TransactionQManager.getInstance()
                .addUploadAttToQueue(transaction)
            binding!!.picProgressBar.show()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }

    /**
     * Takes a photo into a new file named "IMG_" plus the current time in milliseconds and ".jpg"
     * in the temp docs folder, if external storage is mounted.
     */
    fun openCamera() {
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED, ignoreCase = true)
        ) {
            try {
                // A new name for each call keeps a later capture from overwriting an earlier one.
                imageFile = File(
                    FileUtility.getTempDocsFolder(parentActivity),
                    "IMG_" + System.currentTimeMillis() + ".jpg"
                )
                val imageCaptureIntent =
                    Utility.getImageCaptureIntent(parentActivity, imageFile)
                Utility.openIntentCamerainFrontMode(imageCaptureIntent)
                parentActivity.isActivityPerformed = true
                // TakePicture needs a content URI, so the file goes through the FileProvider; the
                // result returns to cameraLauncher.
                cameraLauncher.launch(Utility.getFileProvider(parentActivity, imageFile))
            } catch (e: Exception) {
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


    /**
     * Resets the CC chip group to just the text field.
     */
    fun resetCcChips() {
        // childCount - 1 >= 1 means at least one chip besides the field. Example: 3 children are
        // cleared down to only the field; a group holding only the field is left as is.
        if (binding!!.ccTitleChips.childCount - 1 >= 1) {
            val ccAutoText: View = binding!!.ccAutoCompleteTextView
            binding!!
                .ccTitleChips
                .removeAllViews()
            // The field is re-added after removeAllViews so typing keeps working.
            binding!!.ccTitleChips.addView(ccAutoText)
        }
        // The CC button is hidden on every call, whether or not chips were removed.
        binding!!.ccBtn.visibility = View.GONE
    }

    /**
     * Null clears the text and both ShareScreen archive fields; a date is formatted by
     * TimeUtility.formatDateOnlyToString and stored along with the Date.
     */
    fun setArchiveDate(archiveDate: Date?) {
        val selectedDate: String =
            if (archiveDate == null) "" else TimeUtility.formatDateOnlyToString(archiveDate.getTime())
        binding!!.archivePostDateTxt.text = selectedDate
        parentActivity.archiveTime = selectedDate
        parentActivity.archiveDateObj = archiveDate
    }

    /**
     * Company posts follow the company comment setting; team posts always get comments enabled
     * here.
     */
    fun updateCommentsVisibility() {
        // isHeaderTeamSelected false means the post is not going to a team.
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

    /**
     * Null clears the date label, the time label and all three ShareScreen schedule fields.
     */
    fun setScheduleDate(scheduleDate: Date?) {
        val selectedDate = if (scheduleDate == null) "" else TimeUtility.formatDateOnlyToString(scheduleDate.getTime())
        binding!!.dateScheduleTv.setText(selectedDate)
        parentActivity.scheduleDate = selectedDate

        // The time uses Engage.timeFormat in the device's default locale, unlike the
        // English-locale expiry date.
        val selectedTime = if (scheduleDate == null) "" else SimpleDateFormat(Engage.timeFormat).format(scheduleDate.getTime())
        parentActivity.scheduleTime = selectedTime

        binding!!.timeSelectionSchedule.text = selectedTime
        // The Date object is stored last, after both strings derived from it.
        parentActivity.scheduleDateObj = scheduleDate
    }

    /**
     * Handles the featured-image popup menu against the fragment passed in, which every case reads
     * with !!.
     */
    inner class MyMenuItemClickListener(var parentActivity: ShareScreen?, var instance : BlogSettingFragment?) :
        PopupMenu.OnMenuItemClickListener {

        override fun onMenuItemClick(item: MenuItem): Boolean {
            when (item.itemId) {
                // take a photo
                1 -> {
                    // fromCamera is set before the permission check so onRequestPermissionsResult
                    // can resume with the camera.
                    instance!!.fromCamera = true
                    // With permission the camera opens at once; otherwise the permission request
                    // runs and the camera opens from onRequestPermissionsResult.
                    if(PermissionUtil.checkCameraPermission(parentActivity)) {
                        instance!!.openCamera()
                    }else{
                        PermissionUtil.askCameraStatePermission(parentActivity)
                    }
                }
                // choose from gallery
                2 -> {
                    // Same pattern for the gallery with storage permission, with fromCamera false.
                    instance!!.fromCamera = false
                    if(PermissionUtil.checkStoragePermission(parentActivity)) {
                        instance!!.openGallery()
                    }else{
                        PermissionUtil.askStorageStatePermission(parentActivity)
                    }
                }
                // choose a GIF
                3 -> {
                    // The GIF picker opens without a permission check.
                    instance!!.openGIFPicker()
                }
                // remove the featured image
                4 -> {
                    // The stored path is cleared only when the user confirms in the dialog.
                    instance!!.showAlertDialog(
                        instance!!.getString(R.string.str_remove_feature_image_message), true
                    )
                }
            }
            // Returns false for every item.
            return false
        }
    }

}
