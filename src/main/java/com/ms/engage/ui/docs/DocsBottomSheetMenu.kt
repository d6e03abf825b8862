package com.ms.engage.ui.docs

import com.ms.engage.widget.BottomSheetMenu

/** The options sheet of a document of the files screen; its rows run through DocActionClickListener. */
class DocsBottomSheetMenu : BottomSheetMenu()
