/*
 * Shows one profile's recognitions in two tabs. RecognitionViewFragment places a tab strip over a
 * frame and, on each tab selection, swaps in a new received or given page. Each page gets a copy
 * of the host's arguments, so both read the same "felixId", and draws LevelItemContent with its
 * own kind: 6 for received, 5 for given.
 */
package com.ms.engage.ui.recognition

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.ms.engage.R
import ui.compose.LevelItemContent

/** The recognitions a user (argument "felixId") has received; the shared level content kind 6. */
class RecognitionReceivedFragment : Fragment() {
    /**
     * Empty when no "felixId" argument was given.
     */
    val userId: String get() = arguments?.getString("felixId") ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            @Suppress("UNCHECKED_CAST")
            setContent(LevelItemContent(this@RecognitionReceivedFragment, 6) as @Composable () -> Unit)
        }
}

/** The recognitions a user (argument "felixId") has given; the shared level content kind 5. */
class RecognitionGivenFragment : Fragment() {
    val userId: String get() = arguments?.getString("felixId") ?: ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            @Suppress("UNCHECKED_CAST")
            setContent(LevelItemContent(this@RecognitionGivenFragment, 5) as @Composable () -> Unit)
        }
}

/** A profile's recognitions tab (argument "felixId"): the received and the given ones, one tab each. */
class RecognitionViewFragment : Fragment() {
    /**
     * Set in onCreateView; showTab replaces the page inside it, so no tab can be shown before the
     * view is built.
     */
    private var containerId = View.NO_ID

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val tabs = TabLayout(context)
        tabs.addTab(tabs.newTab().setText(R.string.str_recognition_received))
        tabs.addTab(tabs.newTab().setText(R.string.str_recognition_given))
        // The frame has a fixed id, so the child fragment manager can find it again when it
        // restores its page.
        val frame = FrameLayout(context).apply { id = R.id.container }
        containerId = frame.id
        root.addView(tabs)
        root.addView(frame, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first addTab already selects tab 0 before the listener is attached, so no selection
        // event shows the first page; it is shown here instead, and only on a fresh create.
        if (savedInstanceState == null) showTab(0)
    }

    private fun showTab(position: Int) {
        val page: Fragment = if (position == 0) RecognitionReceivedFragment() else RecognitionGivenFragment()
        // Each page gets its own copy. With no host arguments the page gets an empty bundle and
        // its userId is empty.
        page.arguments = Bundle(arguments ?: Bundle())
        // The switch goes through even after the state is saved, but such a switch can be lost on
        // restore.
        childFragmentManager.beginTransaction().replace(containerId, page).commitAllowingStateLoss()
    }
}
