/*
 * Fetches schedule data over HTTP with Ktor and keeps list and detail responses in ShareCache, so
 * repeated calls can skip the network. Each method builds a URL from configuration.baseURl plus
 * query parameters and issues a GET. A 401 status goes to the session error handler and returns
 * null, and null is also returned when checkWPandCD flags the decoded error block. Fetching either
 * weekly list clears the cached shift details, so details are fetched again after a list reload.
 * Exceptions are caught and turned into a response object that carries an "Internal Server Error"
 * error instead of being thrown.
 */
package com.ms.masharemodule

import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.model.Error
import com.ms.masharemodule.model.MsErrors
import com.ms.masharemodule.model.MyScheduleListResponse
import com.ms.masharemodule.model.MyStoreScheduleListResponse
import com.ms.masharemodule.model.ShiftDetailsResponse
import com.ms.masharemodule.model.TeamShiftSummaryResponse
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod

class ScheduleRepo(configuration: DomainConfiguration):BaseRepo(configuration){

    /**
     * Companion fields belong to the class, not to an instance, so every ScheduleRepo shares them
     * along with the ShareCache maps.
     */
    private companion object {
        /**
         * Holds the "type&order" key of the weeks now in myStoreScheduleList. It is null until the
         * first store fetch, so that first call always goes to the network.
         */
        var storeSortKey: String? = null
        /**
         * Holds the shiftIds used for the single cached detail entry. A null value matches calls
         * made without shiftIds.
         */
        var detailShiftIds: String? = null
    }

    /**
     * Caches by firstDayOfWeek only, so a cached week is returned even when lastOfWeek or
     * isServerVersion19 differ from the call that filled it.
     */
    suspend fun getMyScheduleList(isForceRefresh: Boolean,firstDayOfWeek: String,lastOfWeek : String, isServerVersion19: Boolean = false): MyScheduleListResponse? {
        var url = configuration.baseURl + "v2/shifts/my_shifts.json?first_of_week=$firstDayOfWeek&last_of_week=$lastOfWeek"

        if (isServerVersion19) url += "&includemultishift=true"

        try {

            if (isForceRefresh || !ShareCache.myScheduleList.containsKey(firstDayOfWeek)) {
                // Any list refetch drops all cached shift details, so the next getShiftDetails
                // call goes to the network.
                ShareCache.scheduleDetailsData.clear()

                logger.log(url)
                val httpResponse: HttpResponse = client.request(url) {
                    method = HttpMethod.Get
                }
                logger.log("Response Code: ${httpResponse.status.value}")
                // A 401 is handled before the body is decoded, and nothing is cached.
                if (httpResponse.status.value == 401){
                    configuration.errorHanding?.handleInvalidSession()
                    return null
                }
                val response = httpResponse.body<MyScheduleListResponse?>()

                // When checkWPandCD returns true, nothing is cached and the caller gets null.
                if (checkWPandCD(response?.ms_errors,httpResponse.status.value)) return null

                ShareCache.myScheduleList[firstDayOfWeek] = response!!

                return ShareCache.myScheduleList[firstDayOfWeek]
            }
            return ShareCache.myScheduleList[firstDayOfWeek]
        } catch (ex: Exception) {
            ex.printStackTrace()
            logger.log(""+ex.message)
            // The catch returns a non-null response holding an error, while handled failures above
            // return null, so callers can tell the two apart.
            return MyScheduleListResponse(ms_errors = MsErrors(error = Error("Internal Server Error", developerMessage = "$url ${ex.message}  $url"), false))
        }
    }

