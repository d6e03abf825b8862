package com.ms.engage.ui.task

/**
 * The task area's chosen view ("user" or "admin", saved as CurrentViewTask), as TaskListNavContent
 * holds it and hands it on to TaskListUI's currentView.
 */
typealias SelectedPickerOption = String
