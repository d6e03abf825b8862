package com.ms.engage.ui

import android.view.KeyEvent
import android.view.View
import android.widget.AutoCompleteTextView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.Project
import ms.imfusion.model.MModel

/**
 * Backspace in an empty recipients field of the blog settings screen takes off the last chip:
 * the post's team (kind AutoCompleteClickType.TEAM, main field) or a CC team.
 */
class AutoCompleteKeyListener(
    val chipGroup: ChipGroup,
    val fragment: BlogSettingFragment,
    val textView: AutoCompleteTextView,
    val kind: Int
) : View.OnKeyListener {

    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_DEL || event.action != KeyEvent.ACTION_DOWN || textView.text.isNotEmpty()) {
            return false
        }
        var chip: Chip? = null
        for (i in chipGroup.childCount - 1 downTo 0) {
            val child = chipGroup.getChildAt(i)
            if (child is Chip) {
                chip = child
                break
            }
        }
        if (chip == null) return false
        val tag = chip.tag
        val model = (if (tag is MentionModel) tag.model else tag) as? MModel
        val screen = fragment.parentActivity
        if (model != null) {
            (textView.adapter as? TeamPeopleSelector)?.selectedUsersIds?.remove(model.id)
            if (chipGroup === fragment.getBinding().ccTitleChips) {
                screen.ccTeamIds.remove(model.id)
                if (model is Project) screen.ccTeamNames.remove(model.name)
            } else {
                screen.attachmentList.remove(model)
                screen.projectIds.remove(model.id)
                // The team taken off is no longer the one the post goes to.
                if (model is Project && model.id == screen.selectedProject?.id) {
                    screen.selectedProject = null
                    screen.projectId = null
                }
                // A person taken off is no longer a recipient the sends read.
                if (model is EngageUser) screen.selectedUsers.remove(model)
                screen.hasChips = screen.attachmentList.isNotEmpty()
                screen.updateMentionFlag()
            }
        }
        chipGroup.removeView(chip)
        return true
    }
}
