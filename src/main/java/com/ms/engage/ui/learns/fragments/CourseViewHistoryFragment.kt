/*
 * Skips the shared list entirely. onCreateView returns a ComposeView that draws
 * CourseRetakeHistoryListUI from three inputs: a ViewModel scoped to this fragment, the signed-in
 * user's Engage.felixId and the course id.
 */
package com.ms.engage.ui.learns.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ms.engage.Engage
import com.ms.engage.ui.learns.CourseRetakeHistoryListUI
import com.ms.engage.ui.learns.CourseRetakeHistoryViewModel

/** The user's earlier attempts at a course (argument courseId), drawn by the retake history list. */
class CourseViewHistoryFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing courseId argument becomes an empty string rather than null.
        val courseId = arguments?.getString("courseId") ?: ""
        // Because the provider is scoped to this fragment, the same ViewModel instance is kept
        // across view re-creation while the fragment lives.
        val viewModel = ViewModelProvider(this)[CourseRetakeHistoryViewModel::class.java]
        return ComposeView(requireContext()).apply {
            setContent { CourseRetakeHistoryListUI(viewModel, Engage.felixId, courseId) }
        }
    }
}
