package com.ms.engage.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * Base of the fragments built on a view binding: the subclass inflates its binding in
 * [getLayoutView] and sets up its views in [initUI], which runs once the view is created. The
 * binding handed to [setBinding] is released when the view is destroyed.
 */
abstract class BaseFragmentBinding : Fragment() {

    private var viewBinding: ViewBinding? = null

    abstract fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?): View

    abstract fun initUI()

    fun setBinding(binding: ViewBinding) {
        viewBinding = binding
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        getLayoutView(inflater, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }
}
