/*
 * Copies a switch's state into the fields of BlogSettingFragment's parent activity, showing or
 * hiding the matching option views; kind picks the field. Any listener built with a dialog binding
 * sets only isAlertPostNotify.
 */
package com.ms.engage.ui

import android.widget.CompoundButton
import com.ms.engage.databinding.DialogGenerateFeedSettingBinding
import com.ms.engage.utils.hide
import com.ms.engage.utils.show

/**
 * The switches of the blog settings screen (BlogSettingFragment), one per kind: 0 acknowledgement
 * required, 1 comments, 2 must read, 3 announcement, 4 read aloud (voice), 6 custom label. Built
 * with the publish dialog's binding, kind 0 is its "notify everyone" switch.
 */
class CheckedChangeListener(
    val fragment: BlogSettingFragment,
    val kind: Int,
    val dialogBinding: DialogGenerateFeedSettingBinding? = null
) : CompoundButton.OnCheckedChangeListener {

    /**
     * Takes kind first and always passes a binding, so its listener ignores kind.
     */
    constructor(kind: Int, fragment: BlogSettingFragment, dialogBinding: DialogGenerateFeedSettingBinding) :
        this(fragment, kind, dialogBinding)

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val activity = fragment.parentActivity
        // The binding's presence, not kind, selects the notify branch.
        if (dialogBinding != null) {
            activity.isAlertPostNotify = isChecked
            return
        }
        val binding = fragment.getBinding()
        when (kind) {
            // Stored as the string "ACK" when on and "" when off, not as a boolean.
            0 -> activity.mustReadAckOption = if (isChecked) "ACK" else ""
            1 -> activity.commentsEnabled = isChecked
            2 -> {
                activity.mustRead = isChecked
                if (isChecked) {
                    binding.mustReadOpt.show()
                } else {
                    binding.mustReadOpt.hide()
                    // Turning must read off also unchecks the ask-required box, so it is not left
                    // on while hidden.
                    binding.askRequiredPostCheck.isChecked = false
                }
            }
            3 -> {
                activity.announcement = isChecked
                if (isChecked) binding.announcementOpt.show() else binding.announcementOpt.hide()
            }
            4 -> activity.isVoiceEnable = isChecked
            // Kind 5 and any number not listed change nothing.
            6 -> {
                activity.isCustomLinkSet = isChecked
                if (isChecked) binding.customLabelEditLayout.show() else binding.customLabelEditLayout.hide()
            }
        }
    }
}
