/*
 * Builds the Compose screen that lists the user's own attendance records. MyAttendance gets a
 * MyAttendanceViewModel, loads the list whenever its refresh key changes or the user pulls to
 * refresh, and collects the view model's exposed state. It hands that state, together with a
 * shared translated-text flag, to MyAttendanceListContent inside a Scaffold. ShowAttendanceList
 * draws one ShowAttendanceItem per record; each row translates its type and reason when the flag
 * is on and opens AttendanceDetailsDialog when tapped. ShowEmptyAttendanceMessage offers an add
 * action whose result reloads the list, and setShowTranslatedTextFlag switches the flag on when a
 * reason's detected language differs from the app locale.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package com.ms.engage.ui.schedule

import com.ms.assistantcore.ui.recent.RecentListItemContent
import kotlin.jvm.internal.Ref
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ms.engage.R
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.schedule.viewmodel.MyAttendanceViewModel
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.TranslationUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.FontAwesomeText
import com.ms.masharemodule.model.AttendanceListItem
import com.valentinilk.shimmer.shimmer
import kotlinx.coroutines.launch

/**
 * Screen entry point. It loads with getList(false) on first composition and again each time
 * refreshComposable changes. A pull-to-refresh gesture instead marks isRefreshing and calls
 * getList(true); the isRefreshing state is then passed on to the content.
 */
@Composable
fun MyAttendance(activity: BaseActivity, padding: PaddingValues, refreshComposable: Int) {
    val viewModel: MyAttendanceViewModel = viewModel()
    // Remembers the first view model instance so that the refresh lambdas and the launchers below
    // keep pointing at the same object across recompositions.
    val viewModelRem = remember { viewModel }
    val context = LocalContext.current
    var myAttendanceListUiStateSuccess: MutableState<Boolean>? = null
    // The flag starts false and is remembered, so a value set to true by the content survives
    // recomposition until the composable leaves the tree.
    myAttendanceListUiStateSuccess = remember { mutableStateOf(false) }
    val isRefreshing = remember {
        mutableStateOf(false)
    }
    val pullRefreshState =
        rememberPullRefreshState(refreshing = isRefreshing.value, onRefresh = {
            isRefreshing.value = true
            viewModelRem.getList(true)
        })

    // Keyed on the caller's Int, so a caller forces a reload by passing a new value;
    // recompositions with the same value do not call getList again.
    LaunchedEffect(refreshComposable) {
        viewModelRem.getList(false)
    }
    // collectAsState recomposes this screen each time stateExpose emits, and the current value is
    // read once per composition.
    val myAttendanceListUiState =
        viewModelRem.stateExpose.collectAsState().value

    Scaffold(backgroundColor = colorResource(id = R.color.feed_list_bg)) {
        // The content reads the translated-text flag through a reference cell, as it shares it.
        MyAttendanceListContent(pullRefreshState, myAttendanceListUiState, Ref.ObjectRef<Any?>().also { ref -> ref.element = myAttendanceListUiStateSuccess }, context,
            viewModel, padding, activity, viewModelRem, isRefreshing)(it)
    }
}

/**
 * Placeholder row shown while data loads: an empty card with the same corner radius and card
 * colour as a real row, animated by the shimmer modifier.
 */
@Composable
fun ShimmerMyAttendanceItem() {
    Box(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 5.dp)
            .shimmer(), contentAlignment = Alignment.Center
    ) {
        Card(
            shape = RoundedCornerShape(8.dp),
            backgroundColor = colorResource(id = R.color.cardWhite),
            elevation = 1.dp,
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(top = 5.dp)
        ) {

        }
    }
}

/**
 * One attendance row. It holds display copies of the record's type and reason, swaps them for
 * translations when the shared flag asks for it, and opens the detail dialog on tap.
 */
@Composable
fun ShowAttendanceItem(
    attendanceListItem: AttendanceListItem,
    mActivity: BaseActivity,
    showTranslatedText: MutableState<Boolean>,
) {
    val current = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Keyed on the record, so when the row is reused for a different record the displayed type and
    // reason go back to that record's raw values.
    val listItemType = remember(attendanceListItem) { mutableStateOf(attendanceListItem.type) }
    val listItemReason = remember(attendanceListItem) { mutableStateOf(attendanceListItem.reason) }
    // Runs again each time the flag flips. Translation happens only when the flag is true and
    // Google translation is also enabled in the configuration; in every other case the raw text is
    // put back.
    LaunchedEffect(showTranslatedText.value) {
        if (showTranslatedText.value && ConfigurationCache.googleTranslationEnabled) {
            // The current displayed value is sent as the text to translate, and the callback
            // writes the result back into the same state, which then redraws the row.
            TranslationUtility.getTranslationText(
                TranslationModel(
                    listItemType.value,
                    current,
                    listItemType.value,
                    "",
                    object : TranslationUtility.TranslationCallback {
                        @SuppressLint("SuspiciousIndentation")
                        override fun onTranslationComplete(translatedText: String) {
                            // An empty translation result falls back to the record's original type
                            // rather than showing a blank field.
                            if (translatedText.isNotEmpty())
                                listItemType.value = translatedText
                            else
                                listItemType.value = attendanceListItem.type
                        }
                    })
            )
            TranslationUtility.getTranslationText(
                TranslationModel(
                    listItemReason.value,
                    current,
                    listItemReason.value,
                    "",
                    object : TranslationUtility.TranslationCallback {
                        @SuppressLint("SuspiciousIndentation")
                        override fun onTranslationComplete(translatedText: String) {
                            // The same fallback applies to the reason: an empty result restores
                            // the original reason.
                            if (translatedText.isNotEmpty())
                                listItemReason.value = translatedText
                            else
                                listItemReason.value = attendanceListItem.reason
                        }
                    })
            )
        } else {
            // The original values are restored when translation is off, so turning the flag off
            // undoes an earlier translation.
            listItemType.value = attendanceListItem.type
            listItemReason.value = attendanceListItem.reason
        }
    }
    Card(
        shape = RoundedCornerShape(8.dp),
        backgroundColor = colorResource(id = R.color.cardWhite),
        elevation = 0.5.dp,
        modifier = Modifier
            .padding(horizontal = 15.dp, vertical = 8.dp)
            .fillMaxWidth()
            .clickable(
                onClick = {
                    coroutineScope.launch {
                        // The dialog receives isTeam 0, the record id and the current flag, so it
                        // can load the same record for this user and show it in the same
                        // translated or raw mode.
                        val fragment = AttendanceDetailsDialog() {
                        }
                        val bundle = Bundle()
                        bundle.putInt("isTeam", 0)
                        bundle.putInt("id", attendanceListItem.id)
                        bundle.putBoolean("showTranslatedText", showTranslatedText.value)
                        fragment.arguments = bundle
                        fragment.show(mActivity.supportFragmentManager, "AttendanceDetailsDialog")
                    }
                }
            )
    ) {
        // The content receives the state holders themselves rather than plain strings, so later
        // translation callbacks update the text that is already on screen.
        AttendanceListItemContent(attendanceListItem, listItemType, listItemReason)
    }

}

