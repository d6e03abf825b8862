package com.ms.engage.ui.trackers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ms.engage.databinding.TrackerEntryFragmentBinding
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.BaseFragmentBinding

import kotlinx.coroutines.launch

/**
 * Shows tracker entries for one encoded tracker id, drawing loading, data and empty states from
 * the view model's state flow.
 */
class TrackerEntryFragment : BaseFragmentBinding(), SwipeRefreshLayout.OnRefreshListener {

    lateinit var binding: TrackerEntryFragmentBinding
    /**
     * Lazy so the view model is created on first use, after the fragment is attached.
     */
    private val viewModel by lazy { ViewModelProvider(this)[TrackerEntryViewModel::class.java] }
    private lateinit var trackerEncodeID: String

    companion object {
        fun getInstance(feedID: String): Fragment {
            return TrackerEntryFragment().apply {
                val bundle = Bundle()
                bundle.putString(TRACKER_ENCODED_ID, feedID)
                arguments = bundle
            }
        }

        const val TRACKER_ENCODED_ID = "trackerEncodeID"
    }

    override fun getLayoutView(inflater: LayoutInflater, parent: ViewGroup?): View {
        binding = TrackerEntryFragmentBinding.inflate(inflater, parent, false)
        return binding.root
    }

    override fun initUI() {
        // A missing argument yields an empty id rather than a crash; the id is read here because
        // onRefresh needs it later.
        trackerEncodeID = requireArguments().getString(TRACKER_ENCODED_ID, "")
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        binding.progressUI.setContent {
            ShimmerEntryFeedBox()
        }
        lifecycleScope.launch {
            // Collects while at least CREATED, so state still arrives when the fragment is stopped
            // but its view exists.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.viewState.collect {
                    // Every terminal state stops the swipe spinner; Error and Empty share the same
                    // empty view.
                    when (val item = it.data) {
                        is Loading -> {
                            binding.progressUI.show()
                        }

                        is Success -> {
                            binding.progressUI.hide()
                            binding.swipeRefreshLayout.isRefreshing = false
                            showData(item.data, requireActivity())
                        }

                        is Error -> {
                            binding.progressUI.hide()
                            binding.swipeRefreshLayout.isRefreshing = false
                            showEmptyView()
                        }

                        is Empty -> {
                            binding.progressUI.hide()
                            binding.swipeRefreshLayout.isRefreshing = false
                            showEmptyView()

                        }

                        else -> {}
                    }
                }
            }
        }
        UiUtility.setSwipeRefreshLayoutColor(binding.swipeRefreshLayout, requireContext())


    }

    private fun showData(list: ArrayList<*>, activity: FragmentActivity) {
        binding.composeView.setContent {
            TrackerEntryList(list, activity)
        }
    }

    private fun showEmptyView() {
        binding.composeView.setContent {
            TrackerEntryEmptyView(this@TrackerEntryFragment)
        }
    }

    /**
     * Passes true on refresh, unlike the initial load, and shows the spinner at once until a
     * terminal state clears it.
     */
    override fun onRefresh() {
        binding.swipeRefreshLayout.isRefreshing = true
        viewModel.getData(trackerEncodeID, true)
    }
}
