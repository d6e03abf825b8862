/*
 * Routes every click on the blog settings screen through one listener, choosing the action by
 * kind. The owner is always cast to BlogSettingFragment; its parent activity holds the choices
 * made and its binding holds the views. A kind with no branch does nothing. Several kinds only
 * open a picker: the activity's project or CC team picker, the hashtag sheet, the category chooser
 * launched through the fragment's attachmentLauncher, or a ColorDialog that reports to the
 * fragment.
 */
package com.ms.engage.ui

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.ms.engage.R
import com.ms.engage.ui.hashtag.fragment.HashTagChooserFragment
import com.ms.engage.widget.colorpicker.ColorDialog

/**
 * The click handlers of the blog settings screen (BlogSettingFragment), one per kind: 1 previews
 * the custom label, 2 picks the audience team, 3 opens the CC team field, 4 picks CC teams, 7
 * picks hashtags, 8 chooses where the shared post links back to, 9 toggles social advocacy, 10
 * chooses the delivery modes of an alert, 11 picks post categories and 12 the alert text colour.
 */
class ClickListener(val owner: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        val fragment = owner as BlogSettingFragment
        val activity = fragment.parentActivity
        val binding = fragment.getBinding()
        when (kind) {
            1 -> {
                // An empty or missing label field gives an empty message.
                val label = binding.customLabelInput.editText?.text?.toString() ?: ""
                AlertDialog.Builder(activity)
                    .setTitle(R.string.str_label)
                    .setMessage(label)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }
            2 -> activity.showProjectPicker(10)
            3 -> fragment.enableUiForCcAutocomplete()
            4 -> activity.showCcTeamPicker()
            7 -> {
                val hashTags = HashTagChooserFragment.newInstance()
                activity.hashTagFragment = hashTags
                hashTags.show(activity.supportFragmentManager, "ActionBottomDialog")
            }
            8 -> {
                val options = arrayOf(
                    fragment.getString(R.string.str_post_as),
                    fragment.getString(R.string.str_link_back_to_custom)
                )
                // The pre-checked item comes from activity.lastPageNumber, which here holds the
                // index of the link-back choice. Picking index 1 sets isLinkBackToMyFeed and index
                // 0 clears it. The dialog closes on the pick, with no OK button.
                AlertDialog.Builder(activity)
                    .setSingleChoiceItems(options, activity.lastPageNumber) { dialog, which ->
                        activity.lastPageNumber = which
                        activity.isLinkBackToMyFeed = which == 1
                        binding.linkBackToButton.text = options[which]
                        dialog.dismiss()
                    }
                    .show()
            }
            // Setting isChecked runs any checked-change listener on the switch, just as a tap on
            // the switch would.
            9 -> binding.socialAdvocacySwitch.isChecked = !binding.socialAdvocacySwitch.isChecked
            10 -> {
                // The keys are copied once, so the names, the checked array and the write-back all
                // use the same order.
                val keys = ArrayList(activity.deliveryModeList.keys)
                val names = keys.map { it.replace('_', ' ') }.toTypedArray()
                // Only a value of "1" counts as on. The dialog edits this copy, and the map
                // changes only on OK, where every key is written as "1" or "0" before
                // setupDeliveryMode runs; Cancel leaves the map as it was.
                val checked = BooleanArray(keys.size) { activity.deliveryModeList[keys[it]] == "1" }
                AlertDialog.Builder(activity)
                    .setMultiChoiceItems(names, checked) { _, which, isChecked ->
                        checked[which] = isChecked
                    }
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        for (i in keys.indices) {
                            activity.deliveryModeList[keys[i]] = if (checked[i]) "1" else "0"
                        }
                        fragment.setupDeliveryMode()
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
            11 -> {
                val intent = Intent(activity, CategoryChooserView::class.java)
                intent.putExtra("isMultipleSelection", true)
                intent.putExtra("fromCompose", true)
                activity.isActivityPerformed = true
                fragment.attachmentLauncher.launch(intent)
            }
            12 -> {
                val dialog = ColorDialog()
                dialog.colors = ALERT_COLORS
                // As the dialog's listener, the fragment receives the chosen colour.
                dialog.listener = fragment
                dialog.show(activity.supportFragmentManager, "alertTextColor")
            }
        }
    }

    companion object {
        /** The text colours an alert can take. */
        val ALERT_COLORS = listOf("#D32F2F", "#F57C00", "#FBC02D", "#388E3C", "#1976D2", "#7B1FA2", "#212121")
    }
}
