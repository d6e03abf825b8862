/*
 * Implements a one-argument function whose behaviour is fixed by caseIndex, so a single class can
 * serve as many small callbacks. invoke casts the argument to the type the chosen case expects,
 * then configures a Compose object, registers a Koin binding, returns a value taken from the
 * argument, or acts on a link or message through a calendar or reminder activity instance. The
 * lazy-list cases 7, 8 and 11 create further dispatchers (index 6 or 12) as their item key
 * functions. Ten cases only perform the cast and return Unit, and one returns null. No state is
 * held beyond caseIndex, and an argument of the wrong type raises ClassCastException.
 */
package com.mohamedrejeb.richeditor.ui

import definitions.ConsentRepoFactory
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.TextLayoutResult
import com.ms.assistantcore.ui.assistant.`ComposableSingletons$AssistantKt`
import com.ms.assistantcore.ui.compose.`ComposableSingletons$ComposeKt`
import com.ms.assistantcore.ui.recent.RecentListSingletons
import com.ms.engage.model.CommonHelper
import com.ms.engage.model.CompanyInfoModel
import com.ms.engage.ui.BaseWebView
import com.ms.engage.ui.assistant.AssistantIndexedFunction
import com.ms.engage.ui.calendar.AddEditCalendarActivity
import com.ms.engage.ui.calendar.AddEditReminderActivity
import com.ms.engage.ui.consent.ConsentConfigurationRepo
import com.ms.engage.ui.dashboard.ui.`ComposableSingletons$GovernanceListUiKt`
import com.ms.engage.ui.enterpriseapp.`ComposableSingletons$EnterpriseAppsBottomSheetKt`
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.UrlUtils
import com.ms.engage.utils.Utility
import org.koin.core.module.Module

/**
 * Several small lambdas combined into one class; [caseIndex] selects which one runs.
 */
