package com.ms.engage.ui.learns.fragments

import android.annotation.SuppressLint
import android.widget.BaseAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * Posted to a screen's handler to redraw a list once its items changed (for example an attachment
 * now stored on the device); target is the list's adapter, source the screen that posts it.
 */
class RefreshRunnable(private val target: Any, private val source: Int) : Runnable {
    @SuppressLint("NotifyDataSetChanged")
    override fun run() {
        when (target) {
            is RecyclerView.Adapter<*> -> target.notifyDataSetChanged()
            is BaseAdapter -> target.notifyDataSetChanged()
        }
    }
}
