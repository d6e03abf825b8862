package com.ms.engage.utils

// What the menu drawer's list is told to do.
sealed class MenuAdapterState {
    /** Reload the menu entries (each instance is a new request). */
    class UPDATE(val name: String, val value: String) : MenuAdapterState()
}