class CaseLambdaDispatcher(val caseIndex: Int) : Function1<Any?, Any?> {
    /**
     * Each branch returns directly, so exactly one case runs per call and nothing falls through to
     * the next case.
     */
    override fun invoke(value: Any?): Any? {
        when (caseIndex) {
            // Turns off focusability for whatever element receives these FocusProperties.
            0 -> {
                (value as FocusProperties).canFocus = false
                return kotlin.Unit
            }
            // Cases 1 to 5 only check the argument's type through the cast and produce Unit; they
            // change nothing.
            1 -> {
                value as TextLayoutResult
                return kotlin.Unit
            }
            2 -> {
                value as TextLayoutResult
                return kotlin.Unit
            }
            3 -> {
                value as SemanticsPropertyReceiver
                return kotlin.Unit
            }
            4 -> {
                value as TextLayoutResult
                return kotlin.Unit
            }
            5 -> {
                value as TextLayoutResult
                return kotlin.Unit
            }
            // Identity on Int, used as the item key function by cases 7 and 8, so item i gets key
            // i, for example keys 0 to 9 for the ten items of case 7.
            6 -> {
                return value as Int
            }
            // Ten items whose keys equal their indices, each drawn by the assistant singleton
            // lambda_2.
            7 -> {
                (value as LazyListScope).items(count = 10, key = CaseLambdaDispatcher(6) as (Int) -> Any, itemContent = `ComposableSingletons$AssistantKt`.lambda_2)
                return kotlin.Unit
            }
            8 -> {
                (value as LazyListScope).items(count = 6, key = CaseLambdaDispatcher(6) as (Int) -> Any, itemContent = `ComposableSingletons$ComposeKt`.lambda_17)
                return kotlin.Unit
            }
            // No key is given here, so the hundred items keep the lazy list's default
            // position-based keys.
            9 -> {
                (value as LazyListScope).items(count = 100, itemContent = `ComposableSingletons$ComposeKt`.lambda_12)
                return kotlin.Unit
            }
            // Adds one single item rather than a counted run.
            10 -> {
                (value as LazyListScope).item(content = RecentListSingletons.lambda_2)
                return kotlin.Unit
            }
            // Uses case 12, which behaves like case 6, as the key function for the ten items.
            11 -> {
                (value as LazyListScope).items(count = 10, key = CaseLambdaDispatcher(12) as (Int) -> Any, itemContent = RecentListSingletons.lambda_12)
                return kotlin.Unit
            }
            12 -> {
                return value as Int
            }
            13 -> {
                // Returns the whole matched text of the regex match.
                return (value as kotlin.text.MatchResult).value
            }
            14 -> {
                var result = (value as kotlin.text.MatchResult)

                // Takes the target between "](" and the last ")" of a markdown link
                var link = ""
                try {
                    // For "[a](b)", indexOf("](") is 2, so the start is 4, and the last ")" is at
                    // 5, which gives "b". If either delimiter is missing or they are out of order,
                    // substring throws, the catch swallows it, and the empty string is returned.
                    link = result.value.substring(
                        result.value.indexOf("](") + 2,
                        result.value.lastIndexOf(")")
                    )
                } catch (e: Exception) {
                }

                return link
            }
            15 -> {
                val module = value as Module
                // Binds ConsentConfigurationRepo as a single definition in the given Koin module,
                // created through ConsentRepoFactory(12).
                module.single<ConsentConfigurationRepo>(definition = ConsentRepoFactory(12))
                return kotlin.Unit
            }
            16 -> {
                value as Double
                return kotlin.Unit
            }
            17 -> {
                value as Boolean
                return kotlin.Unit
            }
            18 -> {
                // Unlike the other cast-only cases, this one returns null instead of Unit, and it
                // accepts a null argument.
                value as Boolean?
                return null
            }
            19 -> {
                val link = value as String
                // A mailto link becomes an email send intent, and any other link is passed to the
                // event redirect with the calendar activity as its Context.
                if (link.startsWith("mailto:")) {
                    val start = link.indexOf(":") + 1
                    val end = if (link.indexOf("?") != -1) link.indexOf("?") else link.length
                    val recipients = arrayOfNulls<String>(1)
                    val address = link.substring(start, end)
                    val intent = Intent("android.intent.action.SEND")
                    intent.type = "message/rfc822"
                    // The one-element recipients array holds the decoded address and is stored
                    // under EXTRA_EMAIL.
                    recipients[0] = UrlUtils.urlDecode(address)
                    intent.putExtra("android.intent.extra.EMAIL", recipients)
                    // The check looks for "subject" or "body" anywhere in the link. When the check
                    // passes, both extras are always set, and a key missing from the query map
                    // yields an empty string.
                    if (link.contains("subject") || link.contains("body")) {
                        val urlQueryMap = Utility.getURLQueryMap(link)
                        intent.putExtra(
                            "android.intent.extra.SUBJECT",
                            if (urlQueryMap["subject"] != null) UrlUtils.urlDecode(urlQueryMap["subject"]) else ""
                        )
                        intent.putExtra(
                            "android.intent.extra.TEXT",
                            if (urlQueryMap["body"] != null) UrlUtils.urlDecode(urlQueryMap["body"]) else ""
                        )
                    }
                    (CommonHelper.getCalendarInstance(AddEditCalendarActivity.Companion) as AddEditCalendarActivity).isActivityPerformed = true
                    (CommonHelper.getCalendarInstance(AddEditCalendarActivity.Companion) as AddEditCalendarActivity).startActivity(intent)
                } else {
                    // The link is trimmed and run through Utility.decodeTags before the redirect.
                    KUtility.redirectToEvent(
                        CommonHelper.getCalendarInstance(AddEditCalendarActivity.Companion) as Context,
                        Utility.decodeTags(link.trim())
                    )
                }
                return kotlin.Unit
            }
            20 -> {
                val message = value as String
                // The cast allows null, so a missing calendar instance is passed on to
                // showAlertDialog as is.
                val activity = CommonHelper.getCalendarInstance(
                    AddEditCalendarActivity.Companion
                ) as Activity?
                UiUtility.showAlertDialog(activity, message, "").show()
                return kotlin.Unit
            }
            // Follows the same mailto-or-redirect logic as case 19, but goes through the reminder
            // activity instance.
            21 -> {
                val link = value as String
                if (link.startsWith("mailto:")) {
                    val start = link.indexOf(":") + 1
                    val end = if (link.indexOf("?") != -1) link.indexOf("?") else link.length
                    val recipients = arrayOfNulls<String>(1)
                    val address = link.substring(start, end)
                    val intent = Intent("android.intent.action.SEND")
                    intent.type = "message/rfc822"
                    recipients[0] = UrlUtils.urlDecode(address)
                    intent.putExtra("android.intent.extra.EMAIL", recipients)
                    if (link.contains("subject") || link.contains("body")) {
                        val urlQueryMap = Utility.getURLQueryMap(link)
                        intent.putExtra(
                            "android.intent.extra.SUBJECT",
                            if (urlQueryMap["subject"] != null) UrlUtils.urlDecode(urlQueryMap["subject"]) else ""
                        )
                        intent.putExtra(
                            "android.intent.extra.TEXT",
                            if (urlQueryMap["body"] != null) UrlUtils.urlDecode(urlQueryMap["body"]) else ""
                        )
                    }
                    (CommonHelper.getReminderInstance(AddEditReminderActivity.Companion) as AddEditReminderActivity).isActivityPerformed = true
                    (CommonHelper.getReminderInstance(AddEditReminderActivity.Companion) as AddEditReminderActivity).startActivity(intent)
                } else {
                    KUtility.redirectToEvent(
                        CommonHelper.getReminderInstance(AddEditReminderActivity.Companion) as Context,
                        Utility.decodeTags(link.trim())
                    )
                }
                return kotlin.Unit
            }
            // Shows the message in an alert with an empty second text, using the reminder
            // activity, which may be null.
            22 -> {
                val message = value as String
                val reminderInstance = CommonHelper.getReminderInstance(
                    AddEditReminderActivity.Companion
                ) as Activity?
                UiUtility.showAlertDialog(
                    reminderInstance,
                    message,
                    ""
                ).show()
                return kotlin.Unit
            }
            23 -> {
                val webUrl = value as String
                val companion = AddEditReminderActivity.Companion
                // Opens the URL in BaseWebView and starts it for a result from the reminder
                // activity held by the companion. The instance is read three times, so if it is
                // null, the cast at any of these reads throws.
                val intent = Intent(
                    companion.instance.get() as Context,
                    BaseWebView::class.java
                )
                intent.putExtra("url", webUrl)
                intent.putExtra("forceOpenURL", true)
                intent.putExtra(
                    "headertitle", Utility.getApplicationName(
                        companion.instance.get() as Context
                    ) ?: "")
                intent.putExtra("showHeaderBar", true)
                intent.putExtra("isLiveEvent", true)
                (companion.instance.get() as AddEditReminderActivity).startActivityForResult(
                    intent,
                    5555
                )
                return kotlin.Unit
            }
            // Cases 24 to 26 only cast the argument and return Unit.
            24 -> {
                value as String
                return kotlin.Unit
            }
            25 -> {
                value as String
                return kotlin.Unit
            }
            26 -> {
                (value as CompanyInfoModel)
                return kotlin.Unit
            }
            27 -> {
                (value as LazyListScope).items(count = 5, key = AssistantIndexedFunction(2) as (Int) -> Any, itemContent = `ComposableSingletons$GovernanceListUiKt`.lambda_1)
                return kotlin.Unit
            }
            28 -> {
                (value as LazyListScope).items(count = 5, key = AssistantIndexedFunction(2) as (Int) -> Any, itemContent = `ComposableSingletons$GovernanceListUiKt`.lambda_2)
                return kotlin.Unit
            }
            else -> {
                (value as LazyListScope).items(count = 5, itemContent = `ComposableSingletons$EnterpriseAppsBottomSheetKt`.lambda_1)
                // This line is reached for every caseIndex outside 0 to 28, negative values
                // included. It adds five unkeyed items from the enterprise apps bottom sheet
                // lambda_1, so the argument must be a LazyListScope.
                return kotlin.Unit
            }
        }
    }
}
