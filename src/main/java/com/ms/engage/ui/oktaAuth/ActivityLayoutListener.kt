/*
 * Wraps one of two setup screens as a four-argument composable route body. caseIndex is fixed by
 * whichever secondary constructor was used and picks the screen. The four screen arguments are
 * held untyped and cast back when the body is invoked. The route passes its scope, back stack
 * entry and composer as p1 to p3, and p4 goes on to CommonHelper.checkAnimatedContentScope as a
 * number.
 */
package com.ms.engage.ui.oktaAuth

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.ms.engage.model.CommonHelper

/**
 * Composable route content of the two-factor setup: the setup options screen (case 0) or the
 * mobile number screen (case 1). As the other setup screens do, each composition reports true to
 * the back handler.
 */
class ActivityLayoutListener private constructor(
    val caseIndex: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val handleBackButton: (Any?) -> Unit,
) : Function4<Any?, Any?, Any?, Any?, Any?> {

    /**
     * Case 0 takes the view model, nav controller, label and skip link, in that order as first to
     * fourth.
     */
    constructor(vm: THSetup2FAViaApiViewModel, navController: NavHostController, label: String?, skipLink: MutableState<String?>, handleBackButton: (Any?) -> Unit) :
        this(0, vm, navController, label, skipLink, handleBackButton)

    /**
     * Case 1 takes the context, the mobile number and country code states, then the view model.
     */
    constructor(mContext: Context, mobileNo: MutableState<String>, countryCode: MutableState<String>, vm: THSetup2FAViaApiViewModel, handleBackButton: (Any?) -> Unit) :
        this(1, mContext, mobileNo, countryCode, vm, handleBackButton)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        val scope = p1 as AnimatedContentScope
        val entry = p2 as NavBackStackEntry
        val composer = p3 as Composer
        CommonHelper.checkAnimatedContentScope(p4 as Number, scope, "\$this\$composable", entry, "it")
        when (caseIndex) {
            // The content lambda is called directly with the route's composer.
            0 -> (@Composable {
                MultipleMFASetupUI(first as THSetup2FAViaApiViewModel, second as NavHostController, third as String?, fourth as MutableState<String>)
            } as (Composer, Int) -> Unit)(composer, 72)
            else -> (@Composable {
                EnterMobileNoUI(first as Context, second as MutableState<String>, third as MutableState<String>, fourth as THSetup2FAViaApiViewModel)
            } as (Composer, Int) -> Unit)(composer, 72)
        }
        // Runs after either screen, so every invocation of the route body reports true.
        handleBackButton(true)
        return Unit
    }
}
