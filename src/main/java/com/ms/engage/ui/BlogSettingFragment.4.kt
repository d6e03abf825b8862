package com.ms.engage.ui

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.ms.engage.R
import com.ms.engage.databinding.ActivityBlogSettingBinding
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack
import com.ms.engage.utils.Constants
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.PermissionUtil
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.isShowing
import com.ms.engage.utils.show
import com.ms.engage.widget.FontDrawable
import com.ms.engage.widget.colorpicker.ColorDialog
import java.lang.ref.WeakReference
import java.util.ArrayList

@StabilityInferred(parameters = 0)
class BlogSettingFragment : Fragment(), View.OnClickListener, ColorDialog.OnColorSelectedListener,
    SelectProjectCallBack {

    private var canSchedule = false
    private var isAlertScheduled = false
    private var binding: ActivityBlogSettingBinding? = null
    private var allowEditing: Boolean = true
    private var fromPostDetail = false

    private lateinit var galleryLauncher2: ActivityResultLauncher<Intent>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentActivity = requireActivity() as ShareScreen

        if(parentActivity.headerBar != null) {
            parentActivity.headerBar.setActivityName(getString(R.string.settings_str),parentActivity,true,false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ActivityBlogSettingBinding.inflate(inflater, container, false)
        allowEditing = resources.getBoolean(R.bool.new144features)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Holds this fragment weakly, so the reference does not keep a destroyed fragment alive.
        clickListenerRef = WeakReference(this)

        // isGifSelected must be set before setupViews and the publish handling, because both
        // branch on it.
        isGifSelected = Utility.isServerVersion17_1(requireContext())
        setupViews(false)

        // Servers older than 13.2 get neither scheduling nor voice settings.
        if(!Utility.isServerVersion13_2(requireContext())){
            binding!!.schedulePostParent.hide()
            binding!!.cardVoiceSetting.hide()
        }

        if(Utility.isServerVersion15_2(requireContext())) {
            binding!!.publishPostBtn.show()
            MAThemeUtil.setButtonBackgroundColor(binding!!.publishPostBtn, requireContext())
            binding!!.publishPostBtn.setTextColor(MAThemeUtil.getButtonTextColor(requireContext()))
            binding!!.publishPostBtn.setOnClickListener(this)
        }
        else
            binding!!.publishPostBtn.hide()

        // The announcement option shows only when isGifSelected and the parent screen allows
        // must-read; otherwise its visibility is left unchanged.
        if(isGifSelected){
            if(parentActivity.mustRead){
                binding!!.announcementOpt.show()
            }
        }

        if(isAlertScheduled){
            MAThemeUtil.setThemeColorToTextInputLayout(requireContext(),
                binding!!.labelTextInputLayout)
            MAThemeUtil.setSwitchColor(binding!!.alertAcknowledgementRequiredSwitch)
            showAutoExpireInfo()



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

                // The parent's label always mirrors the field, so an empty field clears
                // ackButtonLabel and shows the validation error at once.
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

            // The watcher is registered before this setText, so restoring the saved label also
            // runs the empty check and can show the error right away.
            binding!!.acknowledgementEditText.setText(parentActivity.ackButtonLabel)
            binding!!.acknowledgementEditText.setOnTouchListener(ComposeTouchListener(binding!!, 5))
            Utility.hideKeyboard(requireActivity())
            binding!!.acknowledgementEditText.onFocusChangeListener =
                FocusChangeListener(binding!!, 0)
            // In this mode the publish button reads "Next" rather than publish.
            binding!!.publishPostBtn.setText(R.string.str_next)

            binding!!.root.viewTreeObserver.addOnGlobalLayoutListener(ActivityLayoutListener(binding!!, 1))
        }

    }


    private lateinit var galleryLauncher: ActivityResultLauncher<Intent>
    private lateinit var cameraLauncher: ActivityResultLauncher<Intent>

    private var clickListenerRef: WeakReference<BlogSettingFragment>? = null
    private var tempFilePath: String? = null
    private var featuredImageSize: String? = null
    private var fontDrawable: FontDrawable? = null
    private var isGifSelected: Boolean = false
    lateinit var parentActivity: ShareScreen
    private var fromCamera = false


    override fun onClick(v: View) {
        when (v.id) {
            binding!!.announcementOpt.id -> {
                // Any option other than "D" drops expireDays, so the dialog does not open with a
                // stale day count.
                if (parentActivity.expireOption != "D") {
                    parentActivity.expireDays = null
                }

                KUtility.showAutoExpireDialog(
                    parentActivity,
                    parentActivity.expireOption,
                    parentActivity.expireOnDate,
                    parentActivity.expireDays,
                    AutoExpireCallback { expireOption, expireOn, expireDays, expireDateMs ->
                        parentActivity.setAutoExpiryConfig(expireOption, expireOn, expireDays, expireDateMs)
                        // Refreshes the summary only after the parent has stored the new config,
                        // so it shows what was just chosen.
                        showAutoExpireInfo()
                    })
            }

            R.id.reset_container -> {
                setupViews(true)
                // Once the defaults are restored there is nothing left to reset, so the reset
                // control is hidden.
                binding!!.resetContainer.hide()

            }

            R.id.see_preview_post ->{
                val intent = Intent(parentActivity, PostPreview::class.java)
                intent.putExtra(Constants.ANNOUNCEMENT, binding!!.blogAnnouncement.isChecked)
                intent.putExtra(Constants.MUST_READ, binding!!.blogMustRead.isChecked)
                parentActivity.isActivityPerformed = true
                // Alert posts open the preview for a result through galleryLauncher; other posts
                // just start it.
                if(parentActivity.isAlertPost2) {
                    intent.putExtra("title", parentActivity.ackTitle)
                    intent.putExtra("msg", parentActivity.ackMsg)
                    galleryLauncher.launch(intent)
                }else{
                    startActivity(intent)
                }
            }

            R.id.uploadImageBtn -> showPopupMenu(binding!!.uploadImageBtn)
            binding!!.publishPostBtn.id -> {

                // Every publish tap clears the pending schedule flag and copies the header team
                // choice before any branch runs.
                parentActivity.hasPendingSchedule = false

                parentActivity.isTeamSelected = parentActivity.isHeaderTeamSelected

                // The custom link state is copied before the early returns, so each path sees the
                // current switch and text; a missing edit text gives an empty string.
                parentActivity.isCustomLinkSet=binding!!.customLabelSwitch.isChecked
                parentActivity.customLinkTxt=binding!!.customLabelInput.editText?.text?.toString() ?:""
                // When the character limit is enforced, publishing always goes through team
                // selection and skips the checks below.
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

                // The keyboard is hidden only on paths that stay on this screen to validate or
                // publish.
                Utility.hideKeyboard(requireActivity())

                if (canSchedule) {


                    if (isGifSelected){
                        // An empty acknowledgement label stops publishing, marks the field,
                        // focuses it and shows a toast.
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
                        showPublishDialog(true)
                        return
                    }
                    else if(Utility.isServerVersion16_2(requireContext()) && parentActivity.post?.isDraft == false && !parentActivity.isSchedule){
                        showPublishDialog(false)
                        return
                    }
                } else {
                    parentActivity.validateAndPublish()
                }
            }
        }
    }

    /**
     * Unchecks both switches as well as hiding them, so hidden options send no stale values.
     */
    fun resetBlogOptions() {
        binding!!.categoryLayout.hide()
        binding!!.mustReadLayout.hide()
        binding!!.mustReadOpt.hide()
        binding!!.mustReadLayout.hide()
        binding!!.announcementOpt.hide()
        binding!!.blogMustRead.isChecked = false
        binding!!.blogAnnouncement.isChecked = false
        binding!!.cardMusReadAck.hide()
    }

    fun hideAnnouncementViews() {
        binding!!.announcementLayout.hide()
        binding!!.announcementOpt.hide()
        binding!!.blogAnnouncement.isChecked = false
        // The must-read acknowledgement card stays visible while either must-read view is showing.
        if (!binding!!.mustReadLayout.isShowing() && !binding!!.mustReadOpt.isShowing()) {
            binding!!.cardMusReadAck.hide()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding with the view, so the binding!! calls must not run after this
        // point.
        binding = null
    }


    @Deprecated("Deprecated in Java")
    public override fun onRequestPermissionsResult(requestCode: Int,
                                                   permissions: Array<String>, grantResults: IntArray) {
        // Request 1000: a permission that wants a rationale, or one still denied, stops the flow,
        // and the denied case sends the user to the settings dialog. Any other request code skips
        // straight to opening the picker.
        if (requestCode == 1000) { // run time permissions
            for (i in permissions.indices) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(parentActivity,
                        permissions[i])
                ) {
                    return
                } else {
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
        // fromCamera picks whether the camera or the gallery opens after permissions are handled.
        if(fromCamera) {
            openCamera()
        } else {
            openGallery()
        }
    }

    fun openGallery() {
        // The gallery opens only when external storage is mounted, compared without regard to
        // case; otherwise a header toast is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED, true)) {
            val intent = Intent(this.parentActivity, CustomGalleryActivity::class.java).apply {
                putExtra("mediaType", "image")
                putExtra("fromPostFeatureImage", true)
                // Starts with an empty selection list, so no image is pre-selected.
                putExtra("selected_list", ArrayList<String>())
            }
            parentActivity.isActivityPerformed = true
            intent.action = "mangoapps.ACTION_PICK"
            galleryLauncher2.launch(intent)
            UiUtility.startActivityTransitionFromBottom(parentActivity)
        } else {
            Utility.showHeaderToast(parentActivity,
                getString(R.string.sdcard_not_mounted_str),
                1)
        }
    }



    override fun onColorSelected(newColor: Int, tag: String?) {
        // The chosen color is stored on the parent screen and also shown on the color card.
        parentActivity.alertTextColor = newColor
        binding!!.colorIcon.setCardBackgroundColor(newColor)
    }


}
