package com.ms.engage.ui.reward.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ms.engage.communication.RepoProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** The reward catalogue of the redeem screen, with the terms shown under it. */
class GiftCardViewModel : ViewModel() {
    private val repo = RewardRepo(RepoProvider.configuration)
    private val _state = MutableStateFlow<GiftCardState>(GiftCardState.Progress)
    val stateExpose: StateFlow<GiftCardState> = _state.asStateFlow()
    private var terms = ""

    init {
        refresh()
    }

    fun getTerms(): String = terms

    /** Loads the catalogue again; an empty one shows EMPTY, a failure Failed. */
    fun refresh() {
        viewModelScope.launch {
            val result = repo.getRewardCatalog()
            val cards = result?.data
            terms = result?.terms ?: ""
            _state.value = when {
                result == null -> GiftCardState.Failed("")
                cards == null || cards.catalog.isNullOrEmpty() -> GiftCardState.EMPTY
                result.is_tango_card -> GiftCardState.TangoCardsSuccess(cards)
                else -> GiftCardState.AllCardsSuccess(cards)
            }
        }
    }
}
