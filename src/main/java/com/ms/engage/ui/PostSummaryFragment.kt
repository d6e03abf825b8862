/*
 * Shows a read-only summary of the post being composed in the host ShareScreen, just before it is
 * published or scheduled. onAttach stores the host activity in parentActivity, and onViewCreated
 * then reads that activity's composition state (audience, must read, announcement, schedule,
 * expiry, alert delivery modes, featured image, custom label, highlight, post-as) and sets each
 * summary row to a tick or cross icon, a text, or a hidden state. Server-version checks, the
 * user's admin rights and ConfigurationCache settings decide which sections appear at all. Clicks
 * and switch changes go to PostSummaryClickListener and PostSummaryCheckedListener, each tagged
 * with a numeric code. The notify text box gets a MentionPickerAdapter that is also stored back on
 * the activity.
 */
package com.ms.engage.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Cache.Project
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.databinding.ReviewPostFragmentBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.utils.toHtml
import com.ms.engage.widget.FontDrawable
import com.ms.engage.widget.TextAwesome
import com.ms.engage.widget.TextDrawable
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale
import ms.imfusion.model.MConversation

/**
 * Instances come from getInstance without arguments, so the caller must set an arguments Bundle
 * before the view is created, because isProjectFeed is read from it with a non-null assertion.
 */
class PostSummaryFragment : Fragment() {

    /**
     * Set in onViewCreated and read only to resolve strings for the expiry texts.
     */
    private var weakSelf: WeakReference<PostSummaryFragment>? = null
    private var _binding: ReviewPostFragmentBinding? = null
    /**
     * Throws if read before onCreateView has inflated the layout into _binding.
     */
    val binding: ReviewPostFragmentBinding
        get() = _binding!!
    var isProjectFeed: Boolean = false
    lateinit var parentActivity: ShareScreen
    /**
     * Starts as true, but onViewCreated replaces it with the "canPostAnnouncement" argument, which
     * falls back to false when missing. When true, the announcement row is shown even to users who
     * are not domain or intranet admins.
     */
    var canPostAnnouncement: Boolean = true
    /**
     * Cached once per view creation. When true, the expiry text moves from under the announcement
     * row into the separate auto-expiry row, and alert posts get their own section.
     */
    var isServerVersion17_1: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host is not a ShareScreen. Because parentActivity is lateinit,
        // every later method relies on this having run first.
        parentActivity = activity as ShareScreen
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root view to the
        // container itself.
        _binding = ReviewPostFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        weakSelf = WeakReference<PostSummaryFragment>(this)
        // Evaluated before any section is built, since both the announcement block and the
        // auto-expiry block branch on it.
        isServerVersion17_1 = Utility.isServerVersion17_1(requireContext())
        isProjectFeed = arguments?.getBoolean("isProjectFeed", false)!!
        canPostAnnouncement = arguments?.getBoolean("canPostAnnouncement", false) ?: false

        MAThemeUtil.setButtonBackgroundColor(binding.publishPostBtn, requireContext())
        // The audience falls back to the whole company unless a team is selected and
        // attachmentList has at least one item. In that case the first item is cast to Project and
        // its name follows the "to teams" label.
        if (!parentActivity.isTeamSelected || parentActivity.attachmentList == null || parentActivity.attachmentList.isEmpty()) {
            binding.postAudienceName.text = getString(R.string.str_entire_company)
        } else {
            binding.postAudienceName.text =
                "${getString(R.string.str_to_teams)} ${(parentActivity.attachmentList[0] as Project).name}"
            if (parentActivity.ccTeamIds != null && parentActivity.ccTeamIds.isNotEmpty()) {
                // count starts as a single space, so the first found team name is appended right
                // after it and each later one is joined with ", ". For example, cached teams A and
                // B give " A, B". Ids not found in MATeamsCache are skipped silently.
                var count = " "
                parentActivity.ccTeamIds.forEachIndexed { index, projectId ->
                    MATeamsCache.getProject(projectId)?.let { project: MConversation ->
                        count =
                            if (count != " ") "$count, ${project.name}"
                            else "$count${project.name}"
                    }
                }
                // No separator is added here; the leading space in count provides it.
                binding.ccAudienceName.text = "${getString(R.string.str_cc_teams)}$count"
                binding.ccAudienceName.show()
            }
        }

