/*
 * Builds the Compose UI for tracker entries in a feed. TrackerEntryUI walks an ordered
 * label-to-value map, strips an importance suffix from each value and picks a renderer by looking
 * for HTML markers or mention syntax in it. Values that match nothing fall through to TrackerText,
 * which hosts an Android view. One MutableState<Boolean> per entry block is passed down to every
 * renderer; the translate row flips it, and each TrackerText's LaunchedEffect then fetches a
 * translation or restores the original. Language detection on the first label decides whether that
 * row appears, and a button opens the entry's URL in WebViewActivity.
 */
package com.ms.engage.ui.feed.holder

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity

import com.facebook.drawee.drawable.ScalingUtils
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.assistantcore.util.ViewConfigurer
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.Feed
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.ui.WebViewActivity
import com.ms.engage.ui.reward.ShowTrackerButtons
import com.ms.engage.ui.reward.SimpleDraweeViewComposable
import com.ms.engage.ui.trackers.TrackerLabelUI
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.TranslationUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.FontAwesomeText

import java.util.LinkedHashMap
import java.util.regex.Pattern

import kotlin.jvm.internal.Ref

import lambdas.CloseAddAvailabilityLambda
import lambdas.TeamListClickAction

import org.jsoup.Jsoup

/**
 * Forwards to TrackerText positionally, so textSize lands in TrackerText's padding parameter
 * (handed to LookupOptionClickListener) and isNested lands in isSelected, which decides whether
 * the web-view branch can be taken.
 */
@Composable
fun DefaultTrackerEntryUi(
    it: String,
    isNested: Boolean,
    showTranslatedText: MutableState<Boolean>,
    textSize: Float = 16f,
    isSigned: Boolean = false,
    useWebView: Boolean = false,
    activity: FragmentActivity? = null
) {
    TrackerText(
        it,
        isNested,
        textSize,
        R.color.black,
        showTranslatedText,
        isSigned = isSigned,
        useWebView = useWebView,
        hostActivity = activity
    )
}

