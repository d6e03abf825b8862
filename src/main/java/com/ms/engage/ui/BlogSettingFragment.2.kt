package com.ms.engage.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Cache.Project
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.databinding.ActivityBlogSettingBinding
import com.ms.engage.databinding.DialogGenerateFeedSettingBinding
import com.ms.engage.datetimepicker.SlideDateTimePicker
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.utils.getDp
import com.ms.engage.widget.FontDrawable
import com.ms.engage.widget.colorpicker.ColorDialog
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import ms.imfusion.model.MConversation

@StabilityInferred(parameters = 0)
class BlogSettingFragment : Fragment(), View.OnClickListener, ColorDialog.OnColorSelectedListener,
    SelectProjectCallBack {

    var fontDrawable: FontDrawable? = null

    private var binding: ActivityBlogSettingBinding? = null
    lateinit var parentActivity: ShareScreen

    lateinit var imageFile: File
    var fileName : String? = null
    var tempFilePath: String? = null
    var fromCamera = false
    var isGifSelected = false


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
        // In confirm mode the switch becomes a plain disabled label: removing the thumb and
        // disabling it leaves only the "are you sure" text.
        if (isConfirm) {
            dialogBinding.title.text = getString(R.string.str_confirm)
            dialogBinding.generateFeedSwitch.thumbDrawable = null
            dialogBinding.generateFeedSwitch.isEnabled = false
            dialogBinding.generateFeedSwitch.text = getString(R.string.str_post_alert_are_you_sure)
        } else {
            dialogBinding.title.text = getString(R.string.str_publish_notification)
            dialogBinding.generateFeedSwitch.text = String.format(getString(R.string.str_notify_all), parentActivity!!.selectedProject.name)
            var deliveryModes = ""
            // Each mode is added only when its flag is exactly the string "1"; a missing key gives
            // null and is skipped.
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
            // The delivery list is shown only when at least one mode flag equals "1"; trim drops
            // the trailing newline left by the last bullet.
            if (deliveryModes.isNotEmpty()) {
                dialogBinding.deliveryModes.text = deliveryModes.trim()
                dialogBinding.deliveryModes.show()
            }
        }
        // The listener is set after the text and enabled state, so the setup above never triggers
        // it.
        dialogBinding.generateFeedSwitch.setOnCheckedChangeListener(CheckedChangeListener(0, this, dialogBinding))
    }

    private fun showScheduleTimeDateDialog(professionalMode: Boolean) {
        val cal = Calendar.getInstance(
            TimeZone.getDefault()
        )
        // The picker opens on the saved schedule date if one exists, otherwise on
        // KUtility.nextDay8PM, and cannot go earlier than KUtility.currentMidNight.
        SlideDateTimePicker.Builder(parentActivity!!.supportFragmentManager)
            .setListener(ScheduleTimeDateListener(this))
            .setInitialDate(
                if (parentActivity!!.scheduleDateObj != null) parentActivity!!.scheduleDateObj else KUtility.nextDay8PM
            )
            .setMinDate(KUtility.currentMidNight)
            .setShowClear(false)
            .setShowDateOnly(professionalMode)
            .setIs24HourTime(!Engage.timeFormat.contains(" a")).setLandOnTime(!professionalMode).build()
            .show()
        // Default to half an hour from now when no schedule date is set yet
        setScheduleDate(
            if (parentActivity!!.scheduleDateObj == null) {
                // 30 * 60000 ms is thirty minutes, so a picker opened at 10:00 with no saved date
                // stores 10:30; an existing scheduleDateObj is kept as is.
                Date(cal.timeInMillis + 30 * 60000)
            } else parentActivity!!.scheduleDateObj
        )
    }

    private fun refreshHashtagLabel() {
        // The label is blank when no hashtags are chosen, otherwise it shows the count, e.g. three
        // hashtags fill the count slot with "3".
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
        binding!!.socialAdvocacySwitch.isChecked = parentActivity!!.isSocialAdvocacyEnabled
        if (parentActivity!!.isSocialAdvocacyEnabled)
            binding!!.socialAdvocacyLinkLayout.show()

        // Only page numbers 0 and 1 set a label; any other value leaves the button text from the
        // layout.
        when (parentActivity!!.lastPageNumber) {
            0 -> binding!!.linkBackToButton.text = getString(R.string.str_post_as)
            1 -> binding!!.linkBackToButton.text = getText(R.string.str_link_back_to_custom)
        }
        binding!!.socialAdvocacySwitch.setOnCheckedChangeListener {
                buttonView: CompoundButton?,
                isChecked: Boolean
            ->
            parentActivity!!.isSocialAdvocacyEnabled = isChecked
            if (isChecked)
                binding!!.socialAdvocacyLinkLayout.show()
            else {
                // Turning advocacy off also resets the link-back choice to page 0 and its "post
                // as" label, so a later re-enable starts from the default.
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

    private fun hideAudienceSection() {
        binding!!.audience.hide()
        // With the audience section hidden, both team flags are set so the parent screen treats
        // the audience as already chosen.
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

    fun addChipToCcTeam(chipGroup: ChipGroup, proID: String?) {
        // The team is looked up in the main cache first, then in the search list.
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
            // The chip is disabled, so it cannot be pressed, while its close icon still removes it
            // through ActionClickListener.
            chipT.setOnCloseIconClickListener(ActionClickListener(6, chipGroup, this@BlogSettingFragment))
            chipT.isEnabled = false
            // The chip goes before the last child of the group, which stays last.
            chipGroup.addView(chipT, chipGroup.childCount - 1)
        }
        (binding!!.ccAutoCompleteTextView.adapter as TeamPeopleSelector).selectedUsersIds.add(
            proID!!
        )
    }

    fun addProjectChip() {
        // This can be called after the view is gone; without this guard the binding access below
        // would fail.
        if (view == null || !isAdded) {
            return
        }
        // The attachment list is cleared first so that only the single selected project is
        // attached.
        parentActivity!!.attachmentList.clear()
        binding!!.autoCompleteTextView.hide()
        // Only the first project id is used; an empty first id leaves no chip and the list stays
        // cleared.
        if (!parentActivity!!.projectIds[0].isEmpty()) {
            var p: Project? = MATeamsCache.getProject(parentActivity!!.projectIds[0])
            if (p == null) {
                p = MATeamsCache.getProjectFromSearchList(parentActivity!!.projectIds[0])
            }
            if (p != null) {
                val mm = MentionModel(p.name, p.hasDefaultPhoto, false, p.profileImageUrl, p,
                    false, p.teamHumanMention)
                parentActivity!!.attachmentList.add(p)
                parentActivity!!.updateMentionFlag()
                parentActivity!!.addMentionChip(mm, binding!!.inputChipGroup)
                parentActivity!!.hasChips = true
                updateMustReadOptions(p)
            }
            binding!!.autoCompleteTextView.hide()
        }
    }

    fun disablePublishBtn() {
        binding!!.publishPostBtn.isEnabled = false
        // The disabled look is a flat grey background; enablePublishBtn restores the theme
        // colours.
        binding!!.publishPostBtn.background = ContextCompat.getDrawable(parentActivity!!, R.color.grey)
    }

    fun enablePublishBtn() {
        binding!!.publishPostBtn.isEnabled = true
        MAThemeUtil.setButtonBackgroundColor(binding!!.publishPostBtn, requireContext())
        binding!!.publishPostBtn.setTextColor(
            MAThemeUtil.getButtonTextColor(requireContext()))
    }

    private fun enableUiForTeamPeopleSelectionAutoComplete(autoCompleteTextView: AutoCompleteTextView, inputChipGroup: ChipGroup) {
        inputChipGroup.visibility = View.VISIBLE
        val teamPeopleSelector = TeamPeopleSelector(
            requireContext(), R.layout.mention_item_layout,
            parentActivity!!, SelectorCallback(0), false, getString(R.string.str_write_a_post),
            parentActivity!!.forAssistant, true
        )
        // A threshold of 1 shows suggestions from the first typed character.
        autoCompleteTextView.threshold = 1
        autoCompleteTextView.dropDownVerticalOffset = (8).getDp()
        autoCompleteTextView.dropDownWidth = ViewGroup.LayoutParams.MATCH_PARENT
        autoCompleteTextView.setAdapter(teamPeopleSelector)
        // A preset non-empty project id is marked as already selected before the list is rebuilt,
        // so updateOriginalList can leave it out of the suggestions.
        if (parentActivity!!.projectId != null && !parentActivity!!.projectId!!.isEmpty()) {
            (autoCompleteTextView.adapter as TeamPeopleSelector).selectedUsersIds.add(
                parentActivity!!.projectId!!
            )
            teamPeopleSelector.updateOriginalList()
        }
        autoCompleteTextView.onItemClickListener =
            AutoCompleteItemClickListener(autoCompleteTextView, this, inputChipGroup, 0)
        autoCompleteTextView.onFocusChangeListener = AutoCompleteFocusListener(autoCompleteTextView, 0)
        autoCompleteTextView.addTextChangedListener(TeamPeopleTextWatcher(inputChipGroup, this))
        autoCompleteTextView.setOnKeyListener(AutoCompleteKeyListener(inputChipGroup, this, autoCompleteTextView, 0))
    }

    /**
     * Throws if called before the binding is set or after it has been cleared.
     */
    fun requireBinding(): ActivityBlogSettingBinding {
        return binding!!
    }

    /**
     * Valid only after the autocomplete adapter has been set to a TeamPeopleSelector; otherwise
     * the cast fails.
     */
    val adapter: TeamPeopleSelector
        get() = binding!!.autoCompleteTextView.adapter as TeamPeopleSelector
}