        // Comments
        if (parentActivity.commentsEnabled)
            binding.commentTick.setTickIcon()
        else
            binding.commentTick.setCrossIcon()

        // Must Read
        if (parentActivity.mustRead) {
            binding.mustReadTick.setTickIcon()
            // The comparison ignores case, so "ack" and "Ack" also switch the label text and show
            // the acknowledgement row.
            if (parentActivity.mustReadAckOption.equals("ACK", true)) {
                binding.markItAsMustReadText.text = getString(R.string.str_mark_must_read)
                binding.acknowledgementRequired.show()
            }
        } else {
            binding.mustReadTick.setCrossIcon()
        }

        // Announcement
        if (parentActivity.announcement) {
            binding.announcementTick.setTickIcon()
            // Only older servers show the expiry under the announcement row. On 17.1 servers the
            // auto-expiry block further down builds this text instead.
            if (!isServerVersion17_1) {
                // Option "C" shows a fixed end date from expireOnDate, and "D" fills
                // str_auto_expires with expireDays. Any other option yields an empty string, which
                // leaves announcementExpiry in its layout state.
                val announcementExpiry =
                    if (parentActivity.expireOption == "C")
                        getString(R.string.str_auto_expiry_on) + " " + TimeUtility.formatTimeOfByUserDate(
                            parentActivity.expireOnDate.time
                        )
                    else if (parentActivity.expireOption == "D")
                        // weakSelf points to this same fragment, because it was set at the top of
                        // onViewCreated.
                        weakSelf!!.get()!!.getString(R.string.str_auto_expires)
                            .format(parentActivity.expireDays)
                    else
                        ""
                if (announcementExpiry.isNotEmpty()) {
                    binding.announcementExpiry.text = announcementExpiry
                    binding.announcementExpiry.show()
                }
            }
        } else {
            binding.announcementTick.setCrossIcon()
            binding.announcementExpiry.hide()
        }

        // Voice Enabled
        if (parentActivity.isVoiceEnable)
            binding.voiceEnabledTick.setTickIcon()
        else
            binding.voiceEnabledTick.setCrossIcon()

        // Social advocacy
        if (KUtility.isSocialAdvocacyModuleEnabled(requireContext())) {
            binding.socialAdvocacyLayout.show()
            binding.socialAdvocacyTitle.show()
            binding.linkTo.show()
            // Page 0 gets the "link post" wording, and any other page gets the "custom link"
            // wording. The link row is hidden again below when social advocacy is off for this
            // post.
            if (parentActivity.lastPageNumber == 0)
                binding.linkTo.text = getString(R.string.str_link_post)
            else
                binding.linkTo.text = getString(R.string.str_link_custom_link)
            if (parentActivity.isSocialAdvocacyEnabled) binding.socialAdvocacyTick.setTickIcon() else {
                binding.socialAdvocacyTick.setCrossIcon()
                binding.linkTo.hide()
            }
        }

        // The length counts the plain text taken from the message span. The AI row stays hidden in
        // both branches. Only a message of 200 or more characters gets a checked listener with
        // code 0.
        if (UiUtility.getTextFromSpan(parentActivity.messageInput.text).length < 200)
            binding.layoutAi.hide()
        else {
            binding.layoutAi.hide()
            binding.aiBasedPostSwitch.setOnCheckedChangeListener(PostSummaryCheckedListener(this, 0))
        }

        // Notify team
        if (Utility.isServerVersion16_2(requireActivity())) {
            if (TextUtils.isEmpty(parentActivity.postId) || (parentActivity.post != null && (parentActivity.post.isDraft || parentActivity.post.isScheduled))) {
                binding.layoutNotifyTeam.hide()
            } else {
                // The click listener uses code 0 and the switch listener uses code 1. The
                // alert-post block later gives the same switch code 2.
                if (parentActivity.isTeamSelected && !TextUtils.isEmpty(parentActivity.postId) && parentActivity.attachmentList != null && !parentActivity.attachmentList.isEmpty()) {
                    binding.layoutNotifyTeam.show()
                    binding.notifyTextView.text = String.format(
                        getString(R.string.str_notify_all),
                        (parentActivity.attachmentList[0] as Project).name
                    )
                    binding.notifyTextView.setOnClickListener(
                        PostSummaryClickListener(this, 0)
                    )
                    binding.notifyTeamBasedSwitch.setOnCheckedChangeListener(
                        PostSummaryCheckedListener(this, 1)
                    )
                }
            }
        }

