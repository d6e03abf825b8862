package com.ms.engage.ui.library.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ms.engage.databinding.LibraryListLayoutBinding
import com.ms.engage.ui.library.LibraryActivity

/**
 * A level of the library screen (the libraries, a library's categories, a category's items): a
 * list the screen fills through setDataList when its answers come in (what the subclass keeps in
 * its list), with swipe to refresh and an empty text.
 */
abstract class BaseLibraryFragment : Fragment() {
    private var _binding: LibraryListLayoutBinding? = null
    val binding: LibraryListLayoutBinding get() = _binding!!
    lateinit var parentActivity: LibraryActivity
    /** The category a link opened the screen on (its category_id extra), else empty. */
    var categoryIdViaLink: String = ""

    abstract fun getEmptyText(): String
    abstract fun buildList()
    abstract fun sendRequest()
    abstract fun setDataList(isFromReq: Boolean)

    open fun updateEmptyView(emptyView: TextView) {
        emptyView.text = getEmptyText()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentActivity = context as LibraryActivity
        if (parentActivity.isFromLink) categoryIdViaLink = parentActivity.intent.extras?.getString("category_id") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = LibraryListLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setDataList(false)
    }

    /** Shows the empty text when the list is empty. */
    fun showEmpty(isEmpty: Boolean) {
        binding.emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
        if (isEmpty) updateEmptyView(binding.emptyView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
