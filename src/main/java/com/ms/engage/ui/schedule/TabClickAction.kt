/*
 * Wraps a tab click as a no-argument callback; every variant calls onTabClick with the stored
 * tabIndex.
 */
package com.ms.engage.ui.schedule

class TabClickAction(
    val onTabClick: (Int) -> Unit,
    val tabIndex: Int,
    val variant: Int,
) : () -> Unit {

    override fun invoke() {
        when (variant) {
            0 -> {
                onTabClick(tabIndex)
            }
            1 -> {
                onTabClick(tabIndex) }
            else -> { onTabClick(tabIndex) }
        }
    }
}
