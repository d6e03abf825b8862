package com.ms.engage.ui

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.imagepipeline.image.ImageInfo
import com.ms.engage.Cache.AppManager
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Engage
import com.ms.engage.EngageApp
import com.ms.engage.R
import com.ms.engage.databinding.ActivityBlogSettingBinding
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack
import com.ms.engage.utils.Constants
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.isShowing
import com.ms.engage.utils.show
import com.ms.engage.widget.FontDrawable
import com.ms.engage.widget.colorpicker.ColorDialog
import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale

class BlogSettingFragment: Fragment(), View.OnClickListener, ColorDialog.OnColorSelectedListener, SelectProjectCallBack {

    var _binding: ActivityBlogSettingBinding? = null
    var clickListenerRef: WeakReference<*>? = null
    var fontDrawable: FontDrawable? = null

    var tempFilePath: String? = null
    var featuredImageSize: String? = null
    var canPostAnnouncement = true
    var allowEditing = true
    var firstTimePostDraft = false
    var canSchedule = false
    var isGifSelected = false
    var isAlertScheduled = false
    var teamAdmin = false
    /**
     * LazyThreadSafetyMode.NONE skips synchronization, so this must only be read on the main
     * thread. The value is captured on first access, so reading it before _binding is set caches
     * null for good.
     */
    val ccAutoCompleteLazy = lazy(LazyThreadSafetyMode.NONE) { _binding?.ccAutoComplete }
    var fromPostDetail = false

