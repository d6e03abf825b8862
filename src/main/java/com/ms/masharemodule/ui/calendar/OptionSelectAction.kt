/*
 * Binds one option string to a selection callback so it can serve as a no-argument click action;
 * both branches call it identically.
 */
package com.ms.masharemodule.ui.calendar

class OptionSelectAction(
    private val onOptionSelected: (String) -> Unit,
    private val option: String,
    private val actionType: Int,
) : () -> Unit {
    override fun invoke() {
        when (actionType) {
            0 -> onOptionSelected(option)
            else -> onOptionSelected(option)
        }
    }
}
