package com.ms.engage.ui.task

import android.view.View
import androidx.compose.runtime.MutableState
import com.ms.engage.widget.MAToolBar

/**
 * Clicks of the task screens' toolbar controls; kind 3 is the search button, which starts a
 * search: the screen is marked searching and the toolbar shows its search bar.
 */
class ToolbarClickListener(
    private val kind: Int,
    private val isSearching: MutableState<Boolean>,
    private val headerBar: MAToolBar
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            3 -> {
                isSearching.value = true
                headerBar.showSearchBar()
            }
        }
    }
}
