package com.ms.engage.utils

import android.content.Context
import com.ms.engage.R
import com.ms.engage.model.MACompanyList

// The app a portal build was set to show (its name and icon), chosen in "Personalize home icon"
// and kept as JSON under "Selected App" in the settings store.
object PortalSelectedAppUtility {

    private const val ENGAGE_PACKAGE = "com.ms.engage"
    private const val SELECTED_APP_KEY = "Selected App"

    /**
     * True for the generic portal package, which can show any company's app. This build's flavour
     * (ChiefHub) runs under that package name too (the manifest's, where the R classes are), and is not it.
     */
    @JvmStatic
    fun isEngagePackage(context: Context): Boolean =
        context.packageName == ENGAGE_PACKAGE && !context.resources.getBoolean(R.bool.isChiefHubApp)

    @JvmStatic
    fun isSelectedAppStringEmpty(context: Context): Boolean =
        SettingPreferencesUtility.get(context).getString(SELECTED_APP_KEY, null).isNullOrEmpty()

    @JvmStatic
    fun getSelectedApp(context: Context): MACompanyList? {
        val json = SettingPreferencesUtility.get(context).getString(SELECTED_APP_KEY, null)
        return if (json.isNullOrEmpty()) null else Utility.gson.fromJson(json, MACompanyList::class.java)
    }
}
