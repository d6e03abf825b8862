/*
 * Supplies the content of one navigation destination. Each time it is invoked, it shows the SMS
 * step of the forgot-password flow for the view model's current connected URL and then reports
 * false through onResult. The four arguments arrive untyped as the animated scope, the back-stack
 * entry, the composer and the changed flags.
 */
package com.ms.engage.ui.oktaAuth;

import androidx.compose.animation.AnimatedContentScope;
import androidx.compose.runtime.Composer;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavHostController;

import com.ms.engage.model.CommonHelper;

import callbacks.CloseAddAvailabilityLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

public final class ForgotPasswordNavContent implements Function4 {
    public final THForgotPassConnectingURLVM viewModel;
    public final Function1 onResult;
    public final NavHostController navController;

    public ForgotPasswordNavContent(THForgotPassConnectingURLVM viewModel, Function1 onResult, NavHostController navController) {
        this.viewModel = viewModel;
        this.onResult = onResult;
        this.navController = navController;
    }


    @Override
    public final Object invoke(Object scopeArg, Object entryArg, Object composerArg, Object changedArg) {
        AnimatedContentScope composable = (AnimatedContentScope) scopeArg;
        NavBackStackEntry it = (NavBackStackEntry) entryArg;
        Composer composer = (Composer) composerArg;
        CommonHelper.checkAnimatedContentScope((Number) changedArg, composable, "$this$composable", it, "it");
        // The URL is read once per invocation, and the close callback is a fresh object holding
        // the nav controller.
        THForgotPasswordViaApiUIKt.ShowSMSUI(viewModel.getConnectedURL().getValue(), new CloseAddAvailabilityLambda(navController, 10), composer, 0);
        // This runs after ShowSMSUI on every invocation, so the caller receives false each time
        // the destination recomposes.
        onResult.invoke(false);
        return Unit.INSTANCE;
    }
}
