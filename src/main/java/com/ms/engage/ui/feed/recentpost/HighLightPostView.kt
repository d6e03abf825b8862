package com.ms.engage.ui.feed.recentpost

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import com.ms.engage.R

/**
 * The highlighted posts strip above a post list, drawn into the screen's postLite view (itself a
 * ComposeView, or a container that gets one); it hides itself while there is nothing to show.
 */
class HighLightPostView private constructor(val activity: AppCompatActivity) {

    companion object {
        @JvmStatic
        fun createUI(view: View, activity: AppCompatActivity): HighLightPostView? {
            val composeView = view as? ComposeView
                ?: (view as? ViewGroup)?.let { parent -> ComposeView(activity).also { parent.addView(it) } }
                ?: return null
            val highlightView = HighLightPostView(activity)
            val titleState = mutableStateOf(activity.getString(R.string.str_highlights))
            composeView.setContent {
                HighLightPostContainer("", composeView, highlightView, HighlightAction(view, 0), HighlightAction(view, 1), titleState)
            }
            return highlightView
        }
    }
}
