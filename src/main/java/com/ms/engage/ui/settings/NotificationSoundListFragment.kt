package com.ms.engage.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.ms.engage.ui.hashtag.ChooseHashTagsActivity
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.RequestUtility
import ms.imfusion.comm.ICacheModifiedListener

/**
 * The notification sounds to pick from, in the screen that hosts settings pages
 * (ChooseHashTagsActivity). Arguments: "module" the sound is for, "selected" its current sound,
 * and "conversationId" when it is one conversation's sound. A pick is saved
 * (notification_sound_settings, request 711).
 */
class NotificationSoundListFragment : Fragment() {
    val chooseHashTagsActivity: ChooseHashTagsActivity
        get() = requireActivity() as ChooseHashTagsActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val group = RadioGroup(requireContext())
        val selected = KUtility.getNotificationSoundName(arguments?.getString("selected"))
        for (name in SOUNDS) {
            val row = RadioButton(requireContext())
            row.id = View.generateViewId()
            row.text = name
            group.addView(row)
            if (name == selected) group.check(row.id)
            row.setOnClickListener { save(name) }
        }
        return group
    }

    private fun save(name: String) {
        val conversationId = arguments?.getString("conversationId")
        RequestUtility.saveSoundForNotification(
            chooseHashTagsActivity as ICacheModifiedListener, name, "", "",
            arguments?.getString("module") ?: "", !conversationId.isNullOrEmpty(), conversationId
        )
    }

    companion object {
        /** The sounds KUtility.getNotificationSoundName knows. */
        val SOUNDS = listOf("None", "Bell", "Bell2", "Blink-blink", "Blub-blub", "Knock-knock", "Siren", "Tak-tak", "Tidding", "Ting")
    }
}
