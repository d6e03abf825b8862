/*
 * Builds the navigation graph for the two-factor setup flow. When it is invoked with a
 * NavGraphBuilder, it registers five Setup2FApiNavList routes, and each route renders its screen
 * through a lambda object. All screens share one view model and one back handler. The mutable
 * states passed in (mobile number, country code, OTP, links and mail) are handed on to the screens
 * that use them, so the screens read and write state owned by whoever built this object.
 */
package com.ms.engage.ui.oktaAuth

import androidx.compose.runtime.currentComposer
import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

class StateUpdateLambda (
    private val vm: THSetup2FAViaApiViewModel,
    private val navController: NavHostController,
    private val label: String?,
    private val skipLink: MutableState<String?>,
    private val handleBackButton: (Any?) -> Unit,
    private val mContext: Context,
    private val mobileNo: MutableState<String>,
    private val countryCode: MutableState<String>,
    private val otp: MutableState<String>,
    private val activateLink: MutableState<String>,
    private val resendLink: MutableState<String?>,
    private val oktaVerifyMail: MutableState<String>,
) : Function1<NavGraphBuilder, Unit> {
        override fun invoke(p1: NavGraphBuilder) {
            p1.composable(Setup2FApiNavList.MultipleSetupUI.route) {
                // Each screen object is called directly with the route's scope, its back stack
                // entry, the current composer and 0.
                ActivityLayoutListener(vm,navController,label,skipLink,handleBackButton).invoke(this, it, currentComposer, 0)
            }
            p1.composable(Setup2FApiNavList.EnterMobileNoUI.route) {
                // This is the same ActivityLayoutListener type as the first route, but it is built
                // from the mobile number and country code states, which selects a different
                // constructor.
                ActivityLayoutListener(mContext,mobileNo,countryCode,vm,handleBackButton).invoke(this, it, currentComposer, 0)
            }
            p1.composable(Setup2FApiNavList.EnterMobileOTPUI.route) {
                OtpSetupScreenLambda(vm,mContext,otp,activateLink,resendLink,handleBackButton).invoke(this, it, currentComposer, 0)
            }
            p1.composable(Setup2FApiNavList.OktaVerifyUI.route) {
                OktaAuthScreenLambda(vm = vm, handleBackButton = handleBackButton).invoke(this, it, currentComposer, 0)
            }
            p1.composable(Setup2FApiNavList.EnterOktaVerifyMailUI.route) {
                OktaAuthListLambda(mContext =mContext,vm=vm,oktaVerifyMail=oktaVerifyMail,handleBackButton=handleBackButton).invoke(this, it, currentComposer, 0)
            }
        }
    }