        /*mention setup*/
        val userList = ArrayList<EngageUser>()
        // The adapter starts with an empty user list and is also stored on parentActivity, so the
        // activity works with the same instance that is bound to notifyDesc.
        parentActivity.mentionPickerAdapter = MentionPickerAdapter(
            requireContext(),
            userList,
            R.layout.mention_item_layout,
            binding.notifyDesc,
            parentActivity,
            binding.notifyDesc.clickListener
        )
        binding.notifyDesc.setAdapter(parentActivity.mentionPickerAdapter)

        // setPadding takes pixel values, so these offsets do not scale with screen density.
        binding.notifyDesc.setPadding(0, 14, 8, 8)
        // Code 13 tells ComposeTouchListener which view the touch came from.
        binding.notifyDesc.setOnTouchListener(ComposeTouchListener(this, 13))
        MAThemeUtil.setSwitchColor(binding.notifyTeamBasedSwitch)
        MAThemeUtil.setSwitchColor(binding.aiBasedPostSwitch)

        // The featured image and its progress bar are looked up by id on the inflated view instead
        // of through binding.
        val placeholderImage = requireView().findViewById<SimpleDraweeView>(R.id.featuredImage)
        val picProgress = requireView().findViewById<View>(R.id.picProgressBar)
        val hierarchy = placeholderImage.hierarchy as GenericDraweeHierarchy