/**
 * Paged list. Each row shares the same flag, so one change re-runs translation on every visible
 * row.
 */
@Composable
fun ShowAttendanceList(viewModel: MyAttendanceViewModel, padding: PaddingValues, list: ArrayList<AttendanceListItem>,
    mActivity: BaseActivity, isLastPage: Boolean, showTranslatedText: MutableState<Boolean>) {
    LazyColumn(
        modifier=Modifier.padding(padding),
        contentPadding = PaddingValues(
            vertical = 10.dp
        ),
        content = {
            // One row a record, keyed by position; until the last page is in, a footer loads the
            // next page.
            items(list.size, key = { it }) { index ->
                ShowAttendanceItem(list[index], mActivity, showTranslatedText)
            }
            if (!isLastPage) {
                item(key = "Footer", content = itemContent(RecentListItemContent(viewModel, 4)))
            }
        }
    )
}

/**
 * Empty-state view. Whatever result comes back from the launched add screen, the list reloads with
 * getList(true).
 */
@Composable
fun ShowEmptyAttendanceMessage(context: Context, buttonLabel: String, viewModelRem: MyAttendanceViewModel) {
    // The launcher is remembered here and passed into the click action, so the result callback is
    // still registered when the add screen returns.
    val addAvailabilityLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = {
            viewModelRem.getList(true)
        }
    )

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .padding(
                    start = 20.dp,
                    top = 200.dp,
                    end = 20.dp,
                    bottom = 0.dp,
                )
                .align(Alignment.TopCenter),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            FontAwesomeText(
                icon = R.string.fad_fa_calendar_circle_user,
                fontSize = 48.sp,
                color = colorResource(id = R.color.attendance_empty_icon_color),
                modifier = Modifier
                    .wrapContentSize()
            )

            Text(
                text = stringResource(id = R.string.str_no_attendance_added),
                color = colorResource(id = R.color.task_section_header),
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
            )

            Column(
                Modifier
                    .background(colorResource(id = R.color.theme_color), RoundedCornerShape(8.dp))
                    .padding(horizontal = 18.dp, vertical = 12.dp)
                    .clickable(
                        // Kind 7 opens the add-attendance screen through the launcher.
                        onClick = ScheduleClickAction(
                            7,
                            context,
                            addAvailabilityLauncher
                        )
                    ),
                verticalArrangement = Arrangement.spacedBy(
                    0.dp,
                    Alignment.CenterVertically
                ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // If the caller passes an empty label, the button shows the default add-attendance
                // string resource instead.
                Text(
                    text = buttonLabel.ifEmpty { stringResource(id = R.string.str_add_attendance) },
                    color = colorResource(id = R.color.white),
                    fontSize = 14.sp,
                )
            }
        }
    }
}

/**
 * Only ever sets the flag to true and never clears it. The language of the reason is detected only
 * when inline or Google translation is enabled. For example, a detected "fr" with a stored locale
 * "en_US" sets the flag, while the same "fr" with "fr_FR" leaves it unchanged.
 */
fun setShowTranslatedTextFlag(
    reason: String,
    showTranslatedText: MutableState<Boolean>,
    current: Context,
) {
    val identifiedLanguage =
        if (ConfigurationCache.inlineTranslationEnabled
            || ConfigurationCache.googleTranslationEnabled
        ) {
            Utility.identifyLanguageUsingFirebase(reason)
        } else {
            ""
        }
    val ePref = SettingPreferencesUtility.get(current)
    // The stored user locale is read from settings, with the default_lang resource used when the
    // key is absent.
    val appLocaleObj = ePref.getString("user_locale", current.getString(R.string.default_lang))
    // Nothing changes when detection was skipped or returned empty, or when the stored locale is
    // null.
    if (identifiedLanguage.isNotEmpty() && appLocaleObj != null) {
        if (!appLocaleObj.startsWith(identifiedLanguage)) {
            showTranslatedText.value = true
        }
    }
}
