/*
 * Fetches three per-user JSON resources (store schedules, actual hours, entitlement) by GET with
 * the client, logger and configuration inherited from BaseRepo. Each method builds a URL from the
 * configured base, strips an "/api/" segment, sends the request and logs the status. A 401 runs
 * the configured session handler and yields null, as does a true result from checkWPandCD.
 * Exceptions become a response object carrying MsErrors with success = false, so callers must tell
 * null apart from an error-carrying response.
 */
package com.ms.masharemodule

import com.ms.masharemodule.model.CustomActualHourListResponse
import com.ms.masharemodule.model.CustomEntitlementResponse
import com.ms.masharemodule.model.CustomScheduleListResponse
import com.ms.masharemodule.model.Error
import com.ms.masharemodule.model.MsErrors
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.http.HttpMethod

class CustomScheduleRepo(configuration: DomainConfiguration) : BaseRepo(configuration) {

    /**
     * isForceRefresh is only printed and does not change the request; an empty weekNumber leaves
     * out the query string.
     */
    suspend fun getCustomStoreScheduleList(isForceRefresh: Boolean, weekNumber: String): CustomScheduleListResponse? {
        println("isForceRefresh value >>>" + isForceRefresh)

        var url = "${configuration.baseURl}user/store_schedules.json"
        if (weekNumber.isNotEmpty())
            url = "$url?week=$weekNumber"
        if (url.contains("/api/"))
            url = url.replace("/api/", "/")
        try {
            logger.log("$url")


            val httpResponse = client.request(url) {
                method = HttpMethod.Get
            }
            val responseCode = httpResponse.status.value
            logger.log("Response Code: $responseCode")
            // The status is checked before the body is read, so an expired session never reaches
            // parsing.
            if (responseCode == 401) {
                configuration.errorHanding?.handleInvalidSession()
                return null
            }
            val response: CustomScheduleListResponse? = httpResponse.call.body()
            // This runs before the 500 branch, so a 500 only builds the synthetic error when
            // checkWPandCD returns false.
            if (checkWPandCD(response?.ms_errors, httpResponse.status.value))
                return null

            if (httpResponse.status.value == 500)
            {

                // The message puts the URL on both sides of the HTTP status description.
                var msErrors = MsErrors(Error("Internal Server Error", message = url +
                        " " + httpResponse.status.description +
                        "  " + url), success = false)

              var MyData = CustomScheduleListResponse(ms_errors = msErrors)
              return  MyData
            }
            // A null body makes !! throw, and the catch below turns that into an error response
            // rather than null.
            return response!!
        } catch (e: Exception) {
            e.printStackTrace()
            logger.log("${e.message}")
            // Same shape as the 500 case, with the exception message in place of the status
            // description.
            var msErrors = MsErrors(Error("Internal Server Error", message = url +
                    " " + e.message +
                    "  " + url), success = false)

            var MyData = CustomScheduleListResponse(ms_errors = msErrors)
            return  MyData
        }
    }

    /**
     * Same flow as the schedule fetch but with no 500 branch, so a 500 body is parsed like any
     * other status.
     */
    suspend fun getCustomActualHourList(isForceRefresh: Boolean, weekNumber: String): CustomActualHourListResponse? {
        println("isForceRefresh value >>>" + isForceRefresh)

        var url = "${configuration.baseURl}user/actual_hours.json"
        if (weekNumber.isNotEmpty())
            url = "$url?week=$weekNumber"
        if (url.contains("/api/"))
            url = url.replace("/api/", "/")
        try {
            logger.log("$url")
            val httpResponse = client.request(url) {
                method = HttpMethod.Get
            }
            val responseCode = httpResponse.status.value
            logger.log("Response Code: $responseCode")
            if (responseCode == 401) {
                configuration.errorHanding?.handleInvalidSession()
                return null
            }
            val response: CustomActualHourListResponse? = httpResponse.call.body()
            if (checkWPandCD(response?.ms_errors, httpResponse.status.value))
                return null
            return response!!
        } catch (e: Exception) {
            e.printStackTrace()
            logger.log("${e.message}")
            var msErrors = MsErrors(Error("Internal Server Error", message = url +
                    " " + e.message +
                    "  " + url), success = false)

            var MyData = CustomActualHourListResponse(ms_errors = msErrors)

            return MyData
        }
    }

    /**
     * Takes no week, so this URL never carries a query string.
     */
    suspend fun getCustomEntitlementData(isForceRefresh: Boolean): CustomEntitlementResponse? {
        println("isForceRefresh value >>>" + isForceRefresh)

        var url = "${configuration.baseURl}user/entitlement.json"
        if (url.contains("/api/"))
            url = url.replace("/api/", "/")
        try {
            logger.log("$url")
            val httpResponse = client.request(url) {
                method = HttpMethod.Get
            }
            val responseCode = httpResponse.status.value
            logger.log("Response Code: $responseCode")
            if (responseCode == 401) {
                configuration.errorHanding?.handleInvalidSession()
                return null
            }
            val response: CustomEntitlementResponse? = httpResponse.call.body()
            if (checkWPandCD(response?.ms_errors, httpResponse.status.value))
                return null
            return response!!
        } catch (e: Exception) {
            e.printStackTrace()
            logger.log("${e.message}")
            var msErrors = MsErrors(Error("Internal Server Error", message = url +
                    " " + e.message +
                    "  " + url), success = false)

            var MyData = CustomEntitlementResponse(ms_errors = msErrors)
            return  MyData

        }
    }


}
