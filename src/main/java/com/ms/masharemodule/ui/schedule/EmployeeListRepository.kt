package com.ms.masharemodule.ui.schedule

import com.ms.masharemodule.model.EntitlementResponse

/**
 * The employee whose entitlements are shown, as the last loaded answer gave them: name, employee
 * number, contract hours and when the balances were last modified.
 */
class EmployeeListRepository {

    var employeeName: String = ""
        private set
    var employeeID: String = ""
        private set
    var contractHours: String = ""
        private set
    var balanceModifiedDate: String = ""
        private set

    fun update(response: EntitlementResponse) {
        employeeName = response.employeeName ?: ""
        employeeID = response.employeeNumber ?: ""
        contractHours = response.contractHours ?: ""
        balanceModifiedDate = response.balanceModifiedDate ?: ""
    }
}
