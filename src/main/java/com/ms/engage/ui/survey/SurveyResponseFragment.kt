package com.ms.engage.ui.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import ui.compose.LevelItemContent

/**
 * The user's own answers to a survey (argument "surveyID"), in the host screen; its content is the
 * shared LevelItemContent kind 9 (SurveyViewResponseUI), which closes the host when done.
 */
class SurveyResponseFragment : Fragment() {
    lateinit var parentActivity: FragmentActivity
    val viewModel: SurveyResponseViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        parentActivity = requireActivity()
        viewModel.surveyID = arguments?.getString("surveyID") ?: ""
        return ComposeView(requireContext()).apply {
            @Suppress("UNCHECKED_CAST")
            setContent(LevelItemContent(this@SurveyResponseFragment, 9) as @Composable () -> Unit)
        }
    }
}

/** The answers screen for a view model that already knows its survey (SurveyResponseFragment's). */
@Composable
fun SurveyViewResponseUI(viewModel: SurveyResponseViewModel, closeActivity: () -> Unit) {
    SurveyViewResponseUI(viewModel.surveyID, closeActivity)
}
