package com.ms.engage.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import com.ms.engage.Cache.AppManager
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Cache.Project
import com.ms.engage.Engage
import com.ms.engage.EngageApp
import com.ms.engage.R
import com.ms.engage.databinding.ActivityBlogSettingBinding
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack
import com.ms.engage.utils.Constants
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.isShowing
import com.ms.engage.utils.show
import com.ms.engage.widget.colorpicker.ColorDialog

@StabilityInferred(parameters = 0)
class BlogSettingFragment : Fragment(), View.OnClickListener, ColorDialog.OnColorSelectedListener,
    SelectProjectCallBack {
    private var binding: ActivityBlogSettingBinding? = null

    private var currentPhotoPath: String? = null
    var tempFilePath: String? = null

    internal var canPostAnnouncement = true
    var isFromCamera = false
    internal var isTeamAdmin = false

    /**
     * Lazy, so binding must already be set on first access; after that the view found on first
     * access is reused.
     */
    private val autoCompleteLazy = lazy {
        binding!!.autoCompleteTextView.findViewById<AutoCompleteTextView>(R.id.acEditText)
    }

    val autoComplete: AutoCompleteTextView
        get() = autoCompleteLazy.value

    private val ccAutoCompleteLazy = lazy {
        binding!!.ccAutoCompleteTextView.findViewById<AutoCompleteTextView>(R.id.acEditText)
    }

    val ccAutoComplete: AutoCompleteTextView
        get() = ccAutoCompleteLazy.value

    private var canSchedule = false
    var isFirstTimePostDraft = false

    private lateinit var galleryLauncher: ActivityResultLauncher<Intent>
    lateinit var parentActivity: ShareScreen
    private lateinit var attachmentLauncher: ActivityResultLauncher<Intent>
    private var canManageAssistant = false

    /**
     * Builds the list from the activity's CC team ids. A team missing from the cache still adds an
     * entry, which may be null.
     */
    override fun getSelectedProjectList(): ArrayList<Project?> {
        val cached: ArrayList<Project?> = ArrayList<Project?>()
        for (id in parentActivity.ccTeamIds) {
            cached.add(MATeamsCache.getProject(id))
        }
        return cached
    }

    /**
     * Takes a fresh snapshot of the setting toggles each time it is read; the expiry date is
     * passed as its displayed text.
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

    fun resizeFeaturedImage() {
        binding!!.featuredImage.layoutParams.width = UiUtility.dpToPx(parentActivity, 150f)
        binding!!.featuredImage.layoutParams.height = UiUtility.dpToPx(parentActivity, 80f)
    }

    /**
     * Clearing the activity's CC chips as well as hiding the views keeps hidden CC teams from
     * being submitted.
     */
    fun hideCC() {
        binding!!.ccBtn.hide()
        binding!!.ccLayout.hide()
        showGuestUserAndSettingsIcon(null)

        parentActivity.clearCcChips()
    }

    /**
     * Turning the archive switch off clears the shown date and the activity's archive flag, so a
     * stale date is never sent.
     */
    private fun setupArchiveOptions() {
        binding!!.archivePostSwitch.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                binding!!.archiveDateLbl.isEnabled = isChecked
                binding!!.archivePostDateTxt.isEnabled = isChecked
                binding!!.archiveDateSelect.isEnabled = isChecked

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

        // This listener is set before the switch state is restored; setChecked below fires the
        // change listener, which then enables or disables the date picker to match.
        binding!!.archiveDateSelect.setOnClickListener(this)
        // Restores an archive date kept on the activity, for example when editing a post or
        // rebuilding the view.
        if (parentActivity.archiveDateObj != null) {
            setArchiveDate(parentActivity.archiveDateObj)
            binding!!.archivePostDateTxt.text = parentActivity.archiveTime
        }
        binding!!.archivePostSwitch.setChecked(parentActivity.isArchivePost)
    }

    /**
     * Swaps the CC button for an inline autocomplete of teams backed by a chip group.
     */
    private fun enableUiForCcAutocomplete() {
        binding!!.ccBtn.setVisibility(View.GONE)
        binding!!.ccLayout.show()
        binding!!.ccLayout.setOnClickListener(null)
        binding!!.ccPlusIcon.setText(R.string.fal_fa_users)
        if (!parentActivity.forAssistant) binding!!.ccPlusIcon.show()
        val ccAutoCompleteTextView = binding!!.ccAutoCompleteTextView
        val chipGroup = binding!!.ccTitleChips
        chipGroup.setVisibility(View.VISIBLE)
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
        // The post's main team is added to the adapter's selected ids so it cannot also be picked
        // as a CC team.
        if (parentActivity.selectedProject != null) {
            adapter.selectedUsersIds.add(parentActivity.selectedProject!!.id)
        }
        adapter.setForCCTeam(true)
        // A threshold of 1 starts suggestions after one typed character; a width of -1 is
        // MATCH_PARENT for the dropdown.
        ccAutoCompleteTextView.setThreshold(1)
        ccAutoCompleteTextView.setDropDownVerticalOffset(UiUtility.dpToPx(requireContext(), 8f))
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
        // Gaining focus filters on the current text so suggestions appear without waiting for a
        // keystroke.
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
        // Chips are cleared before being rebuilt from ccTeamIds, so running this again does not
        // add duplicates.
        resetCcChips()
        for (id in parentActivity.ccTeamIds) {
            addChipToCcTeam(chipgroup, id)
        }
        val titleTV = binding!!.ccTitle
        titleTV.visibility = View.INVISIBLE
        chipgroup.setVisibility(View.VISIBLE)
    }

    /**
     * The schedule date defaults to the next day at 8 PM when the activity holds none, so the
     * pickers always start with a value.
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

                // The publish button label follows the switch state. Turning it off also clears
                // the chosen date and time and the activity's schedule flag.
                if (isChecked) {
                    binding!!.publishBtn.text = getString(R.string.schedule)
                } else {
                    binding!!.scheduleDateTxt.text = ""
                    binding!!.scheduleTimeTxt.text = ""

                    parentActivity.isSchedulePost = false
                    binding!!.publishBtn.text = getString(R.string.publish)

                    setScheduleDate(null)
                }
            }
        })

        setScheduleDate(if (parentActivity.scheduleDateObj == null) KUtility.getNextDay8PM() else parentActivity.scheduleDateObj)
    }

    /**
     * Chooses which audience controls show for the current user and post; exits early when a team
     * is already fixed, so the draft and regular-user checks below only run when no usable team id
     * is set.
     */
    private fun updateAudienceVisibility() {
        // Leaving this block early skips the team selection check at its end
        run projectCheck@{
            if (parentActivity.projectId != null) {
                if (Engage.isGuestUser) {
                    if (AppManager.isPostEnable) {
                        hideAudienceSection()
                    }
                } else if (EngageApp.getAppType() == 8) {
                    if (AppManager.isPostEnable && isRegularUser()) {
                        hideAudienceSection()
                    }
                } else if (EngageApp.getAppType() == 7) {
                    if (!AppManager.isPostEnable && AppManager.isMangoCompany) {
                        if (canManageBlog()) {
                            requireActivity().findViewById<View>(R.id.team_people_selector_layout)
                                .visibility = View.GONE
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
                    if (!isRegularUser()) {
                        requireActivity().findViewById<View>(R.id.team_people_selector_layout)
                            .visibility = View.GONE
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

            // Only a non-empty id other than "-1" counts as a chosen team; an empty id or "-1"
            // falls through to the audience checks below.
            if (parentActivity.projectId != null && parentActivity.projectId!!.isNotEmpty() && parentActivity.projectId != "-1") {
                parentActivity.isTeamSelected = true
                binding!!.audience.hide()
                binding!!.autoCompleteTextView.hide()
                return
            }
        }

        // A draft posted to the intranet conversation is shown as "Everyone" with team selection
        // cleared; otherwise a regular user gets no audience row at all and returns here.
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

        // This repeats the draft check so non-regular users get the same "Everyone" state, and
        // adds it for Mango companies with posting disabled.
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
     * Returns true when the must-read prompt should still be asked. For a published alert post
     * that already needs an acknowledgement, the option stays shown and checked and nothing is
     * asked.
     */
    private fun shouldAskMustRead(): Boolean {
        return if (parentActivity.isAlertPost2) {
            if (parentActivity.post != null && !parentActivity.post!!.isDraft) {
                if (parentActivity.post!!.isAckRequired) {
                    binding!!.mustReadOpt.show()
                    // The acknowledgement checkbox can only be changed when the server reports
                    // version 16.0 support; otherwise it stays checked but locked.
                    binding!!.askRequiredPostCheck.isEnabled =
                        Utility.isServerVersion16_0(requireContext())
                    binding!!.askRequiredPostCheck.isChecked = true
                    return false
                } else if (Utility.isServerVersion16_0(requireContext()) && binding!!.mustReadLayout.isShowing) {
                    binding!!.mustReadOpt.show()
                    binding!!.askRequiredPostCheck.isEnabled = true
                    return true
                } else {
                    binding!!.mustReadOpt.hide()
                    return true
                }
            } else {
                // Drafts and new alert posts fall back to the plain rule: ask only while must-read
                // is not ticked.
                return !binding!!.blogMustRead.isChecked
            }
        } else {
            !binding!!.blogMustRead.isChecked
        }
    }
}
