package com.ms.engage.ui.myrecordings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ms.engage.R
import com.ms.engage.ui.learns.fragments.ActionClickListener

/**
 * The recordings screen's filter bar: a tap on its label opens the filter options; the images and
 * videos option (ActionClickListener kind 3) closes them and shows only those (doc types 4 and 6).
 */
class MyRecordingsFragment : Fragment() {
    val parentActivity: MyRecordingsActivity
        get() = requireActivity() as MyRecordingsActivity
    private var filterView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val label = TextView(context).apply { setText(R.string.str_filter) }
        val options = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        options.addView(TextView(context).apply {
            setText(R.string.str_images_and_videos)
            setOnClickListener(ActionClickListener(this@MyRecordingsFragment, 3))
        })
        label.setOnClickListener { toggleFilterView(options.visibility != View.VISIBLE) }
        root.addView(label)
        root.addView(options)
        filterView = options
        toggleFilterView(false)
        return root
    }

    /** Shows or hides the filter options. */
    fun toggleFilterView(show: Boolean) {
        filterView?.visibility = if (show) View.VISIBLE else View.GONE
    }
}
