/*
 * Models the sheet as loading, no apps, a list of apps, or a failure carrying its error.
 */
package com.ms.engage.ui.enterpriseapp

/** What the enterprise apps sheet shows. */
sealed class EnterpriseAppState {
    data object Progress : EnterpriseAppState()
    data object Empty : EnterpriseAppState()
    data class Success(val list: List<EnterpriseAppModel>) : EnterpriseAppState()
    data class Failed(val e: Exception) : EnterpriseAppState()
}
