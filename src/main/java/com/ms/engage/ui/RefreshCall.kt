package com.ms.engage.ui

/** Told when a screen's content is to be loaded again. */
interface RefreshCall {
    fun onRefresh()
}