        // A non-empty featuredImagePath shows the image and hides the text tile. Otherwise a text
        // tile is built from the post's icon properties or from its title.
        if (!parentActivity.featuredImagePath.isNullOrEmpty()) {
            picProgress.show()
            // The suffix test is case-sensitive and does not check for a dot. GIFs go through a
            // controller with autoplay so the animation runs. The listener resizes the view on the
            // intermediate and final images and hides the progress bar on the final image or on
            // failure.
            if (parentActivity.featuredImagePath.endsWith("gif")) {
                val listener = object : BaseControllerListener<ImageInfo>() {
                    override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {
                        updateViewSize(placeholderImage, imageInfo)
                    }

                    override fun onFinalImageSet(
                        id: String?,
                        imageInfo: ImageInfo?,
                        animatable: Animatable?
                    ) {
                        updateViewSize(placeholderImage, imageInfo)
                        picProgress.hide()
                    }

                    override fun onFailure(id: String?, throwable: Throwable?) {
                        picProgress.hide()
                    }
                }
                val controller = (Fresco.newDraweeControllerBuilder()
                    .setUri(parentActivity.featuredImagePath)
                    .setAutoPlayAnimations(true))
                    .setControllerListener(listener)
                    .build()
                // Sets the view's own hierarchy back on it before the new controller is attached.
                placeholderImage.hierarchy = hierarchy
                placeholderImage.controller = controller
            } else {
                // Static images use parentActivity as the caller context. The progress bar is
                // hidden right after the request is made, not when the image finishes loading.
                placeholderImage.setImageURI(
                    Uri.parse(parentActivity.featuredImagePath),
                    parentActivity
                )
                picProgress.hide()
            }
            placeholderImage.show()
            binding.postTileTextView.hide()
        } else {
            if (!parentActivity.feed2.iconProperties.isNullOrEmpty()) {
                try {
                    // The value is split at ':'. Part 0 names the font and the string resource for
                    // the tile text, part 1 is the background colour and part 2 is the text
                    // colour. Fewer parts or a bad colour throw, and the exception is caught and
                    // printed. The tile then keeps whatever styling was applied before the
                    // failure.
                    val properties = parentActivity.feed2.iconProperties.split(":")
                    binding.postTileTextView.setBackgroundColor(
                        Color.parseColor(
                            properties[1]
                        )
                    )
                    binding.postTileTextView.setTextColor(Color.parseColor(properties[2]))
                    binding.postTileTextView.typeface = TextDrawable.getFont(context, properties[0])
                    binding.postTileTextView.text =
                        Utility.getStringResourceByName(context, properties[0])
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                placeholderImage.hide()
                binding.postTileTextView.show()
            } else {
                // The title is read straight from the activity's compose_title field.
                val compose_title_textview =
                    parentActivity.findViewById<EditText>(R.id.compose_title)
                val postTitle = compose_title_textview.getText()
                binding.postTileTextView.text = postTitle.toString()
                // The background colour comes from the lowercase first character of the title. An
                // empty title throws on [0], and the catch then applies a fixed colour.
                try {
                    binding.postTileTextView.setBackgroundColor(
                        Color.parseColor(
                            Utility.getPostColorOfChar(
                                postTitle.toString().lowercase()[0]
                            )
                        )
                    )
                } catch (e: Exception) {
                    binding.postTileTextView.setBackgroundColor(Color.parseColor("#16a085"))
                }
                binding.postTileTextView.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.white
                    )
                )
                // The textSize setter uses sp units.
                binding.postTileTextView.textSize = 20f
                placeholderImage.hide()
                binding.postTileTextView.show()
            }
        }

        if (parentActivity.postContainsVideo) {
            binding.featureImagePlayBtn.root.show()
            binding.featureImagePlayBtn.playBtnTextView.textSize = 30f
        } else
            binding.featureImagePlayBtn.root.hide()

        // Schedule
        if (parentActivity.isSchedule) {
            // This text may be replaced later, because the alert-post block sets its own button
            // text.
            binding.publishPostBtn.text = getString(R.string.str_schedule_feature_post)
            binding.scheduleTick.setTickIcon()
            binding.scheduleDate.text =
                TimeUtility.formatTimeOfFeedToString(parentActivity.scheduleDateObj.time)
            binding.scheduleDate.show()
        } else {
            binding.scheduleTick.setCrossIcon()
            binding.scheduleDate.hide()
        }

        // Code 1 marks this as the publish action for PostSummaryClickListener.
        binding.publishPostBtn.setOnClickListener(PostSummaryClickListener(this, 1))

        // Story settings are hidden.
        binding.storySetingsLabel.hide()
        binding.storySettingCard.hide()
        binding.storyBannerLayout.hide()

        // Auto Expiry
        if (Engage.isGuestUser) {
            binding.autoExpiryLayout.hide()
            binding.divAutoExpiry.hide()
        } else if (isServerVersion17_1 && !parentActivity.expireOption.equals("N")) {
            // Hidden here so the expiry is not shown twice, since on 17.1 servers it lives in the
            // auto-expiry row.
            binding.announcementExpiry.hide()
            if (parentActivity.announcement || parentActivity.mustRead || parentActivity.isAlertPost) {
                binding.autoExpiryTick.setTickIcon()
                binding.autoExpiryLayout.show()
                binding.divAutoExpiry.show()
                // For option "C", the date is formatted with Engage.dateFormat in an English
                // locale and the time zone display name is appended. For option "D", a value of 1
                // uses the singular str_day inside the format. Any other count, for example 5,
                // fills the format with 5 and then appends a space and str_days.
                val autoExpiryPost =
                    if (parentActivity.expireOption == "C") {
                        val formattedDate = SimpleDateFormat(Engage.dateFormat, Locale.ENGLISH)
                            .format(parentActivity.expireOnDate)
                        "${
                            getString(R.string.str_auto_expire_on)
                                .format(formattedDate)
                        } ${TimeUtility.getTimeZoneObjectDisplayName()}"
                    } else if (parentActivity.expireOption == "D" &&
                        parentActivity.expireDays != null
                    ) {
                        if (parentActivity.expireDays.toInt() == 1) {
                            weakSelf!!.get()!!.getString(R.string.str_auto_expire_after).format(
                                getString(R.string.str_day)
                            )
                        } else {
                            "${
                                weakSelf!!.get()!!.getString(R.string.str_auto_expire_after)
                                    .format(parentActivity.expireDays)
                            } ${getString(R.string.str_days)}"
                        }
                    } else
                        ""
                if (autoExpiryPost.isNotEmpty()) {
                    binding.autoExpiry.text = autoExpiryPost
                    binding.autoExpiry.show()
                }
            }
        } else {
            binding.autoExpiryLayout.hide()
            binding.divAutoExpiry.hide()
        }
        // This runs after the must-read row has been set up. Depending on the configured must-read
        // option and the user's rights, it can hide the whole section.
        updateMustReadOptions()

        // TTS
        if (ConfigurationCache.textToSpeechConfig)
            binding.voiceEnabledLayout.show()
        else
            binding.voiceEnabledLayout.hide()

        // The announcement row is offered only for non-alert posts, and only to domain admins,
        // intranet admins or when canPostAnnouncement is true.
        if (!parentActivity.isAlertPost && (Utility.isDomainAdmin(context) || Utility.isIntranetAdmin(context) || canPostAnnouncement))
            binding.announcementLayout.show()
        else
            binding.announcementLayout.hide()
        // Alert posts on 17.1 servers replace the must-read and social-advocacy sections with
        // acknowledgement, notify and delivery-mode rows. They also overwrite the publish button
        // text chosen earlier.
        if (isServerVersion17_1 && parentActivity.isAlertPost) {
            binding.alertNote.show()
            binding.alertAcknowledgmentRequiredLayout.show()
            binding.alertAcknowledgmentTick.setTickIcon()
            binding.acknowledgementRequiredDiv.show()
            binding.socialAdvocacyTitle.hide()
            binding.socialAdvocacyLayout.hide()
            hideMustReadSection()

            // Editing an existing alert that is neither a draft nor scheduled shows the notify
            // switch with code 2 and the edit wording. A scheduled alert gets the schedule
            // wording, and any other alert gets the send-now wording.
            if (!TextUtils.isEmpty(parentActivity.postId) && (parentActivity.post == null || !parentActivity.post.isDraft) && (parentActivity.post == null || !parentActivity.post.isScheduled)) {
                binding.layoutNotifyTeam.show()
                binding.notifyTeamBasedSwitch.setOnCheckedChangeListener(
                    PostSummaryCheckedListener(this, 2)
                )
                binding.alertNotifyInfo.show()
                binding.publishPostBtn.setText(R.string.str_alert_edit_publish_text)
            } else if (parentActivity.isSchedule)
                binding.publishPostBtn.setText(R.string.str_schedule_alert_post)
            else
                binding.publishPostBtn.setText(R.string.str_send_alert_now)
            binding.deliveryModesLabel.show()
            binding.deliveryModesCard.show()
            // default mobile web delivery mode
            binding.mobileWebTick.setTickIcon()

            // Only the exact value "1" gives a tick. A missing key reads as null and shows a
            // cross.
            if (parentActivity.deliveryModeList["text_sms"] == "1")
                binding.textSmsTick.setTickIcon()
            else
                binding.textSmsTick.setCrossIcon()

            if (parentActivity.deliveryModeList["desktop_push_notification"] == "1")
                binding.messengerTick.setTickIcon()
            else
                binding.messengerTick.setCrossIcon()

            if (parentActivity.deliveryModeList["email"] == "1")
                binding.emailTick.setTickIcon()
            else
                binding.emailTick.setCrossIcon()

            binding.alertNotifyInfo.show()
        }

        // "ADMINS" allows domain and intranet admins, plus the creator (Engage.felixId) or team
        // admin of the selected project. "NETWORK_AND_INTRANET_ADMINS" allows only domain and
        // intranet admins. Any other value also allows the case where an existing post has a
        // creator other than Engage.felixId.
        val isPostCustomLabelEnabled =
            if (ConfigurationCache.showMustReadPostOption.equals("ADMINS"))
                com.ms.engage.utils.Utility.isDomainAdmin(context) || com.ms.engage.utils.Utility.isIntranetAdmin(
                    context
                ) || (parentActivity.selectedProject != null && (parentActivity.selectedProject.creatorID.equals(Engage.felixId) || parentActivity.selectedProject.isTeamAdmin))
            else if (ConfigurationCache.showMustReadPostOption.equals("NETWORK_AND_INTRANET_ADMINS")) {
                com.ms.engage.utils.Utility.isDomainAdmin(context) || com.ms.engage.utils.Utility.isIntranetAdmin(
                    context
                )
            } else {
                com.ms.engage.utils.Utility.isDomainAdmin(context) || com.ms.engage.utils.Utility.isIntranetAdmin(
                    context
                ) || (parentActivity.selectedProject != null && (parentActivity.selectedProject.creatorID.equals(Engage.felixId) || parentActivity.selectedProject.isTeamAdmin)) || (parentActivity.post != null && !parentActivity.post.creatorID.equals(Engage.felixId))
            }
        // The custom label card is shown for a non-alert post when the user passes the check above
        // and ConfigurationCache.canPostCustomLabel is on. It is also shown when the user passes
        // the check and the edited post already has a custom label set.
        if ((!parentActivity.isAlertPost && isPostCustomLabelEnabled && com.ms.engage.Cache.ConfigurationCache.canPostCustomLabel) || (isPostCustomLabelEnabled && parentActivity.post != null && parentActivity.post.isCustomLabelSet)) {
            if (parentActivity.isCustomLinkSet)
                binding.customLinkTick.setTickIcon()
            else
                binding.customLinkTick.setCrossIcon()
            binding.customLinkCard.show()
            binding.customLinkTitle.show()
        } else {
            binding.customLinkCard.hide()
            binding.customLinkTitle.hide()
        }
        if (parentActivity.isPostHighLight) {

            if (parentActivity.isPostHighLight)
                binding.highlightTick.setTickIcon()
            else
                binding.highlightTick.setCrossIcon()
            binding.highlightTitle.show()
            binding.highlightCard.show()
            // A highlightedUntil of 0 is treated as having no end time, so the date row is hidden.
            if ((parentActivity.post != null && parentActivity.post.highlightedUntil != 0L)) {
                binding.postHighlightUntil.text =
                    TimeUtility.formatTimeOfByUserDateWithoutTimezone(parentActivity.post.highlightedUntil)
            } else {
                binding.postHighlightUntil.hide()
            }
        } else {
            binding.highlightTitle.hide()
            binding.highlightCard.hide()
        }
        // In assistant mode with a selected person, the label names that person. For a draft that
        // was written as an assistant post, it names the post's creator. In every other case, the
        // post-as card keeps its layout visibility.
        if (parentActivity.forAssistant && Cache.selectedBehalfOf != null) {
            binding.postAsCard.show()
            binding.postAsTitle.show()
            binding.postAsLabel.text =
                (getString(R.string.str_post_as_text).format(Cache.selectedBehalfOf.name)).toHtml()
        } else if (parentActivity.post != null && parentActivity.post.isAssistant && parentActivity.post.isDraft) {
            binding.postAsCard.show()
            binding.postAsTitle.show()
            binding.postAsLabel.text =
                (getString(R.string.str_post_as_text).format(parentActivity.post.creatorName)).toHtml()
        }

        val mustReadLayout = binding.mustReadLayout
        val announcement_txt = binding.announcementTxt
        val mustread_txt = binding.mustreadTxt
        // When a custom link is set, the announcement label is hidden and the must-read label is
        // reused to show the custom label text, styled by ColorConfigureUtil and the configured
        // case. An empty label text hides it.
        if (parentActivity.isCustomLinkSet) {
            announcement_txt.visibility = View.GONE
            if (parentActivity.customLinkTxt.isNotEmpty()) {
                com.ms.engage.utils.ColorConfigureUtil.customLabelPostColor(mustread_txt)
                mustread_txt.text = parentActivity.customLinkTxt
                mustread_txt.isAllCaps = ConfigurationCache.isPostHighLightOnPostCaseUpper
                mustread_txt.visibility = View.VISIBLE
            } else {
                mustread_txt.visibility = View.GONE
            }
        } else {
            if (parentActivity.announcement)
                announcement_txt.show()
            else
                announcement_txt.hide()
            if (parentActivity.mustRead)
                mustread_txt.show()
            else
                mustread_txt.hide()
            mustReadLayout.show()
        }
        // The parent call is made last, after every view has been set up.
        super.onViewCreated(view, savedInstanceState)
    }

    // Sizes the drawee view after the loaded image, letting its height wrap the content
    private fun updateViewSize(view: SimpleDraweeView, imageInfo: ImageInfo?) {
        // A null imageInfo leaves the view's size as it was.
        if (imageInfo != null) {
            CommonHelper.getImageLayoutParams(imageInfo.width, imageInfo.height, view).height =
                ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * Shows or hides the must-read row together with its two dividers, based on
     * ConfigurationCache.showMustReadPostOption. "ADMINS" allows domain and intranet admins plus
     * the creator (Engage.felixId) or team admin of the selected project.
     * "NETWORK_AND_INTRANET_ADMINS" allows only domain and intranet admins. Any other value also
     * allows a new post (post is null) or a post whose creator is Engage.felixId.
     */
    fun updateMustReadOptions() {
        if (ConfigurationCache.showMustReadPostOption.equals("ADMINS")) {
            if (Utility.isDomainAdmin(context) || Utility.isIntranetAdmin(context) ||
                (parentActivity.selectedProject != null && (parentActivity.selectedProject.creatorID.equals(Engage.felixId)
                            || parentActivity.selectedProject.isTeamAdmin))
            ) {
                showMustReadSection()
            } else {
                hideMustReadSection()
            }
        } else if (ConfigurationCache.showMustReadPostOption.equals("NETWORK_AND_INTRANET_ADMINS")) {
            if (Utility.isDomainAdmin(context) || Utility.isIntranetAdmin(context)) {
                showMustReadSection()
            } else {
                hideMustReadSection()
            }
        } else {
            if (Utility.isDomainAdmin(context) || Utility.isIntranetAdmin(context) ||
                (parentActivity.selectedProject != null && (parentActivity.selectedProject.creatorID.equals(Engage.felixId)
                        || parentActivity.selectedProject.isTeamAdmin)) ||
                (parentActivity.post == null || parentActivity.post.creatorID.equals(Engage.felixId))
            ) {
                showMustReadSection()
            } else {
                hideMustReadSection()
            }
        }
    }

    /**
     * Hides the must-read row together with the dividers around the must-read and announcement
     * rows, so no empty separators remain.
     */
    fun hideMustReadSection() {
        binding.mustReadLayout.hide()
        binding.divMustRead.hide()
        binding.divAnnouncement.hide()
    }

    /**
     * Shows the same three views that hideMustReadSection hides.
     */
    fun showMustReadSection() {
        binding.mustReadLayout.show()
        binding.divMustRead.show()
        binding.divAnnouncement.show()
    }

    /**
     * Builds a 16dp glyph from the fa_solid_900 font in alert_red and sets it as the view's
     * background, replacing whatever was there. It calls requireContext, so it only works while
     * the fragment is attached.
     */
    fun TextAwesome.setCrossIcon() {
        val drawable = FontDrawable.Builder(
            requireContext(), '\uf057',
            ResourcesCompat.getFont(requireContext(), R.font.fa_solid_900)
        )
            .setColor(ContextCompat.getColor(requireContext(), R.color.alert_red))
            .setSizeDp(16)
            .build()
        background = drawable
    }

    /**
     * Builds the same kind of glyph drawable as setCrossIcon, using a different glyph and
     * post_setting_tick_color. It also depends on the fragment being attached.
     */
    fun TextAwesome.setTickIcon() {
        val drawable = FontDrawable.Builder(
            requireContext(), '\uf058',
            ResourcesCompat.getFont(requireContext(), R.font.fa_solid_900)
        )
            .setColor(ContextCompat.getColor(requireContext(), R.color.post_setting_tick_color))
            .setSizeDp(16)
            .build()
        background = drawable
    }

    companion object {
        const val TAG = "PostSummaryFragment"
        /**
         * Returns a fragment without arguments. The caller must add the "isProjectFeed" and
         * "canPostAnnouncement" arguments before the view is created.
         */
        fun getInstance(): PostSummaryFragment {
            return PostSummaryFragment()
        }
    }
}
