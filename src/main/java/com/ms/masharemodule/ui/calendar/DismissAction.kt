package com.ms.masharemodule.ui.calendar

/**
 * Wraps onDismiss so it can be passed as a plain click action.
 */
internal class DismissAction(
  private val onDismiss: () -> Unit): ()->Unit{
  override fun invoke() {onDismiss()}
}
