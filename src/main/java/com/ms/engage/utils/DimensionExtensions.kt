package com.ms.engage.utils

// The extension form of getDp in Dimensions.kt, as some callers write it (8.getDp()); a file of its
// own because it has the same JVM signature as getDp(px).

/** Pixels to dp. */
fun Int.getDp(): Int = getDp(this)