    val fileLauncher = registerForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri -> if (uri != null) onUriPicked(uri) }

    val cropLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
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

    var imageFile: File? = null
    var fileName: String? = null

    val cameraLauncher =
        registerForActivityResult(
            ActivityResultContracts.TakePicture()
        ) { success ->
            if (success) {
                handleCamera()
            }
            else {
                // A cancelled or failed capture resets fromCamera so a later success is not
                // treated as coming from the camera.
                fromCamera = false
            }
        }

    val cameraLauncher2 =
        registerForActivityResult(
            ActivityResultContracts.TakePicture()
        ) { success ->
            if (success) {
                // Clearing the image to Uri.EMPTY before loading the file path forces a reload:
                // the capture overwrites the same tempFilePath, so an unchanged URI could
                // otherwise keep showing the previous picture.
                getBinding().featuredImage.setImageURI(Uri.EMPTY, getParentActivity())
                getBinding().featuredImage.setImageURI("file://" + tempFilePath, getParentActivity())
                getParentActivity().featuredImagePath = tempFilePath
                // A taken photo replaces any icon-style featured image; featuredImagePath and
                // iconProperties are kept mutually exclusive.
                getParentActivity().iconProperties = null
                getBinding().uploadImageBtn.setText(R.string.str_label_feature_image)
                getBinding().featuredIcon.hide()
                getBinding().featuredImage.show()

                handleCamera()
            }
        }

    var fromCamera = false

    fun setupViews(editMode: Boolean) {
        // -0x1 equals -1, the same bits as Color.WHITE (0xFFFFFFFF), used here as the unset
        // marker; a real white text colour would also be replaced by the default.
        if (getParentActivity().alertTextColor == -0x1) {
            if (isGifSelected) getParentActivity().alertTextColor = ContextCompat.getColor(requireContext(), R.color.init_color)
            else getParentActivity().alertTextColor = ContextCompat.getColor(requireContext(), R.color.red)
        }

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

        setupCustomLabel()

        if (getParentActivity().isAlertPost2) {
            getParentActivity().isHeaderTeamSelected = true
            getParentActivity().isTeamSelected = true
            // The team cache is emptied before the selector is built so chips from an earlier
            // screen are not shown again.
            MATeamsCache.projects.clear()
            setupTeamPeopleSelector(getBinding().autoCompleteTextView, getBinding().inputChipGroup)
            // The team to preselect is chosen in order: an explicit projectId, then ids already
            // selected, then the conversation of the post being edited. Only the projectId branch
            // checks isSecret to hide the CC button.
            if (getParentActivity().projectId != null) {
                getParentActivity().applyProjectSelection(getParentActivity().projectId)

                if (getParentActivity().selectedProject?.isSecret == true) getBinding().ccBtn.hide()
                else getBinding().ccBtn.show()
            }
            else if (getParentActivity().selectedProjectId.isNotEmpty()) {
                addProjectChip()
                getBinding().ccBtn.show()
            }
            else if (getParentActivity().post != null) {
                // conversation_id is stored as a string because selectedProjectId holds string
                // ids.
                getParentActivity().selectedProjectId.add(getParentActivity().post!!.conversation_id.toString())
                addProjectChip()
                getBinding().ccBtn.show()
            }
            showGuestUserAndSettingsIcon(getParentActivity().selectedProject)

            // When CC recipients are already present, the CC button is shown only if no fixed
            // projectId decided its visibility above.
            if (getParentActivity().selectedProjectCCId.isNotEmpty()) {
                if (getParentActivity().projectId == null) getBinding().ccBtn.show()
                enableUiForCcAutocomplete()
            }

            getBinding().audience.setOnClickListener(ClickListener(this, 2))
            updateAudienceVisibility()

            // This nested if/else without braces shows "edit feature image" whenever an icon, a
            // pending temp file or a saved featured image exists; only when all three are empty is
            // the label left as it is.
            if (getParentActivity().iconProperties.isNullOrEmpty()) if (tempFilePath.isNullOrEmpty()) {
                if (!getParentActivity().featuredImagePath.isNullOrEmpty()) {
                    // clickListenerRef is force-unwrapped and cast to BlogSettingFragment, so it
                    // must be set to this fragment before setupViews runs, or these lines throw.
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

            _binding!!.askRequiredPost.text = getString(R.string.str_act_required)
            _binding!!.ackMsgDesc.text = getString(R.string.str_act_required_dsc)
            _binding!!.seePreviewPost.text = getString(R.string.str_customize_msg)

            _binding!!.seePreviewPost.hide()

        } else {
            getBinding().teamLayout.hide()
            getBinding().audienceLayout.hide()
            getBinding().audience.hide()
        }
        // The same weakly held listener is attached to several views; if the reference has been
        // cleared, get() returns null and the views end up with no click listener.
        getBinding().announcementOpt.setOnClickListener(clickListenerRef!!.get() as View.OnClickListener?)
        getBinding().resetContainer.setOnClickListener(clickListenerRef!!.get() as View.OnClickListener?)
        getBinding().seePreviewPost.setOnClickListener(clickListenerRef!!.get() as View.OnClickListener?)

        var toEveryone = false
        val bundle: Bundle? = this.arguments
        if (bundle != null) {
            // Both branches read the same three keys; missing booleans default to false through
            // getBoolean.
            if (editMode) {
                toEveryone = bundle.getBoolean("toEveryone")
                teamAdmin = bundle.getBoolean("isTeamAdmin")
                canPostAnnouncement = bundle.getBoolean("canPostAnnouncement")
            } else {
                toEveryone = bundle.getBoolean("toEveryone")
                teamAdmin = bundle.getBoolean("isTeamAdmin")
                canPostAnnouncement = bundle.getBoolean("canPostAnnouncement")
            }
            if (bundle.containsKey("featuredImagePath")) {
                tempFilePath = bundle.getString("featuredImagePath")
                if (bundle.containsKey("filesize")) featuredImageSize = bundle.getString("filesize")
                // A featured image passed in arguments is loaded immediately, and filesize is read
                // only together with it.
                handleFileUri()
            }
            if (bundle.containsKey("fromPostDetail")) {
                fromPostDetail = bundle.getBoolean("fromPostDetail")
            }
            if (bundle.containsKey("isAlertPost")) {
                canSchedule = bundle.getBoolean("isAlertPost")
            }
            // Computed before canSchedule may be raised from the existing post below, so an alert
            // post being edited does not count as alert-scheduled here.
            isAlertScheduled = canSchedule && isGifSelected

            // Editing an existing alert post enables scheduling even when the arguments did not
            // ask for it.
            if (!canSchedule) {
                val postSuper = getParentActivity().post
                if (postSuper!=null && postSuper.isAlertPost) canSchedule = true
            }
            if (bundle.containsKey("isFirstTimePostDraft")) firstTimePostDraft = bundle.getBoolean("isFirstTimePostDraft")
        }

        if (!editMode) {

            getBinding().blogComment.isChecked = getParentActivity().commentsEnabled

            if (getParentActivity().mustRead) {
                getBinding().blogMustRead.setChecked(true);
                // "STD" is reset to an empty option before shouldAskMustRead runs, so the standard
                // acknowledgement is never kept as a stored choice.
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

            // Any option other than "N" is replaced by the expireOn value; this is overwritten
            // again by the expiry block further down.
            if (getParentActivity().expireOption != "N") getParentActivity().expireOption = getParentActivity().expireOn
            else getParentActivity().expireOption = "N"

            //If Announcment is On i.e getParentActivity().announcement is true, then blogAnnouncement.isChecked should be true

            if (getParentActivity().announcement) getBinding().blogAnnouncement.setChecked(getParentActivity().announcement)
            else getBinding().blogAnnouncement.setChecked(false)

            getBinding().postVoiceSwitch.isChecked = getParentActivity().isVoiceEnable

            // App type 7 uses its own visibility rules for must-read and announcement options;
            // every other type follows the branch below.
            if (EngageApp.getAppType() != 7) {
                if (!toEveryone) {
                    // showMustReadPostOption picks the audience: "ADMINS_AND_CREATORS" always
                    // shows must-read, "NETWORK_AND_INTRANET_ADMINS" needs canManageBlog, and any
                    // other value also accepts team admins.
                    if (ConfigurationCache.showMustReadPostOption.equals("ADMINS_AND_CREATORS")) {
                        getBinding().mustReadLayout.show()
                    } else if (ConfigurationCache.showMustReadPostOption.equals("NETWORK_AND_INTRANET_ADMINS")) {
                        if (canManageBlog()) getBinding().mustReadLayout.show()
                        else getBinding().mustReadLayout.hide()
                    } else if (!canManageBlog() && !teamAdmin) getBinding().mustReadLayout.hide()
                    else getBinding().mustReadLayout.show()

                    if (getBinding().blogMustRead.isChecked) {
                        if (!shouldAskMustRead()) getBinding().mustReadOpt.show()
                        // The acknowledgement check is cleared first and ticked again only for
                        // "ACK", so a stale tick does not carry over.
                        getBinding().askRequiredPostCheck.setChecked(false);
                        if (getParentActivity().mustReadAckOption.equals("ACK", ignoreCase = true)) {
                            if (!shouldAskMustRead()) getBinding().askRequiredPostCheck.setChecked(true);
                        }
                    } else {
                        if (shouldAskMustRead()) getBinding().mustReadOpt.hide()
                        getBinding().askRequiredPostCheck.setChecked(false);
                    }

                    if (Engage.isGuestUser) {
                        getBinding().announcementLayout.hide()
                        getBinding().announcementOpt.hide()
                    } else {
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
                    // Must-read options are never left visible when their parent layout is hidden.
                    if (!getBinding().mustReadLayout.isShowing) getBinding().mustReadOpt.hide()
                } else {
                    if (canManageBlog()) {
                        getBinding().mustReadLayout.show()
                        // The switch is forced off, so only the unchecked branch below runs for
                        // posts to everyone.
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
                if (toEveryone && !canManageBlog()) {
                    getBinding().mustReadLayout.hide()
                    if (shouldAskMustRead()) {
                        getBinding().mustReadOpt.hide()
                    }
                    getBinding().announcementLayout.hide()
                    getBinding().announcementOpt.hide()
                } else {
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
                    if (!canManageBlog() && !teamAdmin) getBinding().announcementLayout.hide()
                    else {
                        showAnnouncementOptions()
                        if (getBinding().blogAnnouncement.isChecked) getBinding().announcementOpt.show()
                        else getBinding().announcementOpt.hide()
                    }
                }
            }
        } else {
            // A new post starts from defaults: comments on, must-read and announcement off, and no
            // acknowledgement option.
            getParentActivity().mustReadAckOption = ""

            getBinding().blogComment.isChecked = true
            getBinding().blogMustRead.isChecked = false
            getBinding().blogAnnouncement.isChecked = false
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

        // Listeners are attached only after the switches are initialised, so setting their
        // starting values above does not trigger change handling.
        getBinding().askRequiredPostCheck.setOnCheckedChangeListener(CheckedChangeListener(this, 0))
        getBinding().blogComment.setOnCheckedChangeListener(CheckedChangeListener(this, 1))
        getBinding().blogMustRead.setOnCheckedChangeListener(CheckedChangeListener(this, 2))
        getBinding().blogAnnouncement.setOnCheckedChangeListener(CheckedChangeListener(this, 3))
        getBinding().postVoiceSwitch.setOnCheckedChangeListener(CheckedChangeListener(this, 4))

        // Scheduled or alert posts never show the announcement section, and neither do users who
        // can neither manage the blog nor post announcements.
        getBinding().announcementLayout.visibility = if (canSchedule || (!canManageBlog() && !canPostAnnouncement)) View.GONE else View.VISIBLE

        if (getParentActivity().isSchedule) {
            updatePublishButton(true)
            getBinding().schedulePostSwitch.setChecked(true);
        }

        if (getParentActivity().expireOnDate != null) {
            // Locale.ENGLISH keeps month and day names stable for the expireOn value sent on; only
            // the displayed text gets the time-zone name appended.
            val formatter = SimpleDateFormat(Engage.dateFormat, Locale.ENGLISH)
            val expiryDateString = formatter.format(getParentActivity().expireOnDate)
            val expireDateString = expiryDateString + (" " + TimeUtility.getTimeZoneObjectDisplayName())
            getBinding().expireDate.text = expireDateString
            getParentActivity().expireOn = expiryDateString

            // An edited post keeps its own expire option; otherwise "C" means a date with no day
            // count and "D" means a day count.
            getParentActivity().expireOption = if (getParentActivity().post != null) getParentActivity().post!!.expireOption
                else if (getParentActivity().expireDays == null) "C" else "D"
        } else {

            // With no expiry date the option is "N" and the label reads NEVER.
            getParentActivity().expireOn = Constants.NEVER

            getParentActivity().expireOption = "N"
            getBinding().expireDate.text = "NEVER"
        }

        if (!ConfigurationCache.allowCommentOnCompanyPost) {
            updateCommentsVisibility()
        }
        if (!ConfigurationCache.allowCommentsOnTeamPost) {
            updateCommentsSection()
        }

        if (ConfigurationCache.textToSpeechConfig) getBinding().cardVoiceSetting.show()
        else getBinding().cardVoiceSetting.hide()

        if (Utility.isServerVersion14_4(requireContext()) && allowEditing) {
            getBinding().archivePostLayout.show()
            setupArchiveOptions()
            getBinding().categoryLayout.show()
            setupCategoryAndColor()
        } else {
            getBinding().archivePostLayout.hide()
            getBinding().categoryLayout.hide()
        }
        // This overrides the archive visibility set above: the server version alone decides it in
        // the end.
        if (!Utility.isServerVersion15_6(context)) getBinding().archivePostLayout.show()
        else getBinding().archivePostLayout.hide()
        if (Utility.isServerVersion15_7(context) && AppManager.isMangoHashTag && !canSchedule) {
            getBinding().postHashtagLayout.show()
            refreshHashtagLabel()
        }
        else {
            getBinding().postHashtagLayout.hide()
        }
        setupDeliveryMode()

        // Featured image
        if (Utility.isServerVersion15_1(getParentActivity())) {
            getBinding().featuredDetailsLayout.show()
            getBinding().uploadImageBtn.setOnClickListener(clickListenerRef!!.get() as View.OnClickListener?)
            val hierarchy: GenericDraweeHierarchy = getBinding().featuredImage.getHierarchy() as GenericDraweeHierarchy
            hierarchy.setPlaceholderImage(fontDrawable)
            if (getParentActivity().featuredImagePath.isNullOrEmpty().not()) {
                getBinding().picProgressBar.show()
                resizeFeaturedImage()
                // GIFs need a controller with autoplay and a listener to hide the progress bar
                // once loading ends; static images load directly and hide it straight away.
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

            } else if (getParentActivity().iconProperties.isNullOrEmpty().not()) {

                // iconProperties is expected as "text:background:color", for example
                // "ic_star:#FFFFFF:#000000". Fewer than three parts throws an index error, and
                // invalid colours make parseColor throw.
                val arr = getParentActivity().iconProperties!!.split(":").toTypedArray()
                val txt = arr[0]
                val bg = arr[1]
                val color = arr[2]


                getBinding().featuredIcon.show()
                getBinding().featuredImage.hide()
                getBinding().featuredIcon.setBackgroundColor(Color.parseColor(bg))
                getBinding().featuredIcon.setTextColor(Color.parseColor(color))
                getBinding().featuredIcon.setText(Utility.getStringResourceByName(requireContext(), txt))

                getBinding().featuredImage.setImageURI(Uri.EMPTY, getParentActivity())
            } else {
                getBinding().featuredImage.show()
                getBinding().featuredIcon.hide()
                getBinding().featuredImage.setImageURI(Uri.EMPTY, getParentActivity())
            }
            if (getParentActivity().postContainsVideo || getParentActivity().post?.isPostContainsVideo == true) {
                getBinding().featureImagePlayBtn.root.show() // Show for video post
                getBinding().featureImagePlayBtn.playBtnTextView.setTextSize(30f)
            } else getBinding().featureImagePlayBtn.root.hide()
        } else getBinding().featuredDetailsLayout.hide()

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
                // The tag records the send-now label so other code can tell an immediate alert
                // from a scheduled one.
                getBinding().publishPostBtn.tag = R.string.str_send_alert_now
            }
            getBinding().deliveryLayout.show()
            getBinding().colorLayout.show()

            resetBlogOptions()

            setupScheduleOptions()
        }

        // First-time drafts hide the main settings and show only the audience, with the header
        // renamed to save as draft.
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
            // The delivery mode JSON is built only for schedulable alert drafts, because the main
            // content holding those controls stays hidden.
            if (canSchedule) getParentActivity().buildDeliveryModeJson()
        }

        if (KUtility.isSocialAdvocacyModuleEnabled(requireContext()) && !isAlertScheduled) {
            setupSocialAdvocacy()
        }

        // Non-alert posts relabel the publish button "Next", overriding any earlier label,
        // including the draft label.
        if (canSchedule) getBinding().categoryCard.hide()
        else getBinding().publishPostBtn.setText(R.string.str_next)
    }
}
