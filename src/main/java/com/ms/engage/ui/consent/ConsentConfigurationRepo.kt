/*
 * Fetches a consent configuration from the server, keeps it in memory and in preferences as JSON,
 * and applies its off-location or off-shift navigation settings to app-wide caches and
 * preferences. init either republishes the held model or sends a request. The reply arrives
 * through cacheModified, which stores the model, saves it with storeOffNavData, applies it with
 * loadFromCache and publishes Success on the state flow. loadFromCache can also restore the model
 * from preferences when none is held. The reqAlreadySend flag blocks repeat requests until a reply
 * comes, and updateTranslation either refetches or translates a consent message depending on the
 * user's locale.
 */
package com.ms.engage.ui.consent

import android.content.Context

import androidx.core.content.edit

import com.google.gson.reflect.TypeToken
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.GridData
import com.ms.engage.EngageApp
import com.ms.engage.R
import com.ms.engage.room.MARecentDatabase
import com.ms.engage.storage.ConfigurationPreferencesManager
import com.ms.engage.ui.BaseActivity
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.TranslationUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.myLog

import java.lang.reflect.Type
import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MResponse
import ms.imfusion.comm.MTransaction

/**
 * The instance passes itself as listener to RequestUtility.getConsentConfiguration, so replies to
 * its own request come back through cacheModified.
 */
class ConsentConfigurationRepo(val context: Context) : ICacheModifiedListener {
    companion object {
        /**
         * Preferences key under which the whole model is stored as JSON and read back.
         */
        const val CONSENT_CONFIGURATION = "ConsentConfigurationRepo"
        /**
         * Office coordinates from the off-location config; they stay empty strings until
         * loadFromCache finds such a config.
         */
        @JvmStatic
        var officeLocationLat = ""
        @JvmStatic
        var officeLocationLong = ""
    }


    var model: ConsentConfig? = null
    private val mutableState = MutableStateFlow<ConsentConfigState>(ConsentConfigState.Loading)
    val stateExpo = mutableState.asStateFlow()

    /**
     * True from sending a request until its success or error reply arrives; while it is true, init
     * sends nothing more.
     */
    var reqAlreadySend = false
    override fun cacheModified(param: MTransaction?): MResponse? {
        // A null transaction gives type 0, which matches no branch, so only a null response is
        // returned.
        val reqType = param?.requestType ?: 0
        param?.mResponse?.let { mResponse ->
            if (!mResponse.isHandled) {
                if (mResponse.isError) {
                    when (reqType) {
                        795 -> {
                            reqAlreadySend = false
                            // An error with an empty message clears the flag but leaves the state
                            // as it was, so observers keep seeing Loading or the last result.
                            if(mResponse.errorString.isNotEmpty()){
                                mutableState.value = ConsentConfigState.Failed(mResponse.errorString)
                            }
                        }
                    }
                } else {
                    when (reqType) {
                        795 -> {
                            reqAlreadySend = false

                            if(mResponse.response.get("data") != null){
                               val obj = mResponse.response.get("data") as ConsentConfig
                               model = obj
                               if(obj != null){
                                   // Restricted mode is on when either the off-location or the
                                   // off-shift config exists, and off when both are absent.
                                   val isRestricted = obj.offLocationConfigs != null || model?.offShiftConfigs!= null
                                   ConfigurationCache.isRestrictedConsentEnable = isRestricted
                                   storeOffNavData()
                                   // model is already set at this point, so loadFromCache skips
                                   // reading preferences and only applies the new navigation
                                   // settings.
                                   loadFromCache()
                                   // The network path passes true as the second argument, unlike
                                   // the cached path in init.
                                   mutableState.value = ConsentConfigState.Success(model!!, true)
                               }
                                else{
                                    mutableState.value = ConsentConfigState.Failed("no data for off shift")
                               }




                            }
                        }
                    }
                }
            }
        }

        // The response is handed back unchanged whether or not it was handled here.
        return param?.mResponse
    }


    fun init(isForceUpdate : Boolean = false) {

        val consentLastUpdatedTimeKey = "consent_config_last_updated_time"
        val consentConfigLastUpdatedTime = SettingPreferencesUtility.get(context).getLong(consentLastUpdatedTimeKey, 0L)
        // 24 * 60 * 60 * 1000 / 3 gives 28,800,000 ms, which is eight hours.
        val eightHoursInMillis = 24 * 60 * 60 * 1000 / 3

        // With no stored time the default 0 makes the difference huge, so the first call always
        // counts as expired.
        val isConfigCacheExpired = System.currentTimeMillis() - consentConfigLastUpdatedTime > eightHoursInMillis


        // A held model is reused without a request only when the call is not forced and the last
        // request was sent within eight hours.
        if (model != null && !isForceUpdate && !isConfigCacheExpired) {
            mutableState.value = ConsentConfigState.Success(model!!)
        } else {
            if(!reqAlreadySend){

                RequestUtility.getConsentConfiguration(this)
                reqAlreadySend = true
                // The timestamp is written as soon as the request is sent, before any reply.
                val editor =SettingPreferencesUtility.get(context).edit()
                editor.putLong(consentLastUpdatedTimeKey, System.currentTimeMillis())
                editor.commit()
            }

        }
    }

