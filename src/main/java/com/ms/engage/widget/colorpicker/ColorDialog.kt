package com.ms.engage.widget.colorpicker

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.widget.GridLayout
import android.widget.LinearLayout
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Lets the user pick one colour of a palette ("#RRGGBB" texts); the pick goes to the listener with
 * the dialog's tag.
 */
class ColorDialog : DialogFragment() {

    fun interface OnColorSelectedListener {
        fun onColorSelected(newColor: Int, tag: String?)
    }

    var listener: OnColorSelectedListener? = null
    // Kept in the arguments, so a dialog the system recreates (rotation, restore) shows the same palette.
    var colors: List<String>
        get() = arguments?.getStringArrayList(COLORS) ?: emptyList()
        set(value) { arguments = Bundle().apply { putStringArrayList(COLORS, ArrayList(value)) } }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // A recreated dialog has lost its listener: it is the fragment its caller set, over or beside the dialog.
        if (listener == null) {
            listener = parentFragment as? OnColorSelectedListener
                ?: parentFragmentManager.fragments.filterIsInstance<OnColorSelectedListener>().firstOrNull()
        }
        val density = resources.displayMetrics.density
        val size = (40 * density).toInt()
        val grid = GridLayout(context)
        grid.columnCount = 5
        val padding = (12 * density).toInt()
        grid.setPadding(padding, padding, padding, padding)
        for (color in colors) {
            val swatch = View(context)
            swatch.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor(color))
            }
            swatch.contentDescription = color
            swatch.setOnClickListener {
                listener?.onColorSelected(Color.parseColor(color), tag)
                dismiss()
            }
            val params = GridLayout.LayoutParams()
            params.width = size
            params.height = size
            params.setMargins(padding / 2, padding / 2, padding / 2, padding / 2)
            grid.addView(swatch, params)
        }
        val root = LinearLayout(context)
        root.addView(grid)
        return AlertDialog.Builder(context).setView(root).create()
    }

    companion object {
        private const val COLORS = "colors"
    }
}
