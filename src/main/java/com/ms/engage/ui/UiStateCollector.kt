package com.ms.engage.ui

import android.widget.Toast
import com.ms.engage.widget.MAToast
import kotlinx.coroutines.flow.FlowCollector

/**
 * Brings the company news state to its screen (CompanyNewScreenFragment): the progress while a
 * page loads, the posts once it is in (with the "older" footer while more may exist), and an
 * error's text.
 */
class UiStateCollector(val fragment: CompanyNewScreenFragment) : FlowCollector<CompanyNewsScreenViewModel.UiState> {

    override suspend fun emit(value: CompanyNewsScreenViewModel.UiState) {
        if (fragment.view == null) return
        val binding = fragment.binding
        binding.companyNewsProgressbar.visibility =
            if (value.loading && !value.footer && fragment.feeds.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        if (value.loading) return
        binding.swipeRefreshView.isRefreshing = false
        if (value.error != null) {
            if (value.error.isNotEmpty()) MAToast.makeText(fragment.requireContext(), value.error, Toast.LENGTH_SHORT)
            return
        }
        if (value.loaded > 0) {
            fragment.refreshFeeds()
            fragment.adapter?.setNoFooter(!value.gotEmpty && fragment.feeds.size >= 10)
        }
    }
}
