/*
 * Holds data for the share module in one process-wide singleton so fetched responses can be reused
 * instead of being requested again. Nullable fields hold single responses, String-keyed maps hold
 * responses per key, and lists hold resource and location-group results. All are plain mutable
 * vars with no locking. Callers read and write the fields directly, and clear() returns every
 * field except moduleCachePath to its starting value.
 */
package com.ms.masharemodule.cache

import com.ms.masharemodule.model.ActualHoursResponse
import com.ms.masharemodule.model.AllCards
import com.ms.masharemodule.model.AttendanceConfigResponse
import com.ms.masharemodule.model.AvailabilityEmployeeListResponse
import com.ms.masharemodule.model.CompanyResourceModel
import com.ms.masharemodule.model.EntitlementResponse
import com.ms.masharemodule.model.Event
import com.ms.masharemodule.model.LocationGroupModel
import com.ms.masharemodule.model.MyScheduleListResponse
import com.ms.masharemodule.model.MyStoreScheduleListResponse
import com.ms.masharemodule.model.ShiftDetailsResponse
import com.ms.masharemodule.model.StoreScheduleResponse
import com.ms.masharemodule.model.TangoCards

object ShareCache {

    var allCards: AllCards? = null
    var tangoCards: TangoCards? = null
    /**
     * Keys are Strings supplied by callers, and putting an existing key replaces the earlier
     * response.
     */
    var myScheduleList : HashMap<String, MyScheduleListResponse> = hashMapOf()
    var myStoreScheduleList : HashMap<String, MyStoreScheduleListResponse> = hashMapOf()
    var myScheduleDateList : ArrayList<String> = arrayListOf()
    var myStoreScheduleDateList : ArrayList<String> = arrayListOf()
    var scheduleDetailsData : HashMap<String, ShiftDetailsResponse> = hashMapOf()
    var attendanceConfig : AttendanceConfigResponse? = null

    var availabilityList: HashMap<String, AvailabilityEmployeeListResponse> = hashMapOf()

    var customEntitlementDataCached : EntitlementResponse? = null
    var customScheduleDataCached : StoreScheduleResponse? = null
    var customActualHoursDataCached : ActualHoursResponse? = null

    var calendarCachedList : HashMap<String, List<Event>> = hashMapOf()
    /**
     * These are read-only List values, so callers change them by assigning a whole new list rather
     * than adding to the current one.
     */
    var companyLocationCachedResourcesList: List<CompanyResourceModel> = listOf()
    var otherCategoryCachedResourceList: List<CompanyResourceModel> = listOf()
    var resourcesReservationCachedList: List<CompanyResourceModel> = listOf()
    var locationGroupListCached: List<LocationGroupModel> = listOf()
    /**
     * clear() sets this back to false together with the four resource lists above it.
     */
    var resourceCachedListLoaded: Boolean = false

    /**
     * value from selected for store schedule listing
     */
    var selectedScheduleWeekNumber = ""
    var selectedScheduleWeekText = ""

    /**
     * value from selected for Actual hours listing
     */
    var selectedActualHoursWeekNumber = ""
    var selectedActualHoursWeekText = ""

    /**
     * The module's cache folder the host hands in (null until it does).
     */
    var moduleCachePath: String? = null


    /**
     * Assigns fresh empty collections rather than emptying the existing ones, so any reference a
     * caller kept to an old map or list still holds its old entries. moduleCachePath is left as it
     * is, so the host's folder survives a reset.
     */
    fun clear() {
        allCards = null
        tangoCards = null
        myScheduleList = hashMapOf()
        myStoreScheduleList = hashMapOf()
        myScheduleDateList = arrayListOf()
        myStoreScheduleDateList = arrayListOf()
        scheduleDetailsData = hashMapOf()
        calendarCachedList = hashMapOf()
        attendanceConfig = null
        availabilityList = hashMapOf()
        customEntitlementDataCached = null
        customScheduleDataCached = null
        customActualHoursDataCached = null
        selectedScheduleWeekNumber = ""
        selectedScheduleWeekText = ""
        selectedActualHoursWeekNumber = ""
        selectedActualHoursWeekText = ""
        companyLocationCachedResourcesList = listOf()
        otherCategoryCachedResourceList = listOf()
        resourcesReservationCachedList = listOf()
        locationGroupListCached = listOf()
        resourceCachedListLoaded = false
    }

}
