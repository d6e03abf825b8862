package com.ms.engage.ui

import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import com.google.android.material.chip.ChipGroup
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.Project
import ms.imfusion.model.MModel

/**
 * A suggestion picked in a recipients field of the compose screen: the field is cleared and the
 * pick becomes a chip. Kind AutoCompleteClickType.TEAM is the post's team or person, CC_TEAM a CC
 * team. Built either as (ShareScreen, field, chips, kind) or, from the blog settings screen, as
 * (field, BlogSettingFragment, chips, kind).
 */
class AutoCompleteItemClickListener(
    val first: Any,
    val second: Any,
    val chipGroup: ChipGroup,
    val kind: Int
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val mention = parent.adapter.getItem(position) as? MentionModel ?: return
        val picked = mention.model as? MModel ?: return
        val fragment = second as? BlogSettingFragment
        val screen = if (first is ShareScreen) first else fragment!!.parentActivity
        val textView = (if (first is AutoCompleteTextView) first else second) as AutoCompleteTextView
        textView.setText("")
        val selector = textView.adapter as? TeamPeopleSelector
        if (kind == AutoCompleteClickType.CC_TEAM) {
            if (!screen.ccTeamIds.contains(picked.id)) screen.ccTeamIds.add(picked.id)
            if (fragment != null) fragment.addChipToCcTeam(chipGroup, picked.id) else screen.addTeamChip(chipGroup, picked.id)
        } else {
            selector?.selectedUsersIds?.add(picked.id)
            // A person picked is a recipient the send paths read (selectedUsers); the teams picked
            // are the attachmentList updateMentionFlag reads, the last one the selected team.
            if (picked is EngageUser && !screen.selectedUsers.contains(picked)) screen.selectedUsers.add(picked)
            if (picked is Project) {
                screen.attachmentList.add(picked)
                screen.projectIds.clear()
                screen.addProjectId(picked.id)
                screen.projectId = picked.id
                // The team an award or greeting goes to (sendGreeting and sendRecognitionRequest read it).
                if (screen.isAwardMode || screen.isGreeting) screen.selectedProject = picked
                if (fragment != null) {
                    fragment.updateMustReadOptions(picked)
                    fragment.updateTeamName(picked)
                }
            }
            screen.addMentionChip(mention, chipGroup)
            screen.hasChips = true
            screen.updateMentionFlag()
        }
        selector?.updateOriginalList()
    }
}