    fun loadFromCache() {
        // Preferences are read only when nothing is held in memory; a missing or empty string
        // leaves model null, and the block below then does nothing.
        if (model == null) {
            val type: Type = object : TypeToken<ConsentConfig>() {}.type
            val preferences = SettingPreferencesUtility.get(context)
            val data = preferences.getString(CONSENT_CONFIGURATION, "")
            if (!data.isNullOrEmpty()) {
                model = Utility.gson.fromJson(data, type)
            }
        }


        model?.let {
            if (it.offLocationConfigs != null){
                GridData.restrictedNavigation.clear()
                officeLocationLong = model?.offLocationConfigs?.officeLongitude ?: ""
                officeLocationLat = model?.offLocationConfigs?.officeLatitude ?: ""
            }
            ConfigurationCache.topBarNavigationOffLocationList.clear()
            var megaMenuPosition: String? = ""
            // The launch mode picks the config: "LOCATION" uses offLocationConfigs and "SHIFT"
            // uses offShiftConfigs, matched case-sensitively since ignoreCase is false. Any other
            // mode, or a missing config, yields three empty strings. The first element is the
            // mobile bottom setting, bound to navigationTabs here.
            val (navigationTabs, customUrlLanding, lastLoggedInApp) = if (ConfigurationCache.appLunchInModel.equals("LOCATION", false)) {
                if (model?.offLocationConfigs != null) {
                    val modules = model!!.offLocationConfigs!!.modulePreferences.modules
                    Utility.handleModulePreference(context, ArrayList(modules), EngageApp.getAppType(), true)
                    val customUrlLanding = model!!.offLocationConfigs!!.domain!!.landingPageUrl
                    var lastLoggedInApp = model?.offLocationConfigs?.domain?.landingPage ?: "D"

                    // An unsupported landing page is replaced by one derived from the first
                    // module's "key"; with no modules the name "D" is used. For example, a null
                    // landingPage becomes "D", and if "D" is unsupported the first module's key
                    // decides.
                    if (!Utility.checkIfLandingPageIsSupported(lastLoggedInApp)) {
                        lastLoggedInApp = Utility.getLandingPageFromAppName(model?.offLocationConfigs?.modulePreferences?.modules?.firstOrNull()?.get("key") ?: "D")!!
                    }

                    val mobileBottomSetting = model!!.offLocationConfigs!!.domain!!.mobileBottomSetting
                    megaMenuPosition = model!!.offLocationConfigs!!.domain!!.megaMenuPosition
                    ConfigurationCache.topBarNavigationOffLocationList.addAll(model!!.offLocationConfigs!!.modulePreferences.topBarNavigation)
                    Triple(mobileBottomSetting,customUrlLanding, lastLoggedInApp)
                } else {
                    Triple("", "", "")
                }
            }else if(ConfigurationCache.appLunchInModel.equals("SHIFT", false)){
                if (model?.offShiftConfigs != null) {
                    val modules = model!!.offShiftConfigs!!.modulePreferences.modules
                    Utility.handleModulePreference(context, ArrayList(modules), EngageApp.getAppType(), true)
                    var lastLoggedInApp = model?.offShiftConfigs?.domain?.landingPage ?: "D"

                    if (!Utility.checkIfLandingPageIsSupported(lastLoggedInApp)) {
                        lastLoggedInApp = Utility.getLandingPageFromAppName(model?.offShiftConfigs?.modulePreferences?.modules?.firstOrNull()?.get("key") ?: "D")!!
                    }
                    val customUrlLanding = model!!.offShiftConfigs!!.domain!!.landingPageUrl
                    val mobileBottomSetting = model!!.offShiftConfigs!!.domain!!.mobileBottomSetting
                    megaMenuPosition = model!!.offShiftConfigs!!.domain!!.megaMenuPosition
                    ConfigurationCache.topBarNavigationOffLocationList.addAll(model!!.offShiftConfigs!!.modulePreferences.topBarNavigation)
                    Triple(mobileBottomSetting,customUrlLanding, lastLoggedInApp)
                } else {
                    Triple("", "", "")
                }
            }else{
                Triple("", "", "")
            }

            // An empty landing page, as produced by the empty triples, skips all the saving below,
            // so earlier stored values remain.
            if(lastLoggedInApp.isNotEmpty()){
                // The ESS app always lands on "O" and never keeps a custom URL
                val isCostcoApp = context.resources.getBoolean(R.bool.isCostcoESSApp)
                val landingPage = if (isCostcoApp) "O" else lastLoggedInApp
                PulsePreferencesUtility.get(context).edit(commit = true) {
                    putString("domain_landing_page", landingPage)
                    putString("CUSTOM_URL", if (isCostcoApp) "" else customUrlLanding)
                }
                val prefs = context.let { SettingPreferencesUtility.get(it) }
                // Compared ignoring case; for a custom URL landing page the stored custom landing
                // bundle and class are set to null.
                if (landingPage.equals("CUSTOM_URL", true)) {
                    prefs.edit {
                        putString("CustomLandingBundle", null)
                    }
                    prefs.edit {
                        putString("CustomLandingClass", null)
                    }

                }

                //mobileBottomSetting
                ConfigurationCache.isBottomBarEnabledForInnerViews =  if(navigationTabs == "ALL_SCREENS") true else false
                // The context-taking getInstance is called before the no-argument form used in the
                // following lines.
                ConfigurationPreferencesManager.getInstance(context)
                ConfigurationPreferencesManager.getInstance().mPref.edit(commit = true) {
                    putBoolean("mobile_bottom_setting", ConfigurationCache.isBottomBarEnabledForInnerViews)
                }

                ConfigurationCache.megaMenuPosition = megaMenuPosition
                ConfigurationPreferencesManager.getInstance().mPref.edit(commit = true) {
                    putString("mega_menu_position", megaMenuPosition)
                }
                // Mega menu data in memory and in the database is cleared each time a landing page
                // is applied.
                Cache.megaMenuGridModels.clear()
                Cache.megaMenuBaseGridModels.clear()
                MARecentDatabase.deleteMegaMenuList(context)
            }


        }
        // Logged whether or not a model was found.
        myLog("Restoring consent configuration from cache")
    }

