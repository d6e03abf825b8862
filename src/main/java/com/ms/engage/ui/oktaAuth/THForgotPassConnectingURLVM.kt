package com.ms.engage.ui.oktaAuth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

/**
 * The forgot-password flow through the identity provider: the provider's address the flow is
 * connected to, which the SMS code and reset screens call.
 */
class THForgotPassConnectingURLVM : ViewModel() {
    val connectedURL: MutableState<String> = mutableStateOf("")
}