/**
 * Jsoup parses the HTML value and the text of every element with class attachment_file is shown as
 * plain theme-coloured text in a wrapping row; with no such elements the row is empty but still
 * takes its bottom padding.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TrackerAttachmentUI(it: String, context: Context, padding: Dp = 10.dp) {
    val attachments = Jsoup.parse(it).getElementsByClass("attachment_file")
    FlowRow(
        modifier = Modifier
            .padding(horizontal = padding)
            .padding(bottom = 5.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        for (attachment in attachments) {
            Text(
                text = attachment.text(),
                color = colorResource(id = R.color.theme_color),
                fontSize = 13.sp
            )
        }
    }
}

/**
 * Same flow as the attachment row, but each element with class checkbox-value-wrpp becomes a
 * rounded chip: the outer vertical padding is applied before the background, and the inner padding
 * after it, so the padding sits inside the chip.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TrackerChipUI(
    it: String,
    isNested: Boolean,
    showTranslatedText: MutableState<Boolean>,
    padding: Dp = 10.dp
) {
    val context = LocalContext.current
    val chips = Jsoup.parse(it).getElementsByClass("checkbox-value-wrpp")
    FlowRow(
        modifier = Modifier
            .padding(horizontal = padding)
            .padding(bottom = 5.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        for (chip in chips) {
            Text(
                text = chip.text(),
                modifier = UiHelper.createRoundedBackground(
                    6,
                    modifier = Modifier.padding(vertical = 3.dp),
                    bgColor = colorResource(id = R.color.chat_msg_bg_color)
                ).padding(horizontal = 10.dp, vertical = 5.dp),
                color = colorResource(id = R.color.black_dark),
                fontSize = 13.sp
            )
        }
    }
}

@Composable
fun TrackerEntryUI(
    extraPropertiesMap: LinkedHashMap<String, String>,
    feedAdditionalInfoUrl: String,
    isNested: Boolean = false,
    feed: Feed?,
    isCompact: Boolean = false
) {
    val context = LocalContext.current
    val regex =
        "@\\[[a-zA-Z0-9\\s]+]\\[[a-zA-Z0-9\\s]+]\\([0-9]+\\) \\[[a-zA-Z]+]".replace(" ", "")
            .toRegex()
    // This flag is created once per entry block and shared by every renderer below, so one tap
    // translates or restores all entries together.
    val showTranslatedText = remember { mutableStateOf(false) }
    // Plain locals recomputed on each composition: showTranslation is set inside the loop and read
    // after it, so the loop must run before the translate row is built.
    var showTranslation = false
    var translateText = ""

    Column(
        modifier = Modifier
            .focusable()
            .padding(bottom = if (feed?.comments.isNullOrEmpty()) 5.dp else 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    horizontal = if (isNested) 12.dp else 4.dp,
                    vertical = 0.dp
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Read once and kept for this composition; the default_lang resource is the fallback
            // when no locale has been stored.
            val userLocale: String? = remember {
                SettingPreferencesUtility.get(context).getString(
                    "user_locale",
                    context.getString(R.string.default_lang)
                )
            }

            for ((index, entry) in extraPropertiesMap.entries.withIndex()) {
                // Keyed by the label so a changed key gets a fresh state; colons are stripped,
                // e.g. "Status:" shows as "Status".
                val displayLabel = remember(entry.key) { mutableStateOf(entry.key.replace(":", "")) }

                // Only the first entry's label is used for language detection. The row shows when
                // the detected code is not a prefix of the user locale: "fr" against "en_US" shows
                // it, "en" against "en_US" hides it, and an empty result never shows it.
                if (index == 0 && displayLabel.value.isNotEmpty() && ConfigurationCache.googleTranslationEnabled) {
                    val lang : String = if (ConfigurationCache.inlineTranslationEnabled||ConfigurationCache.googleTranslationEnabled) {
                        Utility.identifyLanguageUsingFirebase(displayLabel.value)
                    } else {
                        ""
                    }

                    if (lang.isNotEmpty() && userLocale != null && !userLocale.startsWith(lang)) {
                        showTranslation = true
                    }
                }

                val isImportant: Boolean
                val displayValue: String

                // Values may carry a "::::true" suffix that marks the entry as important
                if (entry.value.contains("::::")) {
                    // lastIndexOf takes the final marker, e.g. "a::::b::::TRUE" gives displayValue
                    // "a::::b" and isImportant true, because the comparison ignores case;
                    // "Done::::no" gives "Done" and false.
                    displayValue = entry.value.substring(0, entry.value.lastIndexOf("::::"))

                    isImportant = entry.value.substring(entry.value.lastIndexOf("::::") + 4)
                        .equals("true", ignoreCase = true)
                } else {
                    displayValue = entry.value
                    isImportant = false
                }

                // Important entries are skipped only inside nested blocks; at top level every
                // entry is rendered.
                if (!isImportant || !isNested) {
                    TrackerLabelUI(displayLabel.value, showTranslatedText, 0.dp)
                    // The first matching branch wins, so a value containing both the chip class
                    // and attachment_file renders as chips; order here decides the renderer.
                    when {
                        displayValue.contains("checkbox-value-wrpp") -> {
                            TrackerChipUI(displayValue, isNested, showTranslatedText, 0.dp)
                        }

                        displayValue.contains("attachment_file") -> {
                            TrackerAttachmentUI(displayValue, context,0.dp )
                        }

                        // Both substrings must be present, so a value holding only "user_id" goes
                        // on to the later branches.
                        displayValue.contains("user_id") && displayValue.contains("user_name") -> {
                            TrackerUserMention(displayValue, context, isNested,0.dp)
                        }

                        displayValue.contains("user/teams/group/profile_view?project_id=") -> {
                            TrackerTeamMentionUI(displayValue, context, isNested,0.dp)
                        }


                        displayValue.contains("team_lookahead_list") -> {
                            TrackerMultipleTeamUI(displayValue, context, isNested,0.dp)
                        }

                        // The same normalisation is applied before matching and before passing the
                        // value on, so TrackerUserTeamMention always sees the ")[" form its
                        // splitting expects.
                        displayValue.replace(") [", ")[").matches(regex) ->{
                            TrackerUserTeamMention(displayValue.replace(") [", ")["), context,0.dp)
                        }
                        else -> {
                            // Positionally this passes textSize 15f, isSigned true and useWebView
                            // = isImportant. An important entry only reaches here when not nested,
                            // so in TrackerText it takes the web-view branch, while the others use
                            // the signature path. Newlines become "<br>" first.
                            DefaultTrackerEntryUi(
                                displayValue.replace("\n", "<br>"),
                                isNested, showTranslatedText, 15f, true, isImportant
                            )
                        }
                    }

                    // A divider follows each rendered entry, including the last one.
                    Divider(
                        modifier = Modifier.height(0.5.dp),
                        color = colorResource(id = R.color.chat_divider)
                            .copy(alpha = 0.5f)
                    )
                }
            }
        }

        val currentContext = LocalContext.current
        val translateStr = stringResource(id = R.string.str_translate_text)
        val seeOriginal = stringResource(id = R.string.str_see_original)

        // The label is derived from the shared state on every composition, so it stays in step
        // with whatever the click handler toggled.
        translateText = if (showTranslatedText.value) {
            seeOriginal
        } else {
            translateStr
        }
        if (showTranslation) {
            val interactionSource = remember { MutableInteractionSource() }
            // The whole row is the tap target, with no ripple; flipping showTranslatedText
            // recomposes this block and restarts every TrackerText effect keyed on it.
            Box(
                modifier = Modifier
                    .fillMaxWidth(.9f)
                    .padding(vertical = 7.dp)
                    .padding(start = 5.dp)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null
                    ) {
                        if(translateText == translateStr){
                            translateText = seeOriginal
                        }else{
                            translateText = translateStr
                        }
                        showTranslatedText.value = !showTranslatedText.value
                    },
                contentAlignment = Alignment.CenterStart
            ) {
                Row(
                    modifier = Modifier
                        .height(IntrinsicSize.Max)
                        .padding(start = 5.dp)
                        .wrapContentWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    FontAwesomeText(
                        modifier = Modifier
                            .size(16.dp)
                            .padding(top = 3.dp),
                        stringId = R.string.far_fa_language,
                        fontSize = 12.sp,
                        textColor = colorResource(id = R.color.home_text_color)
                    )
                    Text(
                        text = translateText,
                        modifier = Modifier.padding(start = 10.dp),
                        color = colorResource(id = R.color.home_text_color),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
            }
        }
        // The button area appears only when a URL exists; feeds whose action type is
        // TRACKER_FORM_SUBMISSION_REQUEST get ShowTrackerButtons instead of the view-entry button.
        if (feedAdditionalInfoUrl.isNotEmpty()) {
            if (feed?.feedAction != null && feed.feedAction.actionType == "TRACKER_FORM_SUBMISSION_REQUEST") {
                ShowTrackerButtons(feed, context)
            } else {
                Text(
                    text = stringResource(id = R.string.str_view_entry),
                    modifier = UiHelper.createRoundedBackground(
                        4,
                        modifier = Modifier
                            .padding(
                                horizontal = if (isNested) 12.dp else 4.dp,
                                vertical = 0.dp
                            )
                            .padding(top = 12.dp)
                            .padding(bottom = if (feed?.comments.isNullOrEmpty()) 12.dp else 0.dp)
                            .align(
                                Alignment.Start
                            ),
                        bgColor = colorResource(id = R.color.theme_color)
                    )
                        .clickable {
                            // WebViewActivity receives the URL under the "url" extra key.
                            val intent = Intent(currentContext, WebViewActivity::class.java).apply {
                                putExtra("url", feedAdditionalInfoUrl)
                            }
                            currentContext.startActivity(intent)
                        }
                        .padding(horizontal = 20.dp, vertical = 8.dp)
                        .focusable(),
                    color = colorResource(id = R.color.white),
                )

            }
        }
    }
}

/**
 * Each anchor with both an href and text becomes a clickable team name. The URL sits in a
 * Ref.ObjectRef so the value rewritten below is the one TeamListClickAction holds. An anchor
 * missing either part renders the whole HTML through DefaultTrackerEntryUi, once per such anchor;
 * no anchors at all renders it once.
 */
