package com.ms.engage.ui.picker.viewmodel

import androidx.lifecycle.ViewModel
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.Cache.Project
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The team picker: the cached teams the opening screen may pick from (set up through the setters
 * and updatedProject), the ones picked, and the quick-find filter.
 */
class SelectProjectViewModel : ViewModel() {
    private val mutableUiState = MutableStateFlow<PickerStateProject>(PickerStateProject.Loading)
    val uiState: StateFlow<PickerStateProject> = mutableUiState.asStateFlow()

    var selectedProject: ArrayList<Project> = arrayListOf()
    private val unselectedProjects: ArrayList<Project> = arrayListOf()
    private var projectID: String = ""
    private var whichTeam: String = ""
    private var isMyTeam = false
    private var isShareInIdea = false
    private var isForCCTeam = false
    private var action = 0
    private var isFromPost = false
    private var searchKey = ""

    fun setProjectID(projectID: String) {
        this.projectID = projectID
    }

    fun setWhichTeam(whichTeam: String) {
        this.whichTeam = whichTeam
    }

    fun setMyTeam(isMyTeam: Boolean) {
        this.isMyTeam = isMyTeam
    }

    fun setShareInIdea(isShareInIdea: Boolean) {
        this.isShareInIdea = isShareInIdea
    }

    fun setForCCTeam(isForCCTeam: Boolean) {
        this.isForCCTeam = isForCCTeam
    }

    fun setAction(action: Int) {
        this.action = action
    }

    fun setFromPost(isFromPost: Boolean) {
        this.isFromPost = isFromPost
    }

    /** The teams the opening screen had picked. */
    fun setSelectedProject(list: List<Project?>) {
        selectedProject = ArrayList(list.filterNotNull())
    }

    /**
     * Builds the list to pick from: the cached teams, pinned first, less the team the screen is
     * in and those already picked; only the user's own teams when isMyTeam, only teams with ideas
     * when sharing into an idea and only teams open to posting when picking for a post.
     */
    fun updatedProject() {
        val selectedIds = selectedProject.map { it.id }.toSet()
        unselectedProjects.clear()
        for (project in MATeamsCache.getAllProjectsWithPinned()) {
            if (project == null || project.id == projectID || project.id in selectedIds) continue
            if (isMyTeam && !project.isMyGroup) continue
            if (isShareInIdea && !project.isIdeaEnabled) continue
            if (isFromPost && !project.canPost) continue
            if (project.isArchived) continue
            unselectedProjects.add(project)
        }
        publish()
    }

    fun addProject(project: Project) {
        if (selectedProject.none { it.id == project.id }) {
            selectedProject.add(project)
        }
        unselectedProjects.removeAll { it.id == project.id }
        publish()
    }

    fun removeProject(project: Project) {
        selectedProject.removeAll { it.id == project.id }
        if (unselectedProjects.none { it.id == project.id }) {
            unselectedProjects.add(0, project)
        }
        publish()
    }

    /** Keeps the teams whose name holds text (any case); an empty text shows them all again. */
    fun filterProjectList(text: String) {
        searchKey = text.trim()
        publish()
    }

    private fun publish() {
        if (searchKey.isEmpty()) {
            mutableUiState.value = if (selectedProject.isEmpty() && unselectedProjects.isEmpty()) {
                PickerStateProject.EMPTY
            } else {
                PickerStateProject.ShowProject(ArrayList(selectedProject), ArrayList(unselectedProjects))
            }
            return
        }
        val matches: (Project) -> Boolean = { it.name?.contains(searchKey, ignoreCase = true) == true }
        val selected = ArrayList(selectedProject.filter(matches))
        val other = ArrayList(unselectedProjects.filter(matches))
        mutableUiState.value = if (selected.isEmpty() && other.isEmpty()) {
            PickerStateProject.EMPTY
        } else {
            PickerStateProject.SearchedProject(selected, other)
        }
    }
}
