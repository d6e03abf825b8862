package com.ms.engage.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Environment
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.chinalwb.are.android.inner.Html
import com.chinalwb.are.render.AreTagHandler
import com.google.gson.GsonBuilder
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.model.QuizSurveyModel
import com.ms.engage.model.RuleModel
import com.ms.engage.model.TrackerFormModel
import com.ms.engage.model.TrackerRule
import com.ms.engage.ui.BaseWebView
import com.ms.engage.widget.FontDrawable
import io.noties.markwon.Markwon
import io.noties.markwon.SoftBreakAddsNewLinePlugin
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import io.noties.markwon.ext.tables.TableAwareMovementMethod
import io.noties.markwon.ext.tables.TablePlugin
import io.noties.markwon.ext.tables.TableTheme
import io.noties.markwon.html.HtmlPlugin
import io.noties.markwon.image.ImagesPlugin
import io.noties.markwon.linkify.LinkifyPlugin
import io.noties.markwon.movement.MovementMethodPlugin
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import ms.imfusion.model.BaseGridModel

@SuppressLint("DefaultLocale")
object KUtility {

    /**
     * Built on the first call to fetchMarkWonParser and reused afterwards, so it keeps the colours
     * resolved from the first context passed in.
     */
    lateinit var markWon: Markwon

    /**
     * Maps font colours between the light and dark title palettes. A null or empty title always
     * yields "". In dark mode both 3355443 and 0 become 16777215, the reverse of the light-mode
     * mapping below.
     */
    fun convertHTMLTagInDarkTitle(titleComment: String?, isDarkModeOn: Boolean): String {
        var updatedComment = ""
        if (isDarkModeOn) {
            if (titleComment != null && titleComment.isNotEmpty()) {
                if (titleComment.contains("<font color='3355443'>")) {
                    updatedComment = titleComment.replace("<font color='3355443'>", "<font color='16777215'>")
                }
            }
            if (titleComment != null && titleComment.isNotEmpty()) {
                if (titleComment.contains("<font color='0'>")) {
                    // Builds on the first replacement when it happened, so a title holding both
                    // colours gets both rewritten instead of losing the first change.
                    updatedComment = updatedComment.ifEmpty { titleComment }
                        .replace("<font color='0'>", "<font color='16777215'>")
                }
            }
            // No replacement applied, so the title is returned unchanged.
            if (updatedComment.isEmpty()) {
                updatedComment = titleComment ?: ""
            }
        } else {
            if (titleComment != null && titleComment.isNotEmpty()) {
                if (titleComment.contains("<font color='16777215'>")) {
                    updatedComment = titleComment.replace("<font color='16777215'>", "<font color='3355443'>")
                }
            }
            // Light mode only turns 16777215 back into 3355443; titles using 0 are left as they
            // are.
            if (updatedComment.isEmpty()) {
                updatedComment = titleComment ?: ""
            }
        }
        return updatedComment
    }

    fun convertHtmlTextUsingARELib(context: Context, msg: String): CharSequence {
        // Html reads this static context during fromHtml, so it has to be set before parsing.
        Html.sContext = context
        val tagHandler = AreTagHandler()
        return Html.noTrailingwhiteLines(
            Utility.linkifyHtml(
                Html.fromHtml(
                    Utility.decodeTags(msg), 1, null, tagHandler
                ), KUtility.allLinkFlag
            )
        )
    }

