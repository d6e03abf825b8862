/*
 * Supplies the body of a ComposeView as a function of the Composer and an int: it either skips the
 * group or builds the forgot-password screen. On each run that isn't skipped, it gets a
 * THForgotPassConnectingURLVM from the current LocalViewModelStoreOwner and stores it on the
 * fragment's vm. It then reads baseURL and fromSettings from the fragment arguments and passes
 * them to THForgotPasswordViaApiUI, along with callbacks bound to the fragment and composeView.
 * The fragment must have its arguments set before composition, because requireArguments throws
 * otherwise.
 */
package com.ms.engage.ui.oktaAuth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import lambdas.CloseAddAvailabilityLambda

/** Compose content of the forgot-password screen hosted by [fragment]. */
class ForgotPasswordComposeContent(
    val fragment: THForgotPasswordViaAPI,
    val composeView: ComposeView,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val verticalArrangement = p1 as Composer
        // Skip recomposition when nothing changed
        if (((p2 as Number).toInt() and 0xb) == 2 && verticalArrangement.skipping) {
            verticalArrangement.skipToGroupEnd()
        } else {
            (@Composable {
            // Throws when no owner is provided. When there is an owner, its default creation
            // extras are used only if it offers a default factory; otherwise CreationExtras.Empty
            // is passed.
            val current = LocalViewModelStoreOwner.current
                ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
            val urlvm: THForgotPassConnectingURLVM = viewModel(
                modelClass = THForgotPassConnectingURLVM::class,
                viewModelStoreOwner = current,
                key = null,
                factory = null,
                extras = if (current is HasDefaultViewModelProviderFactory) current.defaultViewModelCreationExtras else CreationExtras.Empty,
            )
            // The fragment's vm is overwritten on every composition, and the non-null assertion
            // below depends on this assignment having run.
            fragment.vm = urlvm
            val string = fragment.requireArguments().getString("baseURL")
            // The same fromSettings flag goes to both the UI and the URL callback, so the two see
            // one value.
            val z = fragment.requireArguments().getBoolean("fromSettings")
            val vm = fragment.vm
            THForgotPasswordViaApiUI(vm!!, string, z, ForgotPasswordCallback(fragment, 0), ForgotPasswordCallback(fragment, 1), ForgotPasswordUrlCallback(fragment, 0, composeView, z), CloseAddAvailabilityLambda(fragment, 9))
            } as (Composer, Int) -> Unit)(verticalArrangement, 8)
        }
        return Unit
    }
}
