package com.ms.engage.ui.picker

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ms.assistantcore.ui.recent.RecentComposeLambda
import picker.PickerListener

/**
 * What the picker sheets share: the arguments are read once the sheet is created, the sheet opens
 * expanded, and its content is the picker composable chosen by contentIndex (the shared
 * RecentComposeLambda cases 3 to 7), which closes the sheet through a PickerListener.
 */
abstract class PickerBottomSheetDialog(private val contentIndex: Int) : BottomSheetDialogFragment() {

    /** Reads this picker's arguments; missing ones keep their defaults. */
    abstract fun readArguments(bundle: Bundle)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, com.ms.engage.R.style.BottomSheetDialogThemeNoFloating)
        arguments?.let { readArguments(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isCancelable = true
        dialog?.apply {
            setCanceledOnTouchOutside(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog?.setOnShowListener {
            (dialog as? BottomSheetDialog)?.findViewById<View>(R.id.design_bottom_sheet)?.let {
                BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        val close = object : PickerListener {
            override fun invoke() {
                dismiss()
            }
        }
        return ComposeView(requireContext()).apply {
            setContent { RecentComposeLambda(contentIndex, close, this@PickerBottomSheetDialog)() }
        }
    }
}
