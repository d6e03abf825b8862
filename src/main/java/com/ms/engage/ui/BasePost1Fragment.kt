package com.ms.engage.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ms.engage.databinding.PostsListBinding

/**
 * The base of PostListView's tabs on servers that list posts as Post objects (18.1 and later):
 * the list layout with its swipe refresh; each tab fills the list (setListData) and asks the
 * server for its posts (sendRequest).
 */
abstract class BasePost1Fragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    private var _binding: PostsListBinding? = null

    /** Only valid between onCreateView and onDestroyView. */
    val binding: PostsListBinding
        get() = _binding!!

    var isReqSend: Boolean = false
    var isGotEmpty: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PostsListBinding.inflate(inflater, container, false)
        binding.swipeRefreshLayout.setOnRefreshListener(this)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        if (view != null) setListData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    abstract fun setListData(showList: Boolean = false)

    abstract fun sendRequest()

    override fun onRefresh() {
        isGotEmpty = false
        sendRequest()
    }
}
