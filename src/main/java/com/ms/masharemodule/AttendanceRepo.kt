package com.ms.masharemodule

import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.model.AckResponse
import com.ms.masharemodule.model.AddAttendanceModel
import com.ms.masharemodule.model.AddAttendanceReq
import com.ms.masharemodule.model.AddAttendanceResponse
import com.ms.masharemodule.model.AttendanceAckModel
import com.ms.masharemodule.model.AttendanceAckReq
import com.ms.masharemodule.model.AttendanceConfigResponse
import com.ms.masharemodule.model.AttendanceDetailsResponse
import com.ms.masharemodule.model.CoworkerResponse
import com.ms.masharemodule.model.Error
import com.ms.masharemodule.model.MsErrors
import com.ms.masharemodule.model.MyAttendanceResponse

import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType

/**
 * Each method below follows one sequence: it builds a URL from configuration.baseURl, sends it
 * through the inherited client, and on HTTP 401 calls the session handler and returns null before
 * reading the body. If checkWPandCD flags the parsed ms_errors together with the status, it also
 * returns null. Any exception, including a network or parsing failure, becomes a non-null response
 * whose ms_errors holds "Internal Server Error". Callers must therefore treat null and an
 * ms_errors-bearing object as two different failure outcomes.
 */
class AttendanceRepo(configuration: DomainConfiguration) : BaseRepo(configuration) {

    suspend fun addAttendance(model: AddAttendanceModel): AddAttendanceResponse?{
        val url = "${configuration.baseURl}v2/shifts/add_attendance.json"
        // The model is nested under the attendance field, so the posted JSON has the attendance
        // record one level below the root.
        val body = AddAttendanceReq(attendance=model)
        try {
            val httpClient = client.request(url) {
                // The JSON content type must be set before setBody so that the serializer the
                // client uses for this request is the JSON one.
                contentType(ContentType.Application.Json)
                setBody(body)
                method = HttpMethod.Post
            }
            logger.log("Response Code: ${httpClient.status.value}")
            // The 401 test runs before body(), so an invalid-session reply is never deserialized
            // into AddAttendanceResponse.
            if (httpClient.status.value == 401) {
                configuration.errorHanding?.handleInvalidSession()
                return null
            }
            val response = httpClient.body<AddAttendanceResponse?>()
            // The raw status code is passed alongside the parsed errors, so the decision whether
            // to return null can depend on both.
            if (checkWPandCD(response?.ms_errors,httpClient.status.value)) {
                return null
            }
            return response!!
        } catch (e: Exception) {
            e.printStackTrace()
            logger.log("${e.message}")
            // The fallback puts the request URL and the exception message into detail, so logs and
            // callers can see which endpoint failed.
            return AddAttendanceResponse(
                ms_errors = MsErrors(
                    error = Error(
                        message = "Internal Server Error",

                        detail = "$url ${e.message}  $url"
                    ),
                    false
                )
            )
        }
    }

    /**
     * With the defaults the query is "?page=1&limit=20". With userID "42" and page 2 the URL ends
     * in "attendance_list.json?page=2&limit=20&user_id=42". An empty userID leaves out the user_id
     * parameter completely.
     */
    suspend fun getAttendance(userID:String ="",page:Int = 1,limit:Int = 20): MyAttendanceResponse?{
        // The leading "&" is correct only because page and limit always come first and open the
        // query string with "?".
        val id = if (userID.isNotEmpty()) "&user_id=$userID" else ""
        var url =  "${configuration.baseURl}v2/shifts/attendance_list.json?page=$page&limit=$limit${id}"
        try {
            logger.log(url)
            val httpClient = client.request(url) {
                method = HttpMethod.Get
            }
            logger.log("Response Code: ${httpClient.status.value}")
            if (httpClient.status.value == 401) {
                configuration.errorHanding?.handleInvalidSession()
                return null
            }
            val response = httpClient.body<MyAttendanceResponse?>()
            if (checkWPandCD(response?.ms_errors,httpClient.status.value)) {
                return null
            }
            return response!!
        } catch (e: Exception) {
            e.printStackTrace()
            logger.log("${e.message}")
            return MyAttendanceResponse(
                ms_errors = MsErrors(
                    error = Error(
                        message = "Internal Server Error",

                        detail = "$url ${e.message}  $url"
                    ),
                    false
                )
            )
        }
    }