    fun loadFromCacheAync() {
        // Runs on the IO dispatcher in GlobalScope, so it is tied to no lifecycle and the caller
        // gets no completion signal.
        GlobalScope.launch(Dispatchers.IO) {
            loadFromCache()
        }
    }

    fun storeOffNavData() {

        // With no model nothing is written, so any previously stored JSON stays.
        if (model != null) {
            val preferences = SettingPreferencesUtility.get(context)
            preferences.edit(commit = true) {
                putString(CONSENT_CONFIGURATION, Utility.gson.toJson(model))
            }
            myLog("Store consent configuration from cache")
        }
    }

    fun updateTranslation(consentMessage: ConsentMessage , callback : () ->Unit) {
        // Falls back to "en-US" when no base activity is available.
        val userLocale = if (BaseActivity.baseIntsance?.get() != null) Utility.getUserLocale(BaseActivity.baseIntsance?.get()) else "en-US"
        // Hands the translation result to updateTranslationCallback together with the locale, this
        // repo and the caller's callback.
        val translationCallback: TranslationUtility.Callback = {
            updateTranslationCallback(consentMessage, userLocale, this, callback)
        }
        // A message already translated into another language is not retranslated; the flag is
        // cleared and a forced init refetches the configuration, and callback is not called. For
        // example, user "fr-FR" with lastTranslatedLang "de-DE" refetches, an empty
        // lastTranslatedLang translates, and a matching locale just calls callback.
        if(  userLocale != consentMessage.lastTranslatedLang && !consentMessage.lastTranslatedLang.isNullOrEmpty() ){
            reqAlreadySend = false
            init(true)
        }else{

            if (userLocale != consentMessage.lastTranslatedLang && BaseActivity.baseIntsance?.get() !=null) {
                // Title, content and button label are joined with "@@" into one string for a
                // single translation call, with strong tags turned into b tags.
                var oldValue = "${consentMessage.title}@@${consentMessage.content}@@${consentMessage.buttonLabel}"
                oldValue = oldValue.replace("<strong>", "<b>")
                oldValue = oldValue.replace("</strong>", "</b>")

                val model1 = TranslationModel(oldValue, BaseActivity.baseIntsance!!.get(), oldValue, "", translationCallback)
                TranslationUtility.translateViaGlossary(model1)
            }else{
                callback()
            }



        }
    }

}
