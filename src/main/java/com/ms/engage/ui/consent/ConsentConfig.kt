package com.ms.engage.ui.consent

import com.google.gson.annotations.SerializedName

/**
 * The domain's restricted-access settings (request 795,
 * configuration/restricted_access_configuration.json): what the app offers while the user is
 * away from the office (offLocationConfigs) or off shift (offShiftConfigs). Stored as JSON by
 * ConsentConfigurationRepo, so the names are the server's.
 */
data class ConsentConfig(
    @SerializedName("off_location_configs") var offLocationConfigs: RestrictedConfig? = null,
    @SerializedName("off_shift_configs") var offShiftConfigs: RestrictedConfig? = null,
    @SerializedName("consent_message") var consentMessage: ConsentMessage? = null
)

/** One restricted mode: where the office is, and the menu and landing page it allows. */
data class RestrictedConfig(
    @SerializedName("office_latitude") var officeLatitude: String = "",
    @SerializedName("office_longitude") var officeLongitude: String = "",
    /** Metres around the office that count as on location. */
    @SerializedName("office_radius") var officeRadius: String = "",
    @SerializedName("module_preferences") var modulePreferences: ModulePreferences = ModulePreferences(),
    @SerializedName("domain") var domain: RestrictedDomainSettings? = null
)

data class ModulePreferences(
    /** The modules allowed, in order; each has a "key". */
    @SerializedName("modules") var modules: List<Map<String, String>> = emptyList(),
    @SerializedName("top_bar_navigation") var topBarNavigation: List<TopBarNavigation> = emptyList()
)

data class RestrictedDomainSettings(
    @SerializedName("landing_page") var landingPage: String? = null,
    @SerializedName("landing_page_url") var landingPageUrl: String = "",
    @SerializedName("mobile_bottom_setting") var mobileBottomSetting: String = "",
    @SerializedName("mega_menu_position") var megaMenuPosition: String = ""
)

/** An entry of the header's top bar ("UAC" the action center, ...). */
data class TopBarNavigation(
    @SerializedName("key") var key: String = "",
    @SerializedName("label") var label: String = "",
    @SerializedName("icon") var moduleIcon: String = ""
)

/** The consent text asked before restricted access, with the language it was translated to. */
data class ConsentMessage(
    @SerializedName("title") var title: String = "",
    @SerializedName("content") var content: String = "",
    @SerializedName("button_label") var buttonLabel: String = "",
    var lastTranslatedLang: String? = null
)

/** Where the restricted-access settings stand. */
sealed class ConsentConfigState {
    object Loading : ConsentConfigState()
    data class Failed(val message: String) : ConsentConfigState()
    /** fresh: fetched just now rather than taken from the stored copy. */
    data class Success(val model: ConsentConfig, val fresh: Boolean = false) : ConsentConfigState()
}

/**
 * A consent message's translation arrived (TranslationUtility keeps it by the original text):
 * the joined "title@@content@@button" translation is split back into the message, which
 * remembers the language, and the settings are stored again.
 */
fun updateTranslationCallback(
    consentMessage: ConsentMessage,
    userLocale: String,
    repo: ConsentConfigurationRepo,
    callback: () -> Unit
) {
    val original = "${consentMessage.title}@@${consentMessage.content}@@${consentMessage.buttonLabel}"
        .replace("<strong>", "<b>").replace("</strong>", "</b>")
    if (com.ms.engage.utils.Utility.checkTranslatedStringIfAvailable(original)) {
        val translated = com.ms.engage.utils.Utility.getTranslatedStringIfAvailable(original)
        val parts = translated.split("@@")
        if (parts.size >= 3) {
            consentMessage.title = parts[0].trim()
            consentMessage.content = parts[1].trim()
            consentMessage.buttonLabel = parts[2].trim()
            consentMessage.lastTranslatedLang = userLocale
            repo.storeOffNavData()
        }
    }
    callback()
}
