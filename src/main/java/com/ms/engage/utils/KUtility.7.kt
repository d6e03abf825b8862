package com.ms.engage.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.view.inputmethod.InputMethodManager
import androidx.compose.runtime.internal.StabilityInferred
import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement
import com.ms.engage.AppResources
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.DocsCache
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.Cache.GridData
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.Cache.MFile
import com.ms.engage.Engage
import com.ms.engage.EngageApp
import com.ms.engage.model.GovernanceModel
import com.ms.engage.model.QuizSurveyModel
import com.ms.engage.model.VaultModel
import com.ms.engage.storage.ConfigurationPreferencesManager
import com.ms.engage.ui.BaseActivity
import java.util.regex.Pattern
import ms.imfusion.comm.MTransaction

@SuppressLint("DefaultLocale")
@StabilityInferred(parameters = 0)
object KUtility {


    fun handleQuizSubmit(extraData: HashMap<String, Any>?) {
        if (extraData != null) {
            val quizSurveyModel =
                if (extraData.containsKey("quiz")) extraData["quiz"] as QuizSurveyModel? else null
            val questionPos =
                if (extraData.containsKey("questionPos")) extraData["questionPos"] as Int else 0
            if (quizSurveyModel != null) {
                // Multi-page quizzes mark every unanswered question; single-page quizzes mark only
                // the question at questionPos, which defaults to 0.
                if (quizSurveyModel.questionPagesList != null && !quizSurveyModel.questionPagesList.isEmpty()) {
                    for (questionPage in quizSurveyModel.questionPagesList) {
                        for (questionModel in questionPage.questions) {
                            // Mark every unanswered question as failed
                            if (!quizSurveyModel.singlePageAnswers
                                    .containsKey(questionModel.questionID)
                            ) {
                                // Status 3 is the value this code assigns for a failed submit.
                                questionModel.requestStatus = 3
                            }
                        }
                    }
                } else {
                    val model =
                        quizSurveyModel.questions[questionPos]
                    model.requestStatus = 3
                }
            }
        }
    }

    /**
     * Clears the avatar in the in-memory user, the colleague cache and stored preferences so no
     * copy keeps showing the old image.
     */
    fun handleSelfProfileImageUpdate(context: Context) {
        val engageUser = Engage.myUser
        if (engageUser != null) {
            engageUser.imageUrl = ""
            engageUser.hasDefaultPhoto = true
        }
        val colleague =
            MAColleaguesCache.getColleague(Utility.getFelixID(context))
        if (colleague != null) {
            colleague.imageUrl = ""
            colleague.hasDefaultPhoto = true
        }

        ConfigurationCache.isAvatarSet = false
        val editor = PulsePreferencesUtility.get(context).edit()
        editor.putString("my_profile_url", "")
        // commit writes synchronously, so the cleared URL is on disk before this returns.
        editor.commit()
    }


    fun handleVaultList(transaction: MTransaction, dataMap1: HashMap<*, *>?) {
        if (dataMap1 != null) {
            val list1 = dataMap1["vaults"] as ArrayList<VaultModel>?
            if (transaction.requestParam == null || transaction.requestParam.size == 0) {
                transaction.extraInfo = false
                return
            }
            var list = Cache.vaultFolderData[transaction.requestParam[0]]
            if (list == null) {
                list = ArrayList()
                Cache.vaultFolderData[transaction.requestParam[0]] = list
            }
            // extraInfo of 1 on the way in marks a first-page load, so cached entries for this
            // folder are dropped before appending.
            if (transaction.extraInfo is Int && transaction.extraInfo as Int == 1) list.clear()
            if (list1 != null && !list1.isEmpty()) {
                list.addAll(list1)
                // Walks the whole cached list, not only the new page, so earlier entries also pick
                // up local download paths found since they were added.
                for (engageFile in list) {
                    if (DocsCache.masterDocsList[engageFile.getId()] != null) {
                        val mdownloadfile = DocsCache.masterDocsList[engageFile.getId()] as MFile?
                        if (mdownloadfile!!.localStorageDownloadedPath != null) {
                            engageFile.isDownloaded = true
                            engageFile.setLocalPath(mdownloadfile.localStorageDownloadedPath)
                        }
                    }
                }
            }
            // Fewer than 50 items means the last page was loaded
            transaction.extraInfo = !(list1!!.size >= 50)
        }
    }


