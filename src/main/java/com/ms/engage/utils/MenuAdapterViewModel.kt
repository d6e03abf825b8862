package com.ms.engage.utils

import kotlinx.coroutines.flow.MutableStateFlow

// Carries requests to the menu drawer's list (a changed status or profile) from anywhere.
object MenuAdapterViewModel {
    val _userFlow = MutableStateFlow<MenuAdapterState?>(null)
}
