/*
 * Wraps the availability endpoints of a shift API behind the Ktor client and configuration
 * inherited from BaseRepo. It can fetch a week's employee availability, last week's availability
 * and the schedule availability, and it posts added or edited week availability. Every call builds
 * its URL from configuration.baseURl and sends the request. On a 401 it calls the session handler
 * and returns null. Otherwise it decodes the body and returns null when checkWPandCD returns true.
 * Any thrown exception becomes a response whose ms_errors holds an "Internal Server Error" entry,
 * so callers must handle both null and error-bearing results. getListInternal delivers the week
 * fetch to an ICacheModifiedListener inside an MTransaction.
 */
package com.ms.masharemodule

import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.model.AddAvailabilityResponse
import com.ms.masharemodule.model.AddUserAvailabilityReq
import com.ms.masharemodule.model.AvailabilityEmployeeListResponse
import com.ms.masharemodule.model.AvailabilityListResponse
import com.ms.masharemodule.model.DayAvailabilityDataModel
import com.ms.masharemodule.model.EditAvailabilityDataModel
import com.ms.masharemodule.model.EditAvailabilityResponse
import com.ms.masharemodule.model.EditUserAvailabilityReq
import com.ms.masharemodule.model.Error
import com.ms.masharemodule.model.LastWeekAvailabilityListResponse
import com.ms.masharemodule.model.MsErrors

import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import ms.imfusion.comm.ICacheModifiedListener
import ms.imfusion.comm.MTransaction

class AvailabilityRepo(configuration: DomainConfiguration) : BaseRepo(configuration) {

    /**
     * Results are memoized in ShareCache.availabilityList under
     * "$startWeekDate::$sortOrder::$sortByParameter". For example, start S, order "asc" and
     * sortByParameter true give key "S::asc::true". endWeekDate is not part of the key, so calls
     * that differ only in end date share one entry.
     */
    suspend fun getEmployeeAvailabilityList(
        isRefresh: Boolean,
        startWeekDate: String,
        endWeekDate: String,
        sortOrder: String,
        sortByParameter: Boolean
    ): AvailabilityEmployeeListResponse? {
        var url = "${configuration.baseURl}v2/shifts/availability.json?first_of_week=$startWeekDate&last_of_week=$endWeekDate&sort=$sortOrder"

        // When sortByParameter is false, no sort_by parameter is sent at all.
        if (sortByParameter) {
            url += "&sort_by=type_id"
        }

        try {
            // isRefresh true skips the lookup but does not skip the store below, so a refresh
            // replaces the cached entry for the same key.
            if (!isRefresh && ShareCache.availabilityList.containsKey("$startWeekDate::$sortOrder::$sortByParameter")) {
                return ShareCache.availabilityList["$startWeekDate::$sortOrder::$sortByParameter"]
            } else {
                logger.log(url)
                val response = client.get {
                    url(url)
                }
                logger.log("Response Code: ${response.status.value}")
                // The 401 check runs before the body is decoded, and it returns without caching,
                // so the next call tries the network again.
                if (response.status.value == 401) {
                    configuration.errorHanding?.handleInvalidSession()
                    return null
                }
                val list: AvailabilityEmployeeListResponse? = response.body()
                // When checkWPandCD returns true, nothing is cached, and a later call with the
                // same key refetches.
                if (checkWPandCD(list?.ms_errors, response.status.value))
                    return null

                //Add to a lookup cache for next time it is needed
                ShareCache.apply { availabilityList[("$startWeekDate::$sortOrder::$sortByParameter")] = list!! }
                // The method returns the instance it just stored, so later cache hits hand out
                // that same object.
                return ShareCache.availabilityList["$startWeekDate::$sortOrder::$sortByParameter"]
            }
        } catch (e: Exception) {
            e.printStackTrace()
            logger.log("${e.message}")
            return AvailabilityEmployeeListResponse(
                ms_errors = MsErrors(
                    err = Error(
                        "Internal Server Error",
                        message = "$url ${e.message}  $url",
                    ),
                    isInternal = false
                )
            )
        }
    }

    /**
     * The week's availability (as getEmployeeAvailabilityList, cached the same way) handed to a
     * listener: the transaction's response holds the entries under "data", or isError and the
     * server's message. extraInfo carries the felix id the list was asked for.
     */
    suspend fun getListInternal(
        isRefresh: Boolean,
        listener: ICacheModifiedListener,
        startDate: String,
        endDate: String,
        order: String,
        orderBy: Boolean,
        felixID: String
    ) {
        // The fetch can end three ways: null (401 or checked failure), a list carrying an error,
        // or data.
        val list = getEmployeeAvailabilityList(isRefresh, startDate, endDate, order, orderBy)
        val transaction = MTransaction()
        // The transaction gets the bare endpoint without the query string, so it does not say
        // which week was fetched; extraInfo is what identifies the request.
        transaction.url = "${configuration.baseURl}v2/shifts/availability.json"
        transaction.extraInfo = felixID
        transaction.cacheModifiedListener = listener
        val error = list?.ms_errors?.error
        // A null list has no error to read, so errorString falls back to an empty string.
        if (list == null || error != null) {
            transaction.mResponse.isError = true
            transaction.mResponse.errorString = error?.message ?: ""
        } else {
            // A missing ms_response still yields an empty list under "data", so a success never
            // lacks that key.
            transaction.mResponse.response["data"] = list.ms_response ?: arrayListOf<Any>()
        }
        // Reached on every path, so the listener is told exactly once per call, whether the fetch
        // succeeded or failed.
        listener.cacheModified(transaction)
    }

