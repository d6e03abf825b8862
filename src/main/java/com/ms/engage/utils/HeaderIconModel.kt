package com.ms.engage.utils

import android.view.View

/** One entry of a header bar's "more" menu: its label, icon, id and what a tap does. */
class HeaderIconModel(
    val name: String,
    val icon: Int,
    val id: Int,
    val clickListener: View.OnClickListener?
)
