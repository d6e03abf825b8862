package com.ms.engage.ui.picker

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.ms.engage.Cache.Project
import java.util.ArrayList

/**
 * Renders one project row of a LazyColumn. Kind 0 skips null entries and shows the
 * project with the first flag of [ShowProjectUI] set; any other kind shows it with the flag cleared.
 */
internal class ProjectItemRenderer(
    val projects: ArrayList<Project?>,
    val query: String,
    val onSelect: (Boolean, Project) -> Unit,
    val kind: Int,
) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * Invoked once per index by LazyColumn, so position must be below projects.size or the list
     * lookup throws.
     */
    @Composable
    override fun invoke(scope: LazyItemScope, position: Int) {
        // Kind 0 tolerates null slots by rendering nothing for them; other kinds assume every slot
        // is filled and throw on a null.
        if (kind == 0) {
            projects[position]?.let { project ->
                ShowProjectUI(true, project, query, onSelect)
            }
        } else {
            ShowProjectUI(false, projects[position]!!, query, onSelect)
        }
    }
}
