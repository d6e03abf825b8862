package com.ms.assistantcore.ui.assistant

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ms.assistantcore.nw.model.Assistant
import com.ms.assistantcore.nw.repository.AssistantRepository
import com.ms.assistantcore.nw.repository.UserRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** What the assistants screen shows. */
sealed class AssistantListState {
    data object Progress : AssistantListState()
    data object Empty : AssistantListState()
    data object UnAuthorised : AssistantListState()
    data class Success(val list: List<Assistant>) : AssistantListState()

    /** The list could not be fetched; cacheList is the one fetched before, if any. */
    data class Failed(val msg: String, val cacheList: List<Assistant>) : AssistantListState()
}

/**
 * The assistants the user may chat with. init loads them once the screen shows; refresh loads
 * them again under the pull-refresh spinner.
 */
class AssistantListModel : ViewModel() {
    private val assistantListState = MutableStateFlow<AssistantListState>(AssistantListState.Progress)
    val assistantListExpose: StateFlow<AssistantListState> = assistantListState
    val isRefreshing = mutableStateOf(false)

    fun init() {
        assistantListState.value = AssistantListState.Progress
        load()
    }

    fun refresh() {
        isRefreshing.value = true
        load()
    }

    private fun load() {
        viewModelScope.launch {
            assistantListState.value = try {
                val list = withContext(Dispatchers.IO) { AssistantRepository.getAssistants() }
                if (list.isEmpty()) AssistantListState.Empty else AssistantListState.Success(list)
            } catch (ex: UserRepo.UnauthorisedException) {
                AssistantListState.UnAuthorised
            } catch (ex: Exception) {
                AssistantListState.Failed(ex.message ?: ex.toString(), withContext(Dispatchers.IO) { AssistantRepository.getCachedAssistants() })
            }
            isRefreshing.value = false
        }
    }
}
