package com.ms.engage.ui.oktaAuth

/**
 * The schedule's route and list-item content under the name its callers use: the same shared
 * content as OktaAuthListLambda (case 1 the team summary list, case 3 a period row).
 */
typealias ComposeContentLambda = OktaAuthListLambda