    fun hideKeyBoard(requireContext: Context) {
        val imm = requireContext
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isAcceptingText) {
            // Toggling only while the keyboard is accepting text keeps this from opening a
            // keyboard that is already hidden.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
        }
    }


    fun ip(text: String): Boolean {
        val PATTERN =
            "^(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$"

        val pattern = Pattern.compile(PATTERN)
        val matcher = pattern.matcher(text)
        return matcher.find()
    }

    /**
     * Checks if the given app version is greater than the installed app version.
     *
     * @param ymlAppVersion         app version to compare
     * @param deviceInstallVersion1 installed app version
     * @return true if ymlAppVersion is greater
     */
    fun isAppVersionGreater(ymlAppVersion: String, deviceInstallVersion1: String): Boolean {
        try {
            // The "(build)" form is detected by ")" but split at the last "("; build text runs
            // from after "(" to the final character, so "4.0.3 (6)" gives build "6" and version
            // "4.0.3 ".
            if (ymlAppVersion.contains(")")) {
                if (deviceInstallVersion1.contains(")")) {
                    val ymlVersionBuild = ymlAppVersion.subSequence(
                        ymlAppVersion.lastIndexOf("(") + 1,
                        ymlAppVersion.length - 1
                    ).toString()
                    val deviceBuildNumber = deviceInstallVersion1.subSequence(
                        deviceInstallVersion1.lastIndexOf("(") + 1,
                        deviceInstallVersion1.length - 1
                    ).toString()
                    val ymlAppVersionWithoutBuild =
                        ymlAppVersion.subSequence(0, ymlAppVersion.lastIndexOf("(")).toString()
                    val deviceInstallVersionWithoutBuild = deviceInstallVersion1.subSequence(
                        0, deviceInstallVersion1.lastIndexOf("(")
                    ).toString()
                    myLog(deviceInstallVersion1)
                    myLog(ymlAppVersionWithoutBuild)
                    myLog(deviceInstallVersionWithoutBuild)
                    myLog("--------------------")
                    myLog(ymlVersionBuild)
                    myLog(deviceBuildNumber)
                    // Equal version parts (ignoring case) fall back to a numeric build compare;
                    // otherwise the plain string compare decides, so "4.10" sorts below "4.9".
                    return if (ymlAppVersionWithoutBuild.equals(
                            deviceInstallVersionWithoutBuild,
                            ignoreCase = true
                        )
                    ) {
                        // Builds are parsed as Int here; a non-numeric build throws and the method
                        // returns false via the catch.
                        if (ymlVersionBuild.toInt() <= deviceBuildNumber.toInt()) false else true
                    } else return ymlAppVersionWithoutBuild > deviceInstallVersionWithoutBuild

                } else {
                    val ymlAppVersionWithoutBuild =
                        ymlAppVersion.subSequence(0, ymlAppVersion.lastIndexOf("(")).toString()
                    return ymlAppVersionWithoutBuild > deviceInstallVersion1
                }
            } else {
                // With no build suffix on either side and equal lengths, a lexicographic compare
                // is used, which matches numeric order only while each part has the same digit
                // count.
                if (deviceInstallVersion1.length == ymlAppVersion.length) {
                    return if (ymlAppVersion <= deviceInstallVersion1) {
                        false
                    } else {
                        true
                    }
                } else {
                    if (deviceInstallVersion1.contains("(")) {

                        // Strip the "(build)" suffix, e.g. "4.0.3 (6)" becomes "4.0.3 "
                        val deviceInstallVersionWithoutBuild = deviceInstallVersion1.replace(
                            deviceInstallVersion1.subSequence(
                                deviceInstallVersion1.indexOf("("), deviceInstallVersion1.length
                            ).toString(), ""
                        )
                        return ymlAppVersion > deviceInstallVersionWithoutBuild
                    }
                    val ymlAppVersionFinalPart = ymlAppVersion.substring(
                        0, ymlAppVersion.lastIndexOf(".")
                    )
                    val deviceInstallVersionFinalPart = deviceInstallVersion1.substring(
                        0, deviceInstallVersion1.lastIndexOf(".")
                    )
                    // Any difference before the last "." counts as newer, even when the given
                    // version is actually older.
                    if (ymlAppVersionFinalPart != deviceInstallVersionFinalPart) {
                        return true
                    } else {
                        val deviceBuildNumber =
                            deviceInstallVersion1.substring(deviceInstallVersion1.lastIndexOf(".") + 1)
                        val serverBuildNumber = ymlAppVersion.substring(
                            ymlAppVersion.lastIndexOf(".") + 1
                        )
                        // Last segments are compared as Long, e.g. "4.0.12" against "4.0.9" gives
                        // 12 > 9, so true.
                        return if (serverBuildNumber.toLong() <= deviceBuildNumber.toLong()) {
                            false
                        } else {
                            true
                        }
                    }
                }
            }
        } catch (exception: Exception) {
        }
        // Reached only when an exception was caught, such as a missing "." or "(" or a non-numeric
        // part; failures report "not greater".
        return false
    }

    fun isBlueFletchLauncherInstalled(context: Context): Boolean {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        // Throws if no activity handles the home intent, since both results are forced non-null.
        val resolveInfo: ResolveInfo = MAMPackageManagement.resolveActivity(
            context.packageManager, intent,
            PackageManager.MATCH_DEFAULT_ONLY
        )!!
        val currentHomePackage: String = resolveInfo.activityInfo.packageName!!
        return currentHomePackage.startsWith("com.bluefletch.launcher")
    }


    fun isChatModuleEnable(): Boolean {
        val list = GridData.getApps(
            EngageApp.getAppType(), 0
        )
        for (model in list) {
            if (model.name == "Chat") {
                return true
            }
        }
        return false
    }

    fun isColorValueAvailable(colorConstant: String): Boolean {
        // True only when the branding map exists, is non-empty and holds a non-empty value for
        // this key.
        return !(ConfigurationCache.brandingColorHashmap == null || ConfigurationCache.brandingColorHashmap!!.isEmpty()) && !(ConfigurationCache.brandingColorHashmap!![colorConstant] == null || ConfigurationCache.brandingColorHashmap!![colorConstant]!!.length == 0)
    }

    fun isDarkModeAndDarkResourceID(id: Int, context: Context): Boolean {
        return isDarkModeOn(context) && (id == AppResources.color.theme_color_dark
                || id == AppResources.color.bottom_menu_bg_color
                || id == AppResources.color.search_bg_color
                || id == AppResources.color.sliding_menu_list_item_bg_selected
                || id == AppResources.color.sliding_menu_list_item_bg_default
                || id == AppResources.color.slidingmenu_list_divider
                || id == AppResources.color.sliding_drop_icon_color
                || id == AppResources.color.menu_icon_text_color
                || id == AppResources.color.menu_icon_text_color_selected
                || id == AppResources.color.menu_label_text_color
                || id == AppResources.color.menu_label_text_color_selected
                || id == AppResources.color.header_bar_icon_txt_color
                || id == AppResources.color.header_bar_title_txt_color
                || id == AppResources.color.bottom_icon_color
                || id == AppResources.color.bottom_icon_selected_color
                || id == AppResources.color.default_tab_text_color
                || id == AppResources.color.tab_indicator_color
                || id == AppResources.color.selected_tab_text_color)
    }

    fun isDarkModeOn(con: Context): Boolean {
        var isDarkModeOn = false
        // Below API 29 or with the resource flag off, dark mode is always reported off whatever
        // the setting says.
        if (isDarkModeSupported(con)) {
            isDarkModeOn =
                (con.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            val pref = SettingPreferencesUtility
                .get(con)
            val configValues = pref.getInt("dark_mode", 0)
            // Stored setting: 0 forces light, 1 forces dark, 2 keeps the system night mode read
            // above; any other value also keeps the system value.
            when (configValues) {
                2 -> {}
                0 -> isDarkModeOn = false
                1 -> isDarkModeOn = true
            }
        }
        return isDarkModeOn
    }

    fun isDarkModeSupported(context: Context): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && context.resources.getBoolean(AppResources.bool.isDarkModeOn)
    }


    fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    fun isFederatedSearchOn(): Boolean {
        // Requires both a configured URL and a server version check against the current activity.
        return ConfigurationCache.federatedSearchUrl.isNotEmpty() && Utility.isServerVersion16_2(
            BaseActivity.baseIntsance.get()
        )
    }

    fun isFeedCreator(feedId: String, context: Context): Boolean {
        val feed = FeedsCache.getInstance().getFeed(feedId)
        return if (feed == null) {
            false
        } else {
            val feedCreator = feed.fromUserId
            val userID = Utility.getFelixID(context)
            feedCreator == userID
        }
    }

    fun isGettingStartedFlow(context: Context): Boolean {
        val pref = PulsePreferencesUtility
            .get(context)
        // A Google login that has not finished a previous session is treated as a first-time
        // login, which this check sets as a side effect.
        if (pref.getBoolean("is_google_login", false) && !Engage.isAlreadyLoggedin) {
            Engage.isFirstTimeLogin = true
        }
        return Utility.isServerVersion16_2(context) && Engage.isFirstTimeLogin && (!Engage.isAlreadyLoggedin)
    }

    fun isGooglePhotosUri(uri: Uri): Boolean {
        return "com.google.android.apps.photos.content" == uri.authority
    }

    fun isGovernanceOrArchivedEnabled(
        context: Context, governanceModel: GovernanceModel?,
        govEnabled: Boolean, isArchived: Boolean
    ): Boolean {
        return (Utility.isServerVersion15_7(context) && ConfigurationCache.isGovernanceEnabled && governanceModel != null
                && (govEnabled || isArchived || governanceModel.govStatus == "archived"))
    }

    fun isLikelyMarkdown(content: String): Boolean {
        val markdownIndicators = listOf(
            "\\#\\s".toRegex(),  // Headers
            "^-\\s+.+|^\\*\\s+.+|^\\d+\\.\\s+.+".toRegex(),  // Lists
            ("\\*\\w+\\*|_\\w+_|\\*\\*\\w+\\*\\*".toRegex()),  // Bold and italic
            ("\\[.+]\\(.+\\)".toRegex()),  // Links
            ("!\\[.+]\\(.+\\)".toRegex()),  // Images
            "-\\s".toRegex(),  // List items
            "\\d+\\.\\s".toRegex(),  // Ordered list items
            "\\>".toRegex(),  // Blockquotes
            ("(\\*\\*[^*]+\\*\\*)|(__[^_]+__)|(\\*[^*]+\\*)|(_[^_]+_)|<u>[^<]+</u>".toRegex()),  // Bold, italic, or underline
            "\\```".toRegex(),  // Code blocks
            ("(\\*\\*[^*]+\\*\\*)|(__[^_]+__)|(\\*[^*]+\\*)|(_[^_]+_)|<u>[^<]+</u>".toRegex()),  // Bold, italic, or underline
        )

        // Check if any markdown indicators are found in the message content
        val i =
            markdownIndicators.count { it.containsMatchIn(updateFontTag(content)) }

        return (i >= 1)
    }


    fun isMailClientPresent(context: Context): Boolean {
        val testIntent = Intent(Intent.ACTION_SEND)
        testIntent.type = "text/html"
        val list = MAMPackageManagement.queryIntentActivities(
            context.packageManager,
            testIntent, 0
        )
        // Counts any activity accepting an HTML send, so non-mail apps that share text also return
        // true.
        return list.size != 0
    }


    fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    fun isMfaEnable(context: Context): Boolean {
        // Initialised before getInstance so the preferences are available even when called early.
        ConfigurationPreferencesManager.initializeInstance(context)
        val instance = ConfigurationPreferencesManager.getInstance()
        var isDuoLockEnable = false
        if (instance.mPref.getBoolean("enable_two_fa_settings", false)) {
            // "duo" works on any server version; "mail" and "otp" count only on servers passing
            // isServerVersion15_7.
            val isEnable =
                (instance.mPref.getString("two_factor_auth", "") == "duo") ||
                        (Utility.isServerVersion15_7(context) && (instance.mPref.getString("two_factor_auth", "") == "mail"
                                || instance.mPref.getString("two_factor_auth", "") == "otp"))

            if (isEnable) {
                isDuoLockEnable = true
                if (instance.mPref.getBoolean("IS_MFA_SUCCESS", false)) {
                    val pref = instance.mPref
                    val lastDuoSuccessTime = pref.getLong("MFA_LAST_SUCCESS_TIME", -1L)
                    val authValidity = pref.getString("auth_validity", "")
                    // Without a recorded success time the lock stays on; with one, it stays on
                    // only once the validity window has passed. An empty auth_validity turns the
                    // lock off.
                    if (lastDuoSuccessTime != -1L) {
                        // auth_validity is in seconds
                        isDuoLockEnable = authValidity!!.isNotEmpty()
                                && System.currentTimeMillis() - lastDuoSuccessTime > authValidity.toLong() * 1000
                    }
                }
            }
        }
        return isDuoLockEnable
    }
}