@Composable
fun TrackerMultipleTeamUI(it: String, context: Context, isNested: Boolean, padding: Dp = 16.dp) {
    val links = Jsoup.parse(it).getElementsByTag("a")
    val showTranslatedText = remember { mutableStateOf(false) }
    if (links.isNotEmpty()) {
        for (link in links) {
            val url = Ref.ObjectRef<String>()
            url.element = link.attr("href")
            val name = link.text()
            if (!url.element.isNullOrEmpty() && name.isNotEmpty()) {
                // Team links are requested as JSON with the same column query
                val parts = url.element.split("?tracker_column_id")
                if (parts.size > 1) {
                    // For example, "/teams/5?tracker_column_id=9" becomes
                    // "/teams/5.json?tracker_column_id=9"; a URL without that query is left
                    // unchanged.
                    url.element = parts[0] + ".json?tracker_column_id" + parts[1]
                }
                Text(
                    text = name,
                    modifier = Modifier
                        .padding(horizontal = padding)
                        .padding(top = 8.dp, bottom = 12.dp)
                        .clickable(onClick = TeamListClickAction(11, url, context)),
                    color = colorResource(id = R.color.theme_color),
                    fontSize = 13.sp,
                    style = TextStyle()
                )
            } else {
                DefaultTrackerEntryUi(it, isNested, showTranslatedText)
            }
        }
    } else {
        DefaultTrackerEntryUi(it, isNested, showTranslatedText)
    }
}

