/*
 * Acts as a no-argument function chosen by kind: 0 and 1 return built item values, 2 only sets
 * refreshing, 4 does nothing, and 3 or any other kind also fetches the selected user's list.
 */
package com.ms.engage.ui.schedule

/** Runs one of several list actions, selected by [kind]. */
class ListRefreshAction(private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> createAttendanceItemValue()
            1 -> createTeamAttendanceItemValue()
            2 -> {
                refreshing = true
                Unit
            }
            3 -> {
                refreshing = true
                // Throws if viewModelRem is still null.
                viewModelRem!!.getList(
                    true,
                    selectedUser.value
                )
                Unit
            }
            4 -> Unit
            else -> {
                refreshing = true
                viewModelRem!!.getList(
                    true,
                    selectedUser.value
                )
                Unit
            }
        }
    }

}
