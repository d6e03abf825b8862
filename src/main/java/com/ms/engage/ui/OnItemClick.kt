package com.ms.engage.ui

import android.view.View

/** Told which row of a list was tapped. */
interface OnItemClick {
    fun onItemClick(view: View?, position: Int)
}