/**
 * The sign text is whatever lies between the first ">" and the next "<", e.g. "<b>Signed</b>"
 * gives "Signed". No match, or "><", leaves it empty and the chip is skipped; the preview image
 * appears only when a URL is given, fitted into a 100dp-high box.
 */
@Composable
fun TrackerSignUI(it: String, signPreviewUrl: String) {
    val matcher = Pattern.compile(">(.*?)<").matcher(it)
    val signText = if (matcher.find()) matcher.group(1) else ""
    Column(modifier = Modifier.padding(10.dp)) {
        if (signText!!.isNotEmpty()) {
            Text(
                text = signText,
                modifier = UiHelper.createRoundedBackground(
                    6,
                    modifier = Modifier.padding(vertical = 3.dp),
                    bgColor = colorResource(id = R.color.chat_msg_bg_color)
                ).padding(horizontal = 10.dp, vertical = 5.dp),
                color = colorResource(id = R.color.black_dark),
                fontSize = 13.sp,
                style = TextStyle()
            )
        }
        if (signPreviewUrl.isNotEmpty()) {
            SimpleDraweeViewComposable(
                Modifier
                    .fillMaxWidth()
                    .height(100.dp)
                    .padding(horizontal = 10.dp),
                R.drawable.transparent_bg,
                signPreviewUrl,
                ScalingUtils.ScaleType.FIT_CENTER
            )
        }
    }
}

/**
 * Anchor texts are shown as theme-coloured labels without click handling; HTML with no anchors
 * falls back to the default text renderer inside the same row.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TrackerTeamMentionUI(it: String, context: Context, isNested: Boolean, padding: Dp = 10.dp) {
    val links = Jsoup.parse(it).getElementsByTag("a")
    val showTranslatedText = remember { mutableStateOf(false) }
    FlowRow(
        modifier = Modifier
            .padding(horizontal = padding)
            .padding(bottom = 5.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        if (links.isEmpty()) {
            DefaultTrackerEntryUi(it, isNested, showTranslatedText)
        } else {
            for (link in links) {
                Text(
                    text = link.text(),
                    color = colorResource(id = R.color.theme_color),
                    fontSize = 13.sp
                )
            }
        }
    }
}

/**
 * The text state holds what is currently displayed. It is seeded once from mutableEntry, and
 * afterwards it changes only through the translation effect, which either writes the translation
 * or resets it to the current mutableEntry.
 */
