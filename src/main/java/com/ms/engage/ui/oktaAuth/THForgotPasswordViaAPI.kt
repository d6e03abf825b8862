package com.ms.engage.ui.oktaAuth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment

/**
 * The forgot-password screen (arguments "baseURL": the identity provider, "fromSettings"). Its
 * content is ForgotPasswordComposeContent; canGoBack says whether back may leave the screen.
 */
class THForgotPasswordViaAPI : Fragment() {
    var vm: THForgotPassConnectingURLVM? = null
    var canGoBack = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val composeView = ComposeView(requireContext())
        @Suppress("UNCHECKED_CAST")
        composeView.setContent(ForgotPasswordComposeContent(this, composeView) as @Composable () -> Unit)
        return composeView
    }
}

/**
 * Calls of the forgot-password steps on the screen. Kind 0 (changeTitle): the code was accepted,
 * the title becomes the reset one. Kind 1 (closeActivity): the flow is over, the screen closes.
 */
class ForgotPasswordCallback(private val fragment: THForgotPasswordViaAPI, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        val activity = fragment.activity ?: return Unit
        when (kind) {
            0 -> activity.title = fragment.getString(com.ms.engage.R.string.str_reset_password)
            else -> {
                fragment.canGoBack = true
                activity.finish()
            }
        }
        return Unit
    }
}

/**
 * The back handling of the forgot-password steps: each step reports whether back may now leave
 * the screen (true only before any step was taken), and the keyboard is closed.
 */
class ForgotPasswordUrlCallback(
    private val fragment: THForgotPasswordViaAPI,
    private val kind: Int,
    private val composeView: ComposeView,
    private val fromSettings: Boolean,
) : (Any?) -> Any? {
    override fun invoke(canLeave: Any?): Any? {
        fragment.canGoBack = canLeave == true
        if (kind == 0) {
            val imm = composeView.context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager
            imm?.hideSoftInputFromWindow(composeView.windowToken, 0)
        }
        return Unit
    }
}
