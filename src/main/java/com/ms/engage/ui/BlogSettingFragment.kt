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
import com.ms.engage.AppResources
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

@Suppress("DEPRECATION")
class BlogSettingFragment : Fragment(),
    View.OnClickListener, ColorDialog.OnColorSelectedListener, SelectProjectCallBack {

    private var _binding: ActivityBlogSettingBinding? = null
    /**
     * Throws if read while _binding is null, so use it only while the view binding is set.
     */
    private val binding: ActivityBlogSettingBinding
        get() = _binding!!
    var clickListenerRef: WeakReference<Any?>? = null
    var canSchedule: Boolean = false
    var canPostAnnouncement: Boolean = true
    private var teamAdmin: Boolean = false
    private var fromCamera: Boolean = false
    private var imageFile: File? = null
    private var tempFilePath: String? = null
    private var fileName: String? = null
    private var featuredImageSize: String? = null
    private var fontDrawable: FontDrawable? = null
    private var fromPostDetail: Boolean = false
    lateinit var parentActivity: ShareScreen
    var firstTimePostDraft: Boolean = false

    private var isGifSelected: Boolean = false
    private var isAlertScheduled: Boolean = false

    private var allowEditing: Boolean = true

    /**
     * Result launchers must be registered while the fragment is being constructed, before it
     * starts, so every launcher is a field initializer. The integer picks which result branch the
     * shared handler runs.
     */
    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        BlogSettingResultHandler(this, 2)
    )

    private val galleryLauncher2 = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        BlogSettingResultHandler(this, 3)
    )

    /**
     * Built on first access only, so the autocomplete is not created until it is used.
     */
    private val autoCompleteLazy = lazy(BlogSettingLazyInitializer(this, 0))

    private val ccAutoCompleteLazy = lazy(BlogSettingLazyInitializer(this, 1))

    private val attachmentLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        BlogSettingResultHandler(this, 4)
    )

    private val fileLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        BlogSettingResultHandler(this, 5)
    )

    private val cropLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        BlogSettingResultHandler(this, 6)
    )

    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        BlogSettingResultHandler(this, 0)
    )

    private val cameraLauncher2 = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        BlogSettingResultHandler(this, 1)
    )

    private fun openGIFPicker() {
        val intent = Intent(parentActivity, GifListActivity::class.java)
        intent.putExtra("fromShare", true)
        // These flags are set before launching so the activity sees them when it comes back from
        // the picker.
        parentActivity.isActivityPerformed = true
        parentActivity.isOverridePendingTransition = true
        // The GIF picker result is routed through cropLauncher, so it is handled by result branch
        // 6.
        cropLauncher.launch(intent)
        parentActivity.showAnimation(AppResources.anim.slide_in_up, AppResources.anim.stay)
    }

    // Once the image size is known, the view's height wraps its content
    private fun updateViewSize(view: SimpleDraweeView, info: ImageInfo?) {
        // With null info the view keeps its current size.
        if (info != null) {
            CommonHelper.applyAspectRatio(info.width, info.height, view).height = -2
        }
    }

    fun updateCommentsSection() {
        // Comments stay on only for a team post when the configuration allows them. Otherwise the
        // switch is unchecked and disabled, so comments cannot be turned on.
        if (parentActivity.isHeaderTeamSelected && ConfigurationCache.allowCommentsOnTeamPost) {
            binding.blogComment.isChecked = true
            binding.blogComment.isEnabled = true
            binding.commentsLayoutCard.show()
        } else {
            binding.blogComment.isChecked = false
            binding.blogComment.isEnabled = false
            binding.commentsLayoutCard.hide()
        }
    }

    fun showAnnouncementOptions() {
        binding.announcementLayout.show()
        binding.cardMusReadAck.show()
    }

    fun showAutoExpireInfo() {
        binding.autoExpireDescription.setText(R.string.str_alert_auto_expire_info)
        binding.cardAcknowledgmentAlert.show()
        binding.autoExpireDiv.hide()
        binding.cardMusReadAck.show()
        binding.announcementOpt.show()
    }

    fun setupCategoryAndColor() {
        if (Cache.selectedPostCategory.isEmpty()) {
            binding.categorySelected.text = getString(R.string.select_str)
            binding.categorySelected.setTextColor(
                ContextCompat.getColor(requireContext(), AppResources.color.grey_about)
            )
        } else {
            binding.categorySelected.text = String.format(
                getString(R.string.str_filter_selected),
                Cache.selectedPostCategory.size.toString()
            )
            binding.categorySelected.setTextColor(
                ContextCompat.getColor(requireContext(), AppResources.color.black_dark)
            )
        }
        binding.categoryLayout.setOnClickListener(ClickListener(this, 11))

        binding.colorIcon.setCardBackgroundColor(parentActivity.alertTextColor)
        binding.colorIcon.setOnClickListener(ClickListener(this, 12))
    }

    fun setupCustomLabel() {
        // With "ADMINS", team admins and team creators also qualify. With
        // "NETWORK_AND_INTRANET_ADMINS", only blog managers do. Any other value also lets anyone
        // creating a new post (post == null) qualify.
        val canManageCustomLabel = when {
            ConfigurationCache.showMustReadPostOption == "ADMINS" -> {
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
        // The label is offered for unscheduled posts when the configuration allows labels. An
        // existing post that already has a label keeps the editor even while scheduling or with
        // labels turned off, so the label can still be edited.
        if ((!canSchedule && canManageCustomLabel && ConfigurationCache.canPostCustomLabel) || (canManageCustomLabel && post != null && post.isCustomLabelSet)) {
            binding.customLabelLayout.show()
            MAThemeUtil.setThemeColorToTextInputLayout(
                requireContext(),
                binding.customLabelInput
            )
            MAThemeUtil.setTextViewThemeColor(binding.customLabelPreview)

            binding.customLabelTitle.text = (getString(R.string.str_label) + ":")

            if (post != null) {
                if (post.isCustomLabelSet) {
                    binding.customLabelSwitch.isChecked = true
                    binding.customLabelEditLayout.show()
                    parentActivity.isCustomLinkSet = true
                    parentActivity.customLinkTxt = post.customLabelTxt
                    binding.customLabelInput.editText?.setText(post.customLabelTxt)
                }
                // The highlight state is copied from any existing post, whether or not it has a
                // label.
                parentActivity.isPostHighLight = post.isPostHighlighted
            } else {
                binding.customLabelEditLayout.hide()
            }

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


    @SuppressLint("SetTextI18n")
    fun setupDeliveryMode() {
        // Defaults are filled only on first setup, so choices the user already made are kept.
        // Scheduled alerts get "web_mobile" in place of the popup and push modes.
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
            // Every default entry is "1", so the map size equals the selected count. For example,
            // an unscheduled alert without SMS has 5 entries and shows 5.
            binding.deliveryModeSelected.text = String.format(
                getString(R.string.str_filter_selected),
                parentActivity.deliveryModeList.size.toString()
            )
        } else {
            // After the user edits the modes, entries may hold values other than "1", so only "1"
            // values are counted. For example, {email=1, web_popup=0} shows 1.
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

        binding.deliveryLayout.setOnClickListener(ClickListener(this, 10))
    }

    fun showMustReadOptions() {
        binding.mustReadLayout.show()
        binding.cardMusReadAck.show()
    }


    companion object {
        const val TAG = "BlogSettingFragment"

        const val IMAGE: Int = 1
        /**
         * These constants are distinct codes from 1 to 4.
         */
        const val GALLARY: Int = 2
        const val GIF: Int = 3
        const val REMOVE: Int = 4

        @SuppressLint("StaticFieldLeak")
        fun getInstanceObj(): BlogSettingFragment = BlogSettingFragment()
    }

}
