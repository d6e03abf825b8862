package com.ms.engage.ui

/**
 * The company news screen opened as the landing page of the company info module (a site page
 * whose landing is its news): the same screen, counted by the bottom bar and the menu as the
 * company info entry.
 */
class CompanyNewsScreenAsLandingPage : CompanyNewsScreen()