@Composable
fun TrackerText(
    mutableEntry: String,
    isSelected: Boolean,
    padding: Float,
    textColor: Int,
    showTranslatedText: MutableState<Boolean>,
    topMargin: Int = 0,
    isCompact: Boolean = true,
    isSigned: Boolean = false,
    useWebView: Boolean = false,
    hostActivity : FragmentActivity? = null
) {
    val context = LocalContext.current
    val text = remember { mutableStateOf(mutableEntry) }
    // Both values are 10dp converted to pixels and remembered; width is the one passed on to
    // SignatureClickListener.
    val startPadding = remember { UiUtility.dpToPx(context, 10f) }
    val width = remember { UiUtility.dpToPx(context, 10f) }
    val newText = mutableEntry
    // translation depending on the toggle state
    LaunchedEffect(key1 = showTranslatedText.value) {
        if (showTranslatedText.value  && ConfigurationCache.googleTranslationEnabled) {
            // The callback writes the translation only if the displayed text still equals the
            // first value it is given, so a result for text that has since been replaced is
            // dropped. With Google translation disabled, switching on falls to the restore branch.
            TranslationUtility.getTranslationText(
                TranslationModel(
                    text.value,
                    context,
                    text.value,
                    "",
                    { majorHash, merRes ->
                        if (text.value == majorHash) {
                            text.value = merRes
                        }
                    }
                )
            )
        } else {
            // restore original text when toggled off
            text.value = mutableEntry
        }
    }

    // This branch configures the view with newText directly, not the text state, so translations
    // from the effect above do not reach it.
    if (useWebView && !isSelected) {
        AndroidView(
            modifier = Modifier,
            factory = CloseAddAvailabilityLambda(hostActivity, 8),
            update = ViewConfigurer(context, newText)
        )
    } else {
        AndroidView(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    start = if (isCompact) 0.dp else 10.dp,
                    top = 3.dp,
                    end = 10.dp,
                    bottom = 10.dp
                ),
            factory = remember(padding, textColor, isCompact, topMargin) {
                LookupOptionClickListener(padding, textColor, isCompact, topMargin)
            },
            update = remember(newText, isSelected, isSigned) {
                // The update object is rebuilt when the entry, selection or signed flag change,
                // and it receives the state holder itself rather than a snapshot of its value.
                SignatureClickListener(
                    text,
                    newText,
                    isSelected,
                    isSigned,
                    width
                )
            }
        )
    }
}

/**
 * Text of every element with class mini_profiler is shown as a theme-coloured name; HTML without
 * such elements goes to the default text renderer inside the row.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TrackerUserMention(it: String, context: Context, isNested: Boolean, padding: Dp = 10.dp) {
    val profiles = Jsoup.parse(it).getElementsByClass("mini_profiler")
    val showTranslatedText = remember { mutableStateOf(false) }
    FlowRow(
        modifier = Modifier
            .padding(horizontal = padding)
            .padding(bottom = 5.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        if (profiles.isEmpty()) {
            DefaultTrackerEntryUi(it, isNested, showTranslatedText)
        } else {
            for (profile in profiles) {
                Text(
                    text = profile.text(),
                    color = colorResource(id = R.color.theme_color),
                    fontSize = 13.sp
                )
            }
        }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TrackerUserTeamMention(it: String, context: Context, padding: Dp = 10.dp) {
    // Format: @[name][type](id)[TYPE]
    val parts = it.split("][")
    val name = parts[0].replace("@[", "")
    val id = parts[1].split("](")[1].split(")[")[0]
    // The check is case-sensitive and covers the whole string, including the name, so "USER"
    // anywhere marks a user mention.
    val isUser = it.contains("USER")
    // Only user mentions whose id equals Engage.felixId are drawn in bold; team mentions are never
    // bold.
    val isSelf = if (isUser) id == Engage.felixId else false
    FlowRow(
        modifier = Modifier
            .padding(horizontal = padding)
            .padding(bottom = 5.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(
            text = "@$name",
            color = colorResource(id = R.color.theme_color),
            fontSize = 13.sp,
            fontWeight = if (isSelf) FontWeight.Bold else FontWeight.Normal
        )
    }
}
