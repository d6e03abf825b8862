/*
 * Packs several unrelated callbacks into one function object: the branch number picks which body
 * runs, and the call's input and the three stored arguments are cast to the types that body
 * expects. Branches 0 and 3 upward fill a LazyListScope with items, branch 1 builds and returns a
 * web view, and branch 2 reacts to an activity result. A value of the wrong type for a checked
 * cast throws ClassCastException only when the callback is invoked, so each instance must be built
 * with the exact argument order its branch reads.
 */
package com.ms.engage.ui.schedule

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.webkit.CookieManager
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ms.engage.R
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import com.kizitonwose.calendar.compose.weekcalendar.WeekCalendarState
import com.microsoft.intune.mam.client.widget.MAMWebView
import com.ms.engage.Engage
import com.ms.engage.ui.picker.LazyItemRenderer
import com.ms.engage.ui.schedule.viewmodel.AvailabilityViewModel
import com.ms.engage.ui.schedule.viewmodel.MyAttendanceListState
import com.ms.engage.ui.schedule.viewmodel.MyAttendanceViewModel
import com.ms.engage.ui.schedule.viewmodel.MyScheduleViewModel
import com.ms.engage.ui.schedule.viewmodel.MyStoreScheduleViewModel
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.Utility

// Shared callback whose behaviour is selected by branch; the three captured values differ per branch.
class ComposeLambdaDispatcher(
    val firstArg: Any?,
    val branch: Int,
    val secondArg: Any?,
    val thirdArg: Any?,
) : (Any?) -> Any {

    /**
     * Branch 1 returns the created view and every other branch returns Unit, so a caller uses the
     * result only for branch 1.
     */
    override fun invoke(input: Any?): Any {
        return when (branch) {
            0 -> {
                val scope = input as LazyListScope
                val selectedList = firstArg as ArrayList<*>
                val other = secondArg as ArrayList<*>
                val function = thirdArg as Function2<*, *, *>
                // The selected section is added only when it has entries; for example, 0 selected
                // and 3 others yields just the coworkers header and 3 rows.
                if (!selectedList.isEmpty()) {
                    scope.item(content = { StickyHeaderText(stringResource(R.string.str_selected))(this) })
                    // The same click function is paired with 7 here and with 8 for the coworker
                    // rows, so each section's renderer gets its own code.
                    scope.items(
                        selectedList.size,
                        itemContent = indexedItemContent(LazyItemRenderer(selectedList, function, 7))
                    )
                }
                // The coworkers header is always emitted, so an empty coworker list still shows
                // the header followed by the no-data text.
                scope.item(content = { StickyHeaderText(stringResource(R.string.str_coworkers))(this) })
                if (other.isEmpty()) {
                    scope.item(content = { Text(text = stringResource(R.string.str_no_data_found), modifier = Modifier.padding(15.dp), color = colorResource(R.color.grey_about)) })
                } else {
                    scope.items(
                        other.size,
                        itemContent = indexedItemContent(LazyItemRenderer(other, function, 8))
                    )
                }
                Unit
            }
            1 -> {
                val context = input as Context
                val isShowProgress = secondArg as MutableState<Boolean>
                val desclaimerText = thirdArg as MutableState<String>
                // A new view is created on every call; it fills its parent and takes the feed
                // background colour before dark mode is applied.
                val webView = MAMWebView(context)
                webView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                webView.setBackgroundColor(
                    ContextCompat.getColor(
                        webView.context,
                        R.color.feed_list_bg
                    )
                )
                KUtility.forceDarkMode(context, webView)
                // A null URL skips the cookie and page-load path and renders the disclaimer HTML
                // from thirdArg instead.
                val webUrl = firstArg as String?
                webUrl?.let { url ->
                    CookieManager.getInstance().apply {
                        setAcceptCookie(true)
                        // The session cookie is set for the target URL, for Engage.url with an
                        // explicit Domain attribute, and for the domain-prefixed https root, then
                        // flushed before loading; with no cookie, none are set.
                        val cookie: String? =
                            Utility.getCookie()
                        if (cookie != null) {
                            setCookie(
                                url,
                                cookie
                            )
                            setCookie(
                                Engage.url,
                                cookie + "; Domain=" + Engage.url
                            )
                            setCookie(
                                "https://" + Engage.domain + "." + Engage.url + "/",
                                cookie
                            )
                            CookieManager.getInstance().flush()
                        }
                        // Third-party cookies are enabled for this view whether or not a cookie
                        // was found.
                        setAcceptThirdPartyCookies(webView, true)
                    }
                    webView.webChromeClient =
                        ShowWebViewChromeClient(
                            isShowProgress
                        )
                    // The progress flag is raised just before loading, and the chrome client holds
                    // the same state object.
                    isShowProgress.value = true
                    webView.loadUrl(url)
                } ?: run {
                    // The disclaimer value is read once here, so later changes to that state do
                    // not update this view; the base and history URLs are null.
                    webView.loadDataWithBaseURL(
                        null,
                        desclaimerText.value,
                        "text/html",
                        "UTF-8",
                        null
                    )
                }
                webView
            }
            2 -> {
                val result = input as ActivityResult
                val viewModel = firstArg as AvailabilityViewModel
                val s = secondArg as String
                val function = thirdArg as () -> Unit
                // RESULT_OK refreshes the list with true and the string argument, then runs the
                // callback; RESULT_CANCELED only runs the callback; any other code does nothing.
                if (result.resultCode == Activity.RESULT_OK) {
                    viewModel.refreshList(true, s)
                    function()
                } else if (result.resultCode == Activity.RESULT_CANCELED) {
                    function()
                }
                Unit
            }
            3 -> {
                val scope = input as LazyListScope
                val viewModel = firstArg as AvailabilityViewModel
                val calendarState = secondArg as WeekCalendarState
                val context = thirdArg as Context
                // Branches 3 through the last each add exactly one item to the list.
                scope.item(content = { with(AvailabilityEmptyStateItem(viewModel, calendarState, context)) { invoke() } })
                Unit
            }
            4 -> {
                val scope = input as LazyListScope
                val context = firstArg as Context
                val listState = secondArg as MyAttendanceListState
                val viewModel = thirdArg as MyAttendanceViewModel
                scope.item(content = { EmptyAttendanceItem(context, listState, viewModel) })
                Unit
            }
            5 -> {
                val scope = input as LazyListScope
                val viewModel = firstArg as MyScheduleViewModel
                val calendarState = secondArg as WeekCalendarState
                val refreshingState = thirdArg as MutableState<Boolean>
                scope.item(content = { EmptyScheduleItem2(viewModel, calendarState, refreshingState) })
                Unit
            }
            else -> {
                // Every branch value other than 0 to 5 lands here, so it expects a
                // MyStoreScheduleViewModel, a WeekCalendarState and a Boolean state.
                val scope = input as LazyListScope
                val viewModel = firstArg as MyStoreScheduleViewModel
                val calendarState = secondArg as WeekCalendarState
                val refreshingState = thirdArg as MutableState<Boolean>
                scope.item(content = { MyStoreScheduleItemContent2(viewModel, calendarState, refreshingState)(this) })
                Unit
            }
        }
    }
}