    /**
     * The result is kept in the shared ShareCache, so after the first successful load every later
     * call returns the same object without a request. Nothing in this class clears it.
     */
    suspend fun getAttendanceConfiguration(): AttendanceConfigResponse?{
        val url = "${configuration.baseURl}v2/shifts/attendance_config.json"
        try {
            // Serve the cached configuration when one is already loaded
            if (ShareCache.attendanceConfig!=null){
                return ShareCache.attendanceConfig
            }
            logger.log(url)
            val httpClient = client.request(url) {
                method = HttpMethod.Get
            }
            logger.log("Response Code: ${httpClient.status.value}")
            if (httpClient.status.value == 401) {
                configuration.errorHanding?.handleInvalidSession()
                return null
            }
            val response = httpClient.body<AttendanceConfigResponse?>()
            if (checkWPandCD(response?.ms_errors,httpClient.status.value)) {
                return null
            }
            // Only a response that passed both the 401 check and checkWPandCD is cached. Null
            // results and exception fallbacks are never stored, so the next call tries the network
            // again.
            ShareCache.attendanceConfig = response!!
            return ShareCache.attendanceConfig
        } catch (e: Exception) {
            e.printStackTrace()
            logger.log("${e.message}")
            // The error object built here is returned but not cached, which leaves later calls
            // free to retry.
            return AttendanceConfigResponse(
                ms_errors = MsErrors(
                    error = Error(
                        message = "Internal Server Error",

                        detail = "$url ${e.message}  $url"
                    ),
                    false
                )
            )
        }
    }


    suspend fun getAttendanceDetailsList(id:String): AttendanceDetailsResponse?{
        // An empty id produces no query string at all, giving a bare "attendance_detail.json". An
        // id of "7" produces "attendance_detail.json?id=7". The id is inserted as given, without
        // URL encoding.
        val shiftId = if (id.isNotEmpty()) "?id=$id" else ""
        val url = "${configuration.baseURl}v2/shifts/attendance_detail.json$shiftId"
        try {
            logger.log(url)
            val httpClient = client.request(url) {
                method = HttpMethod.Get
            }
            logger.log("Response Code: ${httpClient.status.value}")
            if (httpClient.status.value == 401) {
                configuration.errorHanding?.handleInvalidSession()
                return null
            }
            val response = httpClient.body<AttendanceDetailsResponse?>()
            if (checkWPandCD(response?.ms_errors,httpClient.status.value)) {
                return null
            }
            return response!!
        } catch (e: Exception) {
            e.printStackTrace()
            logger.log("${e.message}")
            return AttendanceDetailsResponse(
                ms_errors = MsErrors(
                    error = Error(
                        message = "Internal Server Error",

                        detail = "$url ${e.message}  $url"
                    ),
                    false
                )
            )
        }

    }

    /**
     * The request takes no parameters, so any filtering of the coworker list depends only on the
     * authenticated session the client carries.
     */
    suspend fun getCoworkerList(): CoworkerResponse?{
        val url = "${configuration.baseURl}v2/shifts/coworker_list.json"
        try {
            logger.log(url)
            val httpClient = client.request(url) {
                method = HttpMethod.Get
            }
            logger.log("Response Code: ${httpClient.status.value}")
            if (httpClient.status.value == 401) {
                configuration.errorHanding?.handleInvalidSession()
                return null
            }
            val response = httpClient.body<CoworkerResponse?>()
            if (checkWPandCD(response?.ms_errors,httpClient.status.value)) {
                return null
            }
            return response!!
        } catch (e: Exception) {
            e.printStackTrace()
            logger.log("${e.message}")
            return CoworkerResponse(
                ms_errors = MsErrors(
                    error = Error(
                        message = "Internal Server Error",

                        detail = "$url ${e.message}  $url"
                    ),
                    false
                )
            )
        }
    }


    /**
     * Approves an attendance record by id and attaches an optional manager note. The default empty
     * message still sends a managerNote field, with an empty value.
     */
    suspend fun sendAck(id: String,message: String=""): AckResponse?{
        val url = "${configuration.baseURl}v2/shifts/approve_attendance.json"
        // The request body is built outside the try block, so a failure while constructing it
        // would reach the caller instead of becoming a fallback response.
        val body= AttendanceAckReq(attendance = AttendanceAckModel(id=id, managerNote = message))
        try {
            val httpClient = client.request(url) {
                contentType(ContentType.Application.Json)
                setBody(body)
                method = HttpMethod.Post
            }
            logger.log("Response Code: ${httpClient.status.value}")
            if (httpClient.status.value == 401) {
                configuration.errorHanding?.handleInvalidSession()
                return null
            }
            // The body is parsed only after the 401 check. As in the other methods, an unparsable
            // reply throws and is turned into the fallback AckResponse below.
            val response = httpClient.body<AckResponse?>()
            if (checkWPandCD(response?.ms_errors,httpClient.status.value)) {
                return null
            }
            return response!!

        } catch (e: Exception) {
            e.printStackTrace()
            logger.log("${e.message}")
            return AckResponse(
                ms_errors = MsErrors(
                    error = Error(
                        message = "Internal Server Error",

                        detail = "$url ${e.message}  $url"
                    ),
                    false
                )
            )
        }
    }
}