    suspend fun getLastWeekAvailability(
        startWeekDate: String,
        endWeekDate: String,
        scope: String
    ): LastWeekAvailabilityListResponse? {
        // Unlike the week list, this method has no cache, so every call goes to the network.
        var url = "${configuration.baseURl}v2/shifts/get_last_week_availability.json?start_week_date=$startWeekDate&end_week_date=$endWeekDate"

        // An empty scope leaves the parameter out entirely rather than sending "scope=".
        if (scope.isNotEmpty()) {
            url += "&scope=$scope"
        }

        try {
            logger.log(url)
            val response = client.get {
                url(url)
            }
            logger.log("Response Code: ${response.status.value}")
            if (response.status.value == 401) {
                configuration.errorHanding?.handleInvalidSession()
                return null
            }
            val list: LastWeekAvailabilityListResponse? = response.body()
            if (checkWPandCD(list?.ms_errors, response.status.value))
                return null

            // As in the week list, a null body throws here and comes back as the catch's error
            // response.
            return list!!
        } catch (e: Exception) {
            e.printStackTrace()
            logger.log("${e.message}")
            return LastWeekAvailabilityListResponse(
                ms_errors = MsErrors(
                    err = Error(
                        "Internal Server Error",
                        message = "$url ${e.message}  $url",
                    ),
                    isInternal = false
                )
            )
        }
    }


    /**
     * Takes no arguments and uses no cache, so it refetches on every call.
     */
    suspend fun getScheduleAvailability(): AvailabilityListResponse? {
        val url = "${configuration.baseURl}v2/shifts/get_schedule_availability.json"

        try {
            logger.log(url)
            val response = client.get {
                url(url)
            }
            logger.log("Response Code: ${response.status.value}")
            if (response.status.value == 401) {
                configuration.errorHanding?.handleInvalidSession()
                return null
            }
            val list: AvailabilityListResponse? = response.body()
            if (checkWPandCD(list?.ms_errors, response.status.value))
                return null

            // A null decoded body throws here and becomes the catch's error response.
            return list!!
        } catch (e: Exception) {
            e.printStackTrace()
            logger.log("${e.message}")
            return AvailabilityListResponse(
                ms_errors = MsErrors(
                    err = Error(
                        "Internal Server Error",
                        message = "$url ${e.message}  $url",
                    ),
                    isInternal = false
                )
            )
        }
    }

    /**
     * The days are wrapped in AddUserAvailabilityReq and posted. The request URL is not logged
     * before sending, unlike the GET methods.
     */
    suspend fun addUserAvailability(list : ArrayList<DayAvailabilityDataModel>)
    : AddAvailabilityResponse? {
        val url = "${configuration.baseURl}v2/shifts/save_week_availability.json"

        val addAvailReq = AddUserAvailabilityReq(list)
        try {

            val response = client.post {
                url(url)
                // Declares the body as JSON so that setBody sends addAvailReq as JSON.
                contentType(ContentType.Application.Json)
                setBody(addAvailReq)
            }

            logger.log("Response Code: ${response.status.value}")
            if (response.status.value == 401) {
                configuration.errorHanding?.handleInvalidSession()
                return null
            }
            val availablityResponse: AddAvailabilityResponse? = response.body()
            if (checkWPandCD(
                    availablityResponse?.ms_errors,
                    response.status.value
                )
            ) return null

            // A null decoded body throws here and is returned as the catch's error response.
            return availablityResponse!!
        } catch (e: Exception) {
            e.printStackTrace()
            logger.log("${e.message}")
            return AddAvailabilityResponse(
                ms_errors = MsErrors(
                    err = Error(
                        "Internal Server Error",
                        message = "$url ${e.message}  $url",
                    ),
                    isInternal = false
                )
            )
        }
    }

    suspend fun editUserAvailability(list : ArrayList<EditAvailabilityDataModel>)
    : EditAvailabilityResponse? {
        // Same endpoint as addUserAvailability; only the request wrapper and the response type
        // differ.
        val url = "${configuration.baseURl}v2/shifts/save_week_availability.json"

        // Both the add and edit requests go to save_week_availability.json, so what the server
        // does depends on the contents of the wrapped list.
        val editAvailReq = EditUserAvailabilityReq(list)
        try {

            val response = client.post {
                url(url)
                contentType(ContentType.Application.Json)
                setBody(editAvailReq)
            }

            logger.log("Response Code: ${response.status.value}")
            if (response.status.value == 401) {
                configuration.errorHanding?.handleInvalidSession()
                return null
            }
            val availablityResponse: EditAvailabilityResponse? = response.body()
            if (checkWPandCD(
                    availablityResponse?.ms_errors,
                    response.status.value
                )
            ) return null

            // A null decoded body throws here and is returned as the catch's error response.
            return availablityResponse!!
        } catch (e: Exception) {
            e.printStackTrace()
            logger.log("${e.message}")
            return EditAvailabilityResponse(
                ms_errors = MsErrors(
                    err = Error(
                        "Internal Server Error",
                        message = "$url ${e.message}  $url",
                    ),
                    isInternal = false
                )
            )
        }
    }
}