    suspend fun getMyStoreScheduleList(isForceRefresh: Boolean,firstDayOfWeek: String,lastOfWeek : String, mylocationShiftFilterType :Int = 0, mylocationShiftFilterOrder :Int  = 0): MyStoreScheduleListResponse? {
        var url = configuration.baseURl + "v2/shifts/location_shifts.json?first_of_week=$firstDayOfWeek&last_of_week=$lastOfWeek"
        // A filter type of 1 sorts by shift and any other value sorts by name; an order of 1 gives
        // desc and any other value gives asc. For example, type 1 and order 0 produce
        // "&sort_by=shift&sort=asc" and the sortKey "1&0".
        url = if (mylocationShiftFilterType == 1){
            "${url}&sort_by=shift"
        } else {
            "${url}&sort_by=name"
        }
        url = if (mylocationShiftFilterOrder == 1){
            "${url}&sort=desc"
        } else {
            "${url}&sort=asc"
        }

        try {

            // Keyed by firstDayOfWeek; a change of sort type or order refetches the week and drops
            // weeks cached in the previous sort.
            val sortKey = "$mylocationShiftFilterType&$mylocationShiftFilterOrder"
            if (isForceRefresh || storeSortKey != sortKey || !ShareCache.myStoreScheduleList.containsKey(firstDayOfWeek)) {
                ShareCache.scheduleDetailsData.clear()

                logger.log(url)
                val httpResponse: HttpResponse = client.request(url) {
                    method = HttpMethod.Get
                }
                logger.log("Response Code: ${httpResponse.status.value}")
                if (httpResponse.status.value == 401){
                    configuration.errorHanding?.handleInvalidSession()
                    return null
                }
                val response = httpResponse.body<MyStoreScheduleListResponse?>()
                if (checkWPandCD(response?.ms_errors,httpResponse.status.value)) return null
                // The old sort's weeks and key are dropped only after a successful response, so a
                // failed fetch leaves the previous cache and key in place.
                if (storeSortKey != sortKey) {
                    ShareCache.myStoreScheduleList.clear()
                    storeSortKey = sortKey
                }
                // The body is decoded a second time here rather than reusing response.
                ShareCache.myStoreScheduleList[firstDayOfWeek] = httpResponse.body()

                return ShareCache.myStoreScheduleList[firstDayOfWeek]
            }
            return ShareCache.myStoreScheduleList[firstDayOfWeek]
        } catch (ex: Exception) {
            logger.log("" + ex.message)
            ex.printStackTrace()
            return MyStoreScheduleListResponse(ms_errors = MsErrors(error = Error("Internal Server Error", developerMessage = "$url ${ex.message}  $url"), false))
        }
    }

    /**
     * With a null shiftIds the shift_ids parameter is left out entirely.
     */
    suspend fun getShiftDetails(userID: String, shiftDate: String, shiftIds: String?): ShiftDetailsResponse? {
        var extra=""
        if (shiftIds!=null) extra = "&shift_ids=$shiftIds"
        var url = configuration.baseURl + "v2/shifts/detailed_shift.json?user_id=$userID&date=$shiftDate$extra"

        try {

            // Details are cached under "userID&date"; the shiftIds of the cached entry are kept
            // alongside, so a call for the same user and date with different shiftIds fetches
            // again.
            if (ShareCache.scheduleDetailsData.containsKey("$userID&$shiftDate") && detailShiftIds == shiftIds) {
                return ShareCache.scheduleDetailsData["$userID&$shiftDate"]
            }else {
                logger.log(url)
                val httpResponse: HttpResponse = client.request(url) {
                    method = HttpMethod.Get
                }
                if (httpResponse.status.value == 401){
                    configuration.errorHanding?.handleInvalidSession()
                    return null
                }
                // The body is decoded as MyScheduleListResponse only to read ms_errors; the cached
                // value is decoded again as ShiftDetailsResponse below.
                val response = httpResponse.body<MyScheduleListResponse?>()
                logger.log("Response Code: ${httpResponse.status.value}")

                if (checkWPandCD(response?.ms_errors,httpResponse.status.value)) return null

                // Only one detail entry is kept at a time, so fetching another user or date
                // replaces the previous entry.
                ShareCache.scheduleDetailsData.clear()
                ShareCache.scheduleDetailsData["$userID&$shiftDate"] = httpResponse.body()
                detailShiftIds = shiftIds

                return ShareCache.scheduleDetailsData["$userID&$shiftDate"]
            }
        } catch (ex: Exception) {
            logger.log("" + ex.message)
            ex.printStackTrace()
            return ShiftDetailsResponse(ms_errors = MsErrors(error = Error("Internal Server Error", developerMessage = "$url ${ex.message} $url"), false))
        }
    }


    suspend fun getTeamShiftSummary(date: String, activity: String = "", page: String = "",
                                    limit: String = ""): TeamShiftSummaryResponse? {
        // url is declared outside the try so the catch block can put it in the error message.
        var url = ""
        try {
            // Empty arguments are left out of the query. For example, date "d" with page "2" gives
            // "?date=d&page=2". Results from this method are never cached.
            val parameters = "${if (activity.isEmpty()) "" else "&activity=$activity"}" +
                    "${if (page.isEmpty()) "" else "&page=$page"}" +
                    "${if (limit.isEmpty()) "" else "&limit=$limit"}"
            url = "${configuration.baseURl}v2/shifts/team_shifts_summary?date=$date${parameters}"
            logger.log(url)
            val httpResponse: HttpResponse = client.request(url) {
                method = HttpMethod.Get
            }
            if (httpResponse.status.value == 401){
                configuration.errorHanding?.handleInvalidSession()
                return null
            }
            val response = httpResponse.body<TeamShiftSummaryResponse?>()
            logger.log("Response Code: ${httpResponse.status.value}")
            if (checkWPandCD(response?.ms_errors, httpResponse.status.value)) return null
            return response
        } catch (ex: Exception) {
            logger.log("" + ex.message)
            ex.printStackTrace()
            return TeamShiftSummaryResponse(ms_errors = MsErrors(error = Error("Internal Server Error", developerMessage = "$url ${ex.message} $url"), false))
        }
    }

}