    /**
     * Both streams are closed by use, even when copying fails. An IOException is only printed, so
     * callers get no sign that the file is missing or short.
     */
    fun copyInputStreamToFile(inputStream: InputStream, file: File) {
        try {
            inputStream.use { `in` ->
                FileOutputStream(file).use { out ->
                    `in`.copyTo(out)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the custom landing intent. Its target class and extras are cached in settings
     * preferences under CustomLandingClass and CustomLandingBundle, and recomputed from the
     * CUSTOM_URL preference when the cache is empty or unreadable.
     */
    fun customLandingPageIntent(context: Context): Intent {
        val preferences = SettingPreferencesUtility.get(context)
        val gson = GsonBuilder().registerTypeAdapterFactory(BundleTypeAdapterFactory()).create()
        val bundleFromPreference: String? = preferences.getString(
            "CustomLandingBundle", null
        )
        val classFromPreference: String? =
            preferences.getString("CustomLandingClass", "BaseWebView::class.java")
        val baseGridModel: BaseGridModel =
            BaseGridModel("CUSTOM_URL")
        // The string "null" is checked too, because Gson writes a null intentData as the text
        // "null".
        if (bundleFromPreference == null || bundleFromPreference.isEmpty() || bundleFromPreference.equals("null", ignoreCase = true)) {
            try {
                Utility.setActionClassForShortcutApp(
                    baseGridModel, PulsePreferencesUtility.get(
                        context
                    ).getString("CUSTOM_URL", ""), context
                )
                preferences.edit().putString(
                    "CustomLandingBundle",
                    gson.toJson(baseGridModel.intentData)
                ).apply()
                preferences.edit()
                    .putString(
                        "CustomLandingClass",
                        baseGridModel.actionClass.canonicalName
                    ).apply()
            } catch (e: Exception) {
                // If resolving from the URL fails, the model falls back to BaseWebView opening
                // CUSTOM_URL with an empty title and a forced header back button. This fallback is
                // not cached.
                baseGridModel.actionClass = BaseWebView::class.java
                val bundle = Bundle()
                bundle.putString("url", PulsePreferencesUtility.get(context).getString(
                    "CUSTOM_URL", ""))
                bundle.putString("headertitle", "")
                bundle.putBoolean("forceHeaderBack", true)
                baseGridModel.intentData = bundle
            }
        } else {
            try {
                val bundle = gson.fromJson(bundleFromPreference, Bundle::class.java)
                // The class is stored as its canonical name, which Class.forName can load back for
                // top-level classes.
                baseGridModel.actionClass = Class.forName(classFromPreference!!)
                baseGridModel.intentData = bundle
            } catch (e: Exception) {
                // The cached data could not be restored, so the model is rebuilt from the URL and
                // the cache is overwritten with the new result.
                if (baseGridModel.actionClass == null) {
                    baseGridModel.actionClass = BaseWebView::class.java
                }
                Utility.setActionClassForShortcutApp(
                    baseGridModel, PulsePreferencesUtility.get(
                        context
                    ).getString("CUSTOM_URL", ""), context
                )
                preferences.edit().putString(
                    "CustomLandingBundle", gson.toJson(
                        baseGridModel.intentData
                    )
                ).apply()
                preferences.edit().putString(
                    "CustomLandingClass",
                    baseGridModel.actionClass.canonicalName
                ).apply()
            }
        }
        val actionClass = baseGridModel.actionClass
        val i = Intent(context, actionClass)
        val model: BaseGridModel = baseGridModel
        // replaceExtras drops any existing extras, so the fromCustomLanding flag has to be added
        // after it.
        i.replaceExtras(
            model.intentData
        )
        i.putExtra("fromCustomLanding", true)
        return i
    }

    fun deleteVaultFolder(context: Context) {
        try {
            // The vault folder is deleted and then recreated, so it exists and is empty
            // afterwards. Any failure, including no external storage, is ignored.
            val folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
            val vaultFolderPath = folder.absolutePath + "/vault/"
            Utility.deleteFolder(File(vaultFolderPath), context)
            Utility.createDirectory(vaultFolderPath)
        } catch (e: java.lang.Exception) {

        }
    }

    /**
     * Groups rules by ruleID. Within each group, rules whose execPoint is "trigger" are conditions
     * (key true) and all others are targets (key false). Type "p" adds page rules, "m" message
     * rules and "f" field rules.
     */
    fun extractRules(listData: ArrayList<RuleModel>, quiz: QuizSurveyModel, type: String) {
        if (!listData.isNullOrEmpty()) {
            val groupByRuleId: Map<String, List<RuleModel>> = listData.groupBy { it.ruleID }
            if ((groupByRuleId.isNotEmpty())) {
                groupByRuleId.forEach { ruleEntry ->
                    val groupByConditionGroup =
                        ruleEntry.value.groupBy { rule -> rule.execPoint == "trigger" }
                    val isOneOf: MutableList<Boolean> = mutableListOf()
                    groupByConditionGroup.forEach { conditionMap ->

                        conditionMap.value.forEach {
                            // Collects the negated isOneOf of every rule in the group, targets
                            // included. The overall condition below is true only when none of them
                            // is isOneOf.
                            isOneOf.add((!it.isOneOf))

                            quiz.questionPagesList?.forEach { page ->
                                page.questions.forEach { question ->
                                    if (it.fieldId == question.questionID) {
                                        // Records which page holds the field, so the skip rules
                                        // below can tell confirmation-page targets by an empty
                                        // surveyPageId.
                                        it.surveyPageId = page.pageId
                                        question.isRuleApply = true
                                        if (type == "f") {
                                            question.fieldRuleIDs.add(ruleEntry.key)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // groupBy builds ArrayList values, which is why this cast holds when targets
                    // exist.
                    val mTargetList = groupByConditionGroup[false] as ArrayList<RuleModel>

                    when (type) {
                        "p" -> {
                            quiz.pageRules.add(
                                TrackerRule(
                                    UiHelper.objectToString(ruleEntry.key),
                                    groupByConditionGroup[true] as ArrayList<RuleModel>,
                                    mTargetList
                                )
                            )

                            // Move rules that skip to the confirmation page to confirmationPageRules
                            quiz.pageRules.forEach { rule ->
                                for (targetRule in rule.target) {
                                    if (targetRule.actionType == "skip_to_page") {
                                        val conditionPageId = targetRule.surveyPageId
                                        // A missing or empty surveyPageId marks a confirmation page rule
                                        val isEmpty = conditionPageId.isNullOrEmpty()
                                        if (isEmpty) {
                                            quiz.confirmationPageRules.add(rule)
                                        }
                                    }
                                }
                            }

                            // Remove confirmation page rules from regular pageRules
                            quiz.pageRules.removeAll(quiz.confirmationPageRules)
                        }
                        "m" -> {
                            quiz.messageRules.add(
                                TrackerRule(
                                    UiHelper.objectToString(ruleEntry.key),
                                    groupByConditionGroup[true] as ArrayList<RuleModel>,
                                    mTargetList
                                )
                            )
                        }
                        "f" -> {
                            // Example: with isOneOf flags false, false the result is true, so a
                            // "show" target makes its field visible. If any flag is true, a "show"
                            // target hides its field and any other action shows it.
                            val overallCondition: Boolean =
                                isOneOf.all { bool -> bool }
                            mTargetList.forEach targetLoop@{
                                quiz.questionPagesList.forEach { page ->
                                    page.questions.forEach { question ->
                                        if (it.fieldId == question.questionID) {
                                            if (overallCondition) {
                                                question.isVisible = it.actionType == "show"
                                                // Only the first question matching this target's
                                                // fieldId is updated; the loop then moves on to the
                                                // next target.
                                                return@targetLoop
                                            } else {
                                                question.isVisible = it.actionType != "show"
                                                return@targetLoop
                                            }
                                        }
                                    }
                                }
                            }
                            quiz.fieldRules.add(
                                TrackerRule(
                                    UiHelper.objectToString(ruleEntry.key),
                                    groupByConditionGroup[true] as ArrayList<RuleModel>,
                                    mTargetList
                                )
                            )

                        }

                    }
                }
            }
        }

    }

    /**
     * Same grouping as extractRules for tracker form items. Every item touched by a rule,
     * condition or target, is marked isRuleApply and gets the rule id.
     */
    fun extractRulesTracker(
        listData: ArrayList<RuleModel>,
        trackerFormModel: TrackerFormModel
    ) {
        if (!listData.isNullOrEmpty()) {
            val groupByRuleId: Map<String, List<RuleModel>> = listData.groupBy { it.ruleID }
            if ((groupByRuleId.isNotEmpty())) {
                groupByRuleId.forEach { ruleEntry ->
                    val groupByConditionGroup =
                        ruleEntry.value.groupBy { rule -> rule.execPoint == "trigger" }
                    val isOneOf: MutableList<Boolean> = mutableListOf()
                    groupByConditionGroup.forEach { conditionMap ->

                        conditionMap.value.forEach {

                            isOneOf.add((!it.isOneOf))

                            trackerFormModel.trackerFormTypeList.forEach { item ->
                                if (it.fieldId == item.id){
                                    item.isRuleApply = true
                                    item.fieldRuleIDs.add(ruleEntry.key)
                                }
                            }

                        }

                    }

                    val mTargetList = groupByConditionGroup[false] as ArrayList<RuleModel>

                    // True only if no rule in the group is isOneOf. A "show" target is then
                    // visible, and otherwise the visibility is inverted.
                    val overallCondition: Boolean = isOneOf.all { bool -> bool }
                    mTargetList.forEach targetLoop@{
                        trackerFormModel.trackerFormTypeList.forEach { item ->
                            if (it.fieldId == item.id){
                                if(overallCondition){
                                    item.visible = it.actionType == "show"
                                    // Stops at the first item with a matching id for each target.
                                    return@targetLoop
                                } else {
                                    item.visible = it.actionType != "show"
                                    return@targetLoop
                                }
                            }
                        }
                    }
                    trackerFormModel.fieldRules.add(
                        TrackerRule(
                            UiHelper.objectToString(ruleEntry.key),
                            groupByConditionGroup[true] as ArrayList<RuleModel>,
                            mTargetList
                        )
                    )

                }
            }
        }
        myLog(trackerFormModel.fieldRules.toString())

    }

    fun fetchContrastFeatureColor(): Int {
        // Returns a colour resource id, not a colour. A featured colour that contrasts with black
        // gets black_dark and anything else gets white. Color.parseColor throws on a malformed
        // featuredSectionColor.
        return if (UiUtility.getContrastColor(Color.parseColor(ConfigurationCache.featuredSectionColor)) == Color.BLACK) R.color.black_dark else R.color.white
    }

    fun fetchMarkWonParser(context: Context): Markwon {
        // The table theme and plugins are set up only once; later calls return the cached
        // instance.
        if (!::markWon.isInitialized) {
            val tableTheme = TableTheme.Builder()
                .tableBorderColor(ContextCompat.getColor(context, R.color.border_bg))
                .tableHeaderRowBackgroundColor(
                    ContextCompat.getColor(
                        context, R.color.recentPplBg
                    )
                )
                .tableEvenRowBackgroundColor(ContextCompat.getColor(context, R.color.whiteDark))
                .tableOddRowBackgroundColor(ContextCompat.getColor(context, R.color.whiteDark))
                .tableBorderWidth(2)
                .tableCellPadding(20).build()
            markWon = Markwon.builder(context)
                .usePlugin(LinkifyPlugin.create())
                .usePlugin(HtmlPlugin.create())
                .usePlugin(TablePlugin.create(tableTheme))
                .usePlugin(ImagesPlugin.create())
                .usePlugin(MovementMethodPlugin.create(TableAwareMovementMethod.create()))
                .usePlugin(SoftBreakAddsNewLinePlugin.create())
                .usePlugin(StrikethroughPlugin.create())
                .usePlugin(FetchMarkWonParser1(context))
                .usePlugin(FetchMarkWonParser2()).build()
        }
        return markWon
    }

    fun fetchProjectMenuIcon(): Int {
        // The sidebar-flip icon is used only when the bottom bar is enabled for inner views.
        return if (!ConfigurationCache.isBottomBarEnabledForInnerViews) R.string.far_fa_bars else R.string.far_fa_sidebar_flip
    }

    fun fetchQuestionFontDrawable(context: Context): Drawable {
        // The glyph is drawn with the light Font Awesome font at 8dp.
        return FontDrawable.Builder(
            context,
            '\uf059',
            ResourcesCompat.getFont(context, R.font.fa_light_300)
        ).setSizeDp(8).build()
    }

}
