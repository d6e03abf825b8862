/*
 * Builds the configuration object that a shared calendar UI module needs, then renders one of
 * three calendar screens inside a Column tied to a nested-scroll connection. On each composition,
 * invoke reads the user locale and gathers session values, permissions, feature flags, theme
 * colours as hex strings and a set of callbacks into one ColorModel. It stores that model on the
 * activity and then picks the screen from the activity's state. The event-detail flag takes
 * priority over the screen type. Otherwise a "locationcalendar" screen type selects the location
 * list, and any other value selects the plain calendar list.
 */
package com.ms.engage.ui.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.core.content.ContextCompat

import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.utils.ColorConfigureUtil
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import com.ms.masharemodule.CalendarRepo
import com.ms.masharemodule.ui.calendar.ShowCalenderList
import com.ms.masharemodule.ui.calendar.ShowEventDetailsScreen
import com.ms.masharemodule.ui.calendar.ShowLocationCalenderList
import com.ms.masharemodule.ui.common.ColorModel

import java.util.ArrayList

/**
 * Holds the inputs for one calendar view. invoke must run in a composable context, and eventKey
 * must be non-null by then because it is unwrapped with !! when the model is built.
 */
class CardTextContent(
    val nestedScrollConnection: CalendarNestedScrollConnection,
    val activity: CalendarActivity,
    val eventKey: String?,
    val events: ArrayList<*>,
    val repo: CalendarRepo
) {
    @Composable
    operator fun invoke() {
        // The nestedScroll modifier hands scroll deltas from the module's scrollable children to
        // the given connection, both before and after the children consume them.
        Column(
            modifier = Modifier.nestedScroll(nestedScrollConnection),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Reads the locale from the settings preferences under "user_locale", falling back to
            // the app's default_lang resource. If the lookup still yields null, "en-US" is used
            // when the model is built.
            val userLocale = SettingPreferencesUtility.get(CalendarUtils.getActivityOrThrow(activity))
                .getString(
                    "user_locale",
                    CalendarUtils.getActivityOrThrow(activity).getString(R.string.default_lang)
                )
            activity.TAG
            // Rebuilt on every recomposition, with positional arguments whose order must match
            // ColorModel's constructor. The event ID is passed only on the event detail screen and
            // is otherwise empty. Colours go out as six-digit hex RGB: masking with 0xFFFFFF drops
            // the alpha byte, so 0xFF1A2B3C formats as "1A2B3C". A project that is present but has
            // a null id throws at the !! unwrap. Here `this` is the Column's ColumnScope, which
            // the column callbacks receive. Only the scope callback is wrapped in remember and
            // survives recompositions; the others are created anew each time.
            val colorModel = ColorModel(
                "",
                "",
                "",
                if (activity.isEventDetailScreen) CalendarActivity.eventID else "",
                "",
                "",
                "",
                Utility.getCookie(),
                "https://${Engage.domain}.${Engage.url}",
                activity.screenType,
                Engage.orignalDateFormat,
                Engage.orignalTimeFormat,
                Engage.timeZone,
                Engage.canCreatePrivateEvent,
                Engage.canCreatePublicEvent,
                Engage.canInviteOONUsersToEvent,
                String.format("%06X", ContextCompat.getColor(CalendarUtils.getActivityOrThrow(activity), R.color.theme_color_dark) and 0xFFFFFF),
                String.format("%06X", ContextCompat.getColor(CalendarUtils.getActivityOrThrow(activity), R.color.header_bar_title_txt_color) and 0xFFFFFF),
                String.format("%06X", ContextCompat.getColor(CalendarUtils.getActivityOrThrow(activity), R.color.default_tab_text_color) and 0xFFFFFF),
                String.format("%06X", ContextCompat.getColor(CalendarUtils.getActivityOrThrow(activity), R.color.tab_indicator_color) and 0xFFFFFF),
                ConfigurationCache.fontAwesomeIconStyle.toString(),
                Utility.getPhotoShape(CalendarUtils.getActivityOrThrow(activity)) == 1,
                ColorConfigureUtil.getPalettesColor(CalendarUtils.getActivityOrThrow(activity)),
                ConfigurationCache.enableResourceReservation,
                String.format("%06X", ContextCompat.getColor(CalendarUtils.getActivityOrThrow(activity), R.color.cardWhite) and 0xFFFFFF),
                String.format("%06X", ContextCompat.getColor(CalendarUtils.getActivityOrThrow(activity), R.color.screen_bg) and 0xFFFFFF),
                String.format("%06X", ContextCompat.getColor(CalendarUtils.getActivityOrThrow(activity), R.color.dark_gray) and 0xFFFFFF),
                String.format("%06X", ContextCompat.getColor(CalendarUtils.getActivityOrThrow(activity), R.color.black_dark) and 0xFFFFFF),
                activity.mode.toString(),
                Cache.isZoomMeetingEnabled,
                Cache.isMicrosoftTeamMeetingEnabled,
                ConfigurationCache.googleTranslationEnabled,
                Utility.isRestrictedUser(),
                eventKey!!,
                ConfigurationCache.userChangeEventColor,
                Utility.getPhotoShape(activity.getInstance().get()).toString(),
                activity.filterValue,
                activity.resourceFilterLabel,
                Cache.customEventSettings,
                Cache.streamingProviderList,
                KUtility.isDarkModeOn(CalendarUtils.getActivityOrThrow(activity)),
                String.format("%06X", ContextCompat.getColor(CalendarUtils.getActivityOrThrow(activity), R.color.theme_color) and 0xFFFFFF),
                String.format("%06X", ContextCompat.getColor(CalendarUtils.getActivityOrThrow(activity), R.color.theme_color_dark) and 0xFFFFFF),
                MAThemeUtil.getBGColorRGBWithAlpha(ContextCompat.getColor(CalendarUtils.getActivityOrThrow(activity), R.color.selected_tab_text_color)),
                MAThemeUtil.getBGColorRGBWithAlpha(ContextCompat.getColor(CalendarUtils.getActivityOrThrow(activity), R.color.default_tab_text_color)),
                String.format("%06X", ContextCompat.getColor(CalendarUtils.getActivityOrThrow(activity), R.color.tab_indicator_color) and 0xFFFFFF),
                Engage.felixId,
                userLocale ?: "en-US",
                if (activity.project != null) activity.project!!.id!! else "",
                null,
                ConfigurationCache.enableResourceReservation,
                Utility.isDomainAdmin(activity.getInstance().get()),
                events,
                TimeUtility.getTimeZoneObjectDisplayName(),
                ConfigurationCache.CalenderFirstDay,
                ConfigurationCache.CalendarSingularName,
                CalendarColumnCallback(0, this, activity),
                CalendarActivityCallback(activity, 1),
                CalendarStaticCallback(2),
                remember { CalendarColumnScopeCallback(this, 3) },
                CalendarActionCallback(activity, 2),
                CalendarActivityHandler(activity, 0),
                CalendarActivityCallback(activity, 0),
                CalendarActivityListener(activity),
                CalendarActivityHandler(activity, 1),
                CalendarActivityHandler(activity, 2),
                ColorModelCallback(24),
                "android",
                ColorModelCallback(25)
            )
            // Stored before any screen is composed, so the activity and its callbacks see the same
            // model that each screen receives through activity.colorModel.
            activity.colorModel = colorModel
            // The detail screen gets the static event ID, the activity's tab name and two posters;
            // this branch never looks at screenType.
            if (activity.isEventDetailScreen) {
                ShowEventDetailsScreen(
                    repo,
                    activity.colorModel,
                    CalendarActivity.eventID,
                    activity.eventTabName,
                    activity,
                    InitialValuePoster(activity, 0),
                    InitialValuePoster(activity, 1)
                )
            } else {
                // Trims leading and trailing characters up to and including the space character
                val isLocationCalendar = activity.screenType.trim { it <= ' ' }.equals(
                    "locationcalendar",
                    ignoreCase = true
                )
                // The comparison ignores case as well as trimming, so " LocationCalendar" matches.
                // Any other value, including an empty one, falls through to the general list.
                if (isLocationCalendar) {
                    // The location list is scoped by activity.locationId and gets its own poster.
                    ShowLocationCalenderList(
                        repo,
                        activity.colorModel,
                        activity.locationId,
                        activity,
                        InitialValuePoster(activity, 2)
                    )
                } else {
                    ShowCalenderList(
                        repo,
                        activity.colorModel,
                        activity,
                        InitialValuePoster(activity, 3)
                    )
                }
            }
        }
    }
}
