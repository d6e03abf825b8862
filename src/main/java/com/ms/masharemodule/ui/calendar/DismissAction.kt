package com.ms.masharemodule.ui.calendar

/**
 * Wraps onDismiss so it can be passed as a plain click action (kind: which of the merged dismiss
 * lambdas it stands for; every kind dismisses).
 */
class DismissAction(
  private val onDismiss: () -> Unit, private val kind: Int = 0): ()->Unit{
  override fun invoke() {onDismiss()}
}
