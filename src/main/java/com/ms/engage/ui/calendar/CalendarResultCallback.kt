/*
 * Receives activity results for the calendar screens and picks the handling by kind. Kind 0 turns
 * a filter-picker result into a header number and a filter identifier, saves the selection in
 * preferences and passes the identifier to CalendarActivity.setFilter. Kind 1 refreshes the view
 * model on any OK result. Kind 2 refreshes only when REFRESHCALENDAR is true. Every other kind
 * forwards a successful sign-in to AddEditCalendarActivity's view model. The activity passed in
 * must match the type its kind casts to.
 */
package com.ms.engage.ui.calendar

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.SharedPreferences
import android.text.TextUtils

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import com.ms.engage.R
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.utils.PulsePreferencesUtility

import java.util.ArrayList
import java.util.Locale

class CalendarResultCallback(
    private val activity: EngageBaseActivity,
    private val kind: Int
) : ActivityResultCallback<ActivityResult> {
    /**
     * Each branch casts activity first, so pairing a kind with the wrong activity throws when the
     * result arrives.
     */
    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            0 -> {
                val activity = activity as CalendarActivity

                if (result.resultCode == RESULT_OK) {
                    val data: Intent? = result.data
                    // Nothing happens unless the result is OK and carries SELECTED_EVENT_FILTER.
                    // Each list extra may still be null when it is absent.
                    if (data != null && data.extras != null && data.extras!!.containsKey("SELECTED_EVENT_FILTER")) {
                        var selectedFilter = data.extras!!.getString("SELECTED_EVENT_FILTER")
                        val selectedTeamList: ArrayList<String>? = data.extras!!.getStringArrayList("team_list")
                        val selectedResourcesList =
                            data.extras!!.getStringArrayList("resources_list")

                        val selectedLocationList: ArrayList<String>? =
                            data.extras!!.getStringArrayList("location_list")
                        // getInt yields 0 when resource_filter_by is missing, and that 0 is what
                        // gets stored later.
                        val selectedID = data.extras!!.getInt("resource_filter_by")

                        // This compares contents, so the value zero from the extras means no
                        // change and skips the branch.
                        if (selectedFilter != "0") {
                            var selectedIds = ""
                            // A comma means the picker returned custom ids instead of a filter
                            // name. For example, "12,15," is cut to "12,15", kept as selectedIds
                            // and stored, and the filter is renamed to the custom label so it maps
                            // to header 6. The !! throws if the extra held null.
                            if (selectedFilter!!.contains(",") == true) {
                                if (selectedFilter.endsWith(",")) {
                                    selectedFilter = selectedFilter.substring(0, selectedFilter.length - 1)
                                }
                                selectedIds = selectedFilter
                                selectedFilter = activity.getString(R.string.str_calendar_filter_custom)
                                val editor: SharedPreferences.Editor =
                                    PulsePreferencesUtility.get(activity.applicationContext).edit()
                                editor.putString("calendar_custom_filter_selected", selectedIds)
                                editor.apply()
                            }

                            // This maps the localized name, ignoring case, to a header number. 9
                            // is never a header here; it appears only as the location key below. A
                            // name matching none of these stays 0, the same as everything.
                            var currentHeader = 0
                            when {
                                selectedFilter.equals(activity.getString(R.string.everything_str), ignoreCase = true) -> currentHeader = 0
                                selectedFilter.equals(activity.getString(R.string.str_calendar_filter_specialDate), ignoreCase = true) -> currentHeader = 1
                                selectedFilter.equals(activity.getString(R.string.str_calendar_filter_birthday), ignoreCase = true) -> currentHeader = 2
                                selectedFilter.equals(activity.getString(R.string.str_calendar_filter_reminder), ignoreCase = true) -> currentHeader = 3
                                selectedFilter.equals(activity.getString(R.string.str_calendar_filter_event), ignoreCase = true) -> currentHeader = 4
                                selectedFilter.equals(activity.getString(R.string.str_calendar_filter_allevent), ignoreCase = true) -> currentHeader = 5
                                selectedFilter.equals(activity.getString(R.string.str_calendar_filter_custom), ignoreCase = true) -> currentHeader = 6
                                selectedFilter.equals(activity.getString(R.string.str_my_team_events_only), ignoreCase = true) -> currentHeader = 7
                                selectedFilter.equals(activity.getString(R.string.str_resource_reservation_only), ignoreCase = true) -> currentHeader = 8
                                selectedFilter.equals(activity.getString(R.string.str_calendar_filter_companyevent), ignoreCase = true) -> currentHeader = 10
                            }

                            // The filter is applied only if three checks pass. The team-only
                            // filter needs a non-empty team list or no list. The resource-only
                            // filter needs non-empty resource and location lists or none.
                            // Something must also differ: the header, custom ids, or any list
                            // extra being present. Re-picking the current header with no ids and
                            // no lists skips it all.
                            if ((!selectedFilter.equals(activity.getString(R.string.str_my_team_events_only), ignoreCase = true) || selectedTeamList == null || selectedTeamList.isNotEmpty())
                                && (!selectedFilter.equals(activity.getString(R.string.str_resource_reservation_only), ignoreCase = true) || selectedResourcesList == null || selectedResourcesList.isNotEmpty())
                                && (!selectedFilter.equals(activity.getString(R.string.str_resource_reservation_only), ignoreCase = true) || selectedLocationList == null || selectedLocationList.isNotEmpty())
                                && (activity.currentHeader != currentHeader || selectedIds.isNotEmpty() || selectedResourcesList != null || selectedLocationList != null || selectedTeamList != null)
                            ) {

                                val preferences = PulsePreferencesUtility.get(activity.applicationContext)
                                val editor = preferences.edit()

                                // calendar_filter stores the new header. Each selection key that
                                // does not belong to that header is cleared, so only the new
                                // header's selection stays stored.
                                activity.currentHeader = currentHeader

                                editor.putInt("calendar_filter",activity.currentHeader)
                                if(activity.currentHeader != 6){
                                    editor.putString("calendar_custom_filter_selected","")
                                }
                                if(activity.currentHeader != 7){
                                    editor.putString("calendar_team_filter_selected","")
                                }
                                if(activity.currentHeader != 8){
                                    editor.putString("calendar_resources_filter_selected","")
                                    editor.putInt("calendar_resources_filter_by",-1)
                                }
                                editor.apply()


                                // This builds "header#ids", and the branches are tried in order,
                                // so custom ids win over teams, resources and locations. For
                                // example, header 7 with teams [a, b] gives "7#a,b", custom ids
                                // "12,15" give "6#12,15", and with no ids or lists the result is
                                // just the header number.
                                val filterIdentifier: String = when {
                                    selectedIds!!.isNotEmpty() -> {
                                        activity.currentHeader.toString() + "#" + selectedIds
                                    }

                                    selectedTeamList != null && selectedTeamList.isNotEmpty() && selectedFilter.equals(activity.getString(R.string.str_my_team_events_only), ignoreCase = true) -> {
                                        val teamIds = TextUtils.join(",", selectedTeamList)
                                        val filter = activity.currentHeader.toString() + "#" + teamIds

                                        // This write uses a separate editor after the first apply.
                                        // Because the header is 7 in this branch, the key was not
                                        // cleared above.
                                        preferences.edit().putString("calendar_team_filter_selected",TextUtils.join(",", selectedTeamList)).apply()


                                        activity.teamFilterList = selectedTeamList

                                        filter
                                    }

                                    selectedResourcesList != null && selectedResourcesList.isNotEmpty() && selectedFilter.equals(activity.getString(R.string.str_resource_reservation_only), ignoreCase = true) -> {
                                        val type = activity.getString(R.string.str_resource)
                                        val resourceIds = TextUtils.join(",", selectedResourcesList)
                                        // Resources use key 8 and locations key 9. Both write the
                                        // same preference keys and activity fields, so whichever
                                        // is applied last replaces the other. Resources are
                                        // checked first when both lists are non-empty.
                                        var key = "8"
                                        var filter = key+ "#" + resourceIds

                                        val keyword = type.lowercase(Locale.getDefault())
                                        // selectedID is stored as calendar_resources_filter_by,
                                        // replacing the -1 written earlier only when the header
                                        // was not 8.
                                        preferences.edit().putString("calendar_resources_filter_selected",TextUtils.join(",", selectedResourcesList))
                                            .putInt("calendar_resources_filter_by", selectedID)
                                            .apply()

                                        activity.resourceFilterList = selectedResourcesList
                                        activity.resourcesFilterBy = selectedID
                                        filter
                                    }

                                    selectedLocationList != null && //"9#" ->Location
                                            selectedLocationList.isNotEmpty() && selectedFilter.equals(
                                        activity.getString(R.string.str_resource_reservation_only), ignoreCase = true
                                    ) -> {
                                        val type = activity.getString(R.string.location_str)
                                        val resourceIds =
                                            TextUtils.join(",", selectedLocationList)
                                        var key = "9"
                                        var filter = key + "#" + resourceIds

                                        val keyword = type.lowercase(Locale.getDefault())
                                        preferences.edit().putString("calendar_resources_filter_selected",TextUtils.join(",", selectedLocationList))
                                            .putInt("calendar_resources_filter_by", selectedID)
                                            .apply()


                                        activity.resourceFilterList = selectedLocationList
                                        activity.resourcesFilterBy = selectedID
                                        filter
                                    }

                                    else -> activity.currentHeader.toString()
                                }

                                // This runs only when the checks above passed, after preferences
                                // and the activity's header have already been updated.
                                activity.setFilter(filterIdentifier)
                            }
                        }
                    }
                }
            }

            1 -> {
                val activity = activity as CalendarActivity

                if (result.resultCode == RESULT_OK) {
                    // calenderViewModel is nullable, so with no view model an OK result does
                    // nothing.
                    activity.calenderViewModel?.refreshCalendar()

                }
            }

            2 -> {
                val activity = activity as CalendarActivity

                if (result.resultCode == RESULT_OK) {
                    val data = result.data
                    // A missing REFRESHCALENDAR extra or a false value leaves the calendar as it
                    // is.
                    if (data != null && data.extras != null && data.extras!!.containsKey("REFRESHCALENDAR")) {
                        val shouldRefreshCalendar = data.extras!!.getBoolean("REFRESHCALENDAR")
                        if (shouldRefreshCalendar) {
                            activity.refereshCalender()
                        }
                    }
                }
            }

            else -> {
                // calendarViewModel must be set before this result arrives, since the !! below
                // throws otherwise.
                val activity = activity as AddEditCalendarActivity

                val data = result.data
                if (result.resultCode == RESULT_OK) {
                    // getBooleanExtra defaults to false, so only an explicit signInSuccess of true
                    // forwards the "signInSuccess" action.
                    if (data != null && data.getBooleanExtra("signInSuccess", false)) {
                        activity.calendarViewModel!!.handledActionFromNative("signInSuccess")
                    }
                }
            }
        }
    }
}
