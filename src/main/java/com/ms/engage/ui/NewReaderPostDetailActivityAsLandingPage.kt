package com.ms.engage.ui

/**
 * A site page opened as the landing page of the company info module: the same page screen, always
 * shown with the landing layout, and counted by the bottom bar and the menu as the company info
 * entry.
 */
class NewReaderPostDetailActivityAsLandingPage : PageDetailActivity()
