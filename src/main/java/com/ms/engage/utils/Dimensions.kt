package com.ms.engage.utils

/** dp to pixels, as Int.px. */
fun getPx(dp: Int): Int = dp.px

/** Pixels to dp, as Int.dp. */
fun getDp(px: Int): Int = px.dp
