/*
 * Sends the calendar, event, reminder, resource and team requests to paths under
 * configuration.baseURl, using the Ktor client, logger and checkWPandCD that it gets from
 * BaseRepo. Each suspend method builds one URL, attaches a JSON body for writes, sends a single
 * request and maps the result. A 401 status calls
 * configuration.errorHanding?.handleInvalidSession(). A thrown exception becomes a typed response
 * whose ms_errors holds "Internal Server Error" and the URL. Write calls return null after a 401
 * or when checkWPandCD returns true. Calendar lists come back as CalendarListResult, and
 * getCalendarEventList also reads and fills ShareCache.calendarCachedList.
 */
package com.ms.masharemodule

import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.model.CancelEventRequest
import com.ms.masharemodule.model.CompanyResourcesListResponse
import com.ms.masharemodule.model.CreateEditEventModel
import com.ms.masharemodule.model.CreateEventResponse
import com.ms.masharemodule.model.DeleteReminderResponse
import com.ms.masharemodule.model.EditEventResponse
import com.ms.masharemodule.model.Error
import com.ms.masharemodule.model.ErrorResponse
import com.ms.masharemodule.model.Event
import com.ms.masharemodule.model.EventAttendingUserListResponse
import com.ms.masharemodule.model.EventCancelDetails
import com.ms.masharemodule.model.EventCancelRequest
import com.ms.masharemodule.model.EventCancelResponse
import com.ms.masharemodule.model.EventDetails
import com.ms.masharemodule.model.EventDetailsResponse
import com.ms.masharemodule.model.EventJoinReqResponse
import com.ms.masharemodule.model.EventJoinRequest
import com.ms.masharemodule.model.EventMembersJoinDetails
import com.ms.masharemodule.model.EventRequest
import com.ms.masharemodule.model.GetMeetingLinkResponse
import com.ms.masharemodule.model.JoinEventRequest
import com.ms.masharemodule.model.LocationGroupListResponse
import com.ms.masharemodule.model.MsErrors
import com.ms.masharemodule.model.OfficeLocationHolidayListResponse
import com.ms.masharemodule.model.RSVPOnBehalfOfUsersListResponse
import com.ms.masharemodule.model.RSVPRequest
import com.ms.masharemodule.model.RSVPResponse
import com.ms.masharemodule.model.SetEditReminderModel
import com.ms.masharemodule.model.SetEditReminderResponse
import com.ms.masharemodule.model.TeamDetailsResponse
import com.ms.masharemodule.model.UserModel
import com.ms.masharemodule.ui.utility.getCurrentEpochMillis
import com.ms.masharemodule.ui.utility.getEpochMillisFromDate
import com.ms.masharemodule.ui.utility.getTodayDateFormatted
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.encodeURLParameter

/**
 * Holds no state of its own. Every method reads configuration, client and logger from BaseRepo, so
 * calls do not depend on each other and can come in any order. The only shared mutable data
 * touched here is ShareCache.calendarCachedList.
 */
class CalendarRepo(configuration: DomainConfiguration) : BaseRepo(configuration) {


    /**
     * Deletes the event at events/{eventID} and sends the personal note as a JSON body on the
     * DELETE. It returns null after a 401 or when checkWPandCD returns true. Otherwise it returns
     * the decoded EventCancelResponse, or a synthetic error response if anything throws.
     */
    suspend fun cancelEvent(eventID : String, cancelPersonalNote : String) : EventCancelResponse? {
        // Unlike the other event paths here, this URL has no ".json" suffix, e.g. baseURl +
        // "events/42".
        val urlString = configuration.baseURl + "events/" + eventID
        // The note is nested three levels deep, CancelEventRequest → EventCancelRequest →
        // EventCancelDetails, which sets the shape of the JSON the server receives.
        val reqBody = CancelEventRequest(
            EventCancelRequest(
                EventCancelDetails(cancelPersonalNote)
            )
        )
        try {
            val httpResponse: HttpResponse = client.delete(urlString) {
                contentType(ContentType.Application.Json)
                setBody(reqBody)
            }
            logger.log("Response Code: ${httpResponse.status.value}")
            // A 401 is handled before the body is decoded, so an expired session never reaches
            // deserialization or checkWPandCD.
            if (httpResponse.status.value == 401){
                configuration.errorHanding?.handleInvalidSession()
                return null
            }
            val data: EventCancelResponse? = httpResponse.body()
            // checkWPandCD gets both the decoded ms_errors (possibly null) and the status code. A
            // true result stops the call with null, so callers must treat null as "handled
            // elsewhere" rather than as an empty success.
            if (checkWPandCD(data?.ms_errors,httpResponse.status.value)) return null

            // If the body decoded to null, this !! throws a NullPointerException. The catch below
            // turns it into the same "Internal Server Error" response as a network failure.
            return data!!
        } catch (e: Exception) {
            e.printStackTrace()
            logger.log("${e.message}")
            // The passed false flag accompanies the error, and corrId puts together the URL, the
            // exception message and the URL again, e.g. "…/events/42 timeout  …/events/42", so the
            // log shows which request failed.
            return EventCancelResponse(
                ms_errors = MsErrors(
                    Error(
                        "Internal Server Error",
                        corrId = "$urlString ${e.message}  $urlString"
                    ),
                    false
                )
            )
        }
    }

    /**
     * Posts the event model as JSON to events.json. screenType and eventID are not used when the
     * request is built. The result follows the same null / decoded / synthetic-error rules as
     * cancelEvent, and a 500 status gets its own error response as well.
     */
    suspend fun createEvent(screenType : String, eventID : String, createEventObj: CreateEditEventModel) : CreateEventResponse? {
        val urlString = configuration.baseURl + "events.json"

        try {

            val response: HttpResponse = client.request(urlString) {
                contentType(ContentType.Application.Json)
                setBody(createEventObj)
                method = HttpMethod.Post
            }
            logger.log("Response Code: ${response.status.value}")
            if (response.status.value == 401){
                configuration.errorHanding?.handleInvalidSession()
                return null
            }
            // The body is decoded before the 500 check. If a 500 body cannot be parsed as
            // CreateEventResponse, the catch path answers instead of the 500 branch.
            var data : CreateEventResponse? = response.body()
            if (checkWPandCD(data?.ms_errors,response.status.value))
                return null
            // A 500 that got past checkWPandCD has its decoded body replaced. Its Error carries
            // the text "Internal Server Error : 500", the code 500 and the URL as the third field.
            if (response.status.value == 500)
                data = CreateEventResponse(
                    ms_errors = MsErrors(
                        Error(
                            "Internal Server Error : ${response.status.value}",
                            response.status.value,
                            urlString
                        ),
                        false
                    )
                )

            return data!!
        } catch (e: Exception) {
            e.printStackTrace()
            logger.log("${e.message}")
            return CreateEventResponse(
                ms_errors = MsErrors(
                    Error(
                        "Internal Server Error",
                        corrId = "$urlString ${e.message}  $urlString"
                    ),
                    false
                )
            )
        }
    }

    /**
     * Sends a DELETE to v2/reminders/{reminderID}.json. It sets a JSON content type but sends no
     * body, and it has no special 500 handling, so a 500 body that decodes comes back as is.
     */
    suspend fun deleteReminderRequest(reminderID : String) : DeleteReminderResponse? {
        val urlString = configuration.baseURl + "v2/reminders/" +  "$reminderID.json"
        try {
            val response: HttpResponse = client.request(urlString) {
                contentType(ContentType.Application.Json)
                method = HttpMethod.Delete
            }
            logger.log("Response Code: ${response.status.value}")
            if (response.status.value == 401){
                configuration.errorHanding?.handleInvalidSession()
                return null
            }
            val data : DeleteReminderResponse? = response.body()
            if (checkWPandCD(data?.ms_errors,response.status.value))
                return null
            return data!!
        } catch (e: Exception) {
            e.printStackTrace()
            logger.log("${e.message}")
            return DeleteReminderResponse(
                ms_errors = MsErrors(
                    Error(
                        "Internal Server Error",
                        corrId = "$urlString ${e.message}  $urlString"
                    ),
                    false
                )
            )
        }
    }

    /**
     * Sends the same CreateEditEventModel as createEvent, but as a PUT to events/{eventID}.json,
     * so the server updates that event instead of creating one. screenType is not used. Null, 500
     * and exception handling mirror createEvent.
     */
    suspend fun editEvent(screenType : String, eventID : String, createEventObj: CreateEditEventModel) : EditEventResponse?{
        val urlString = configuration.baseURl + "events/" + "$eventID.json"

        try {

            val response: HttpResponse = client.request(urlString) {
                contentType(ContentType.Application.Json)
                setBody(createEventObj)
                method = HttpMethod.Put
            }
            logger.log("Response Code: ${response.status.value}")
            if (response.status.value == 401){
                configuration.errorHanding?.handleInvalidSession()
                return null
            }
            var data : EditEventResponse? = response.body()
            if (checkWPandCD(data?.ms_errors,response.status.value))
                return null
            if (response.status.value == 500)
                data = EditEventResponse(
                    ms_errors = MsErrors(
                        Error(
                            "Internal Server Error : ${response.status.value}",
                            response.status.value,
                            urlString
                        ),
                        false
                    )
                )

            return data!!
        } catch (e: Exception) {
            e.printStackTrace()
            logger.log("${e.message}")
            return EditEventResponse(
                ms_errors = MsErrors(
                    Error(
                        "Internal Server Error",
                        corrId = "$urlString ${e.message}  $urlString"
                    ),
                    false
                )
            )
        }
    }

    /**
     * Fetches every calendar entry from today onward through the v2 reminders calendar endpoint
     * and wraps the list in CalendarListResult. Unlike getCalendarEventList, it never reads or
     * writes ShareCache.
     */
    suspend fun getCalendar(): CalendarListResult {
        // The window starts today, as the calendar screen's first load asks for it.
        // getCalendarEventList builds the same query from parameters.
        val today = getTodayDateFormatted("")
        // start is today's date as epoch millis and end is left empty. The _ parameter is the
        // current epoch millis, so each request URL is different. custom_start_date repeats
        // today's formatted date.
        val urlString =
            configuration.baseURl + "v2/reminders/calendar.json?mode=everything&start=${getEpochMillisFromDate(today)}&end=&_=${getCurrentEpochMillis()}&custom_start_date=$today"
        try {
            logger.log(urlString)
            val response: HttpResponse = client.get(urlString)
            logger.log("Response Code: ${response.status.value}")
            // On a 401 the Error has an empty message and "401" as its code, so callers can tell
            // an expired session from the "500" used for exceptions.
            if (response.status.value == 401){
                configuration.errorHanding?.handleInvalidSession()
                return CalendarListResult.Error(
                    error = ErrorResponse(
                        "",
                        response.status.value.toString()
                    )
                )
            }
            // The body must be a JSON array of Event. Any other shape, such as an error object,
            // throws and ends in the catch below.
            val data: List<Event> = response.body()

            return CalendarListResult.Success(
                list = data
            )
        } catch (e: Exception) {
            e.printStackTrace()
            logger.log("${e.message}")
            return CalendarListResult.Error(
                error = ErrorResponse(
                    "Internal Server Error",
                    "500"
                )
            )
        }
    }


    /**
     * Builds a filtered calendar query and answers from ShareCache.calendarCachedList when the
     * exact same filter set is cached. Otherwise it fetches the list, stores it under that key and
     * returns it. Errors map to CalendarListResult.Error as in getCalendar, but with a user-facing
     * message.
     */
    suspend fun getCalendarEventList(startDate : String, todayEpoch : String, customStartDate : String, mode : String, eventTypeId : String, convId : String, filterType : String, resourceIds : String,clearPreviousData: Boolean): CalendarListResult {
        // Each optional filter is added only when it is non-empty. For example, with
        // mode=everything, eventTypeId="7" and the rest empty, the query ends
        // "...custom_start_date=C&event_type_id=7". The values are inserted without URL encoding.
        val urlString =
            configuration.baseURl + "v2/reminders/calendar.json?mode=${mode}&start=$startDate&end=&_=$todayEpoch&custom_start_date=$customStartDate" + (if (eventTypeId.isNotEmpty()) "&event_type_id=$eventTypeId" else "") + (if (convId.isNotEmpty()) "&conv_id=$convId" else "") + (if (filterType.isNotEmpty()) "&filter_type=$filterType" else "") + (if (resourceIds.isNotEmpty()) "&resource_ids=$resourceIds" else "")

        // The key joins seven inputs with "::" and leaves out todayEpoch. With only mode,
        // startDate S and customStartDate C set, the key is "everything::S::C::::::::", so
        // changing todayEpoch alone still hits the cache.
        val cacheKey = "$mode" + "::" + "$startDate" + "::" + "$customStartDate" + "::" + "$eventTypeId" +"::"+"$convId"+"::"+"$filterType"+"::"+"$resourceIds"
        // When clearPreviousData is false the whole cache is emptied first, so a cached list can
        // only be returned when the caller passes true.
        if (!clearPreviousData)
            ShareCache.calendarCachedList.clear()

        // A hit returns the stored list with no network call, so the list may be older than the
        // server data.
        if (ShareCache.calendarCachedList.containsKey(cacheKey)){
            val cachedList = ShareCache.calendarCachedList[cacheKey]!!
            return CalendarListResult.Success(
                list = cachedList
            )
        }

        // Cache reads and writes in this method are not synchronized. Concurrent calls can clear
        // each other's entry between the check above and the store below.
        try {
            logger.log(urlString)
            val response: HttpResponse = client.request(urlString) {
                method = HttpMethod.Get
            }
            logger.log("Response Code: ${response.status.value}")
            if (response.status.value == 401){
                configuration.errorHanding?.handleInvalidSession()
                return CalendarListResult.Error(
                    error = ErrorResponse(
                        "",
                        response.status.value.toString()
                    )
                )
            }
            // The cache is cleared before the new list is stored, so after a successful fetch it
            // holds only this key's list. A previous filter set always triggers a new request.
            if (!ShareCache.calendarCachedList.containsKey(cacheKey)) {
                ShareCache.calendarCachedList.clear()
                val resultList: List<Event> = response.body()
                ShareCache.calendarCachedList[cacheKey] = resultList
            }
            // The returned list is decoded from the response a second time, separately from the
            // list stored in the cache above.
            val data: List<Event> = response.body()

            return CalendarListResult.Success(
                list = data
            )
        } catch (e: Exception) {
            e.printStackTrace()
            logger.log("${e.message}")
            return CalendarListResult.Error(
                error = ErrorResponse(
                    "Something went wrong. Please try again after sometime...",
                    "500"
                )
            )
        }
    }

    /**
     * Lists company resources in the meeting-space category with their locations. A 401 calls the
     * session handler but does not return, so decoding goes on and the decoded body is returned
     * whatever the status.
     */
    suspend fun getCompanyLocationResourcesList() : CompanyResourcesListResponse {
        val urlString = configuration.baseURl + "events/get_company_resources.json?scope=company_resources&category=meeting-space&with_location=true"
        try {

            val response: HttpResponse = client.request(urlString) {
                method = HttpMethod.Get
            }
            if (response.status.value == 401){
                configuration.errorHanding?.handleInvalidSession()
            }
            // The body is decoded into a nullable type only to pass its ms_errors to checkWPandCD.
            var data : CompanyResourcesListResponse? = response.body()
            logger.log("Response Code: ${response.status.value}")
            // The Boolean from checkWPandCD is not used here, so this method never returns null.
            // It returns the body decoded again on the next line.
            checkWPandCD(data?.ms_errors,response.status.value)
            data = response.body<CompanyResourcesListResponse>()
            return data
        } catch (e: Exception) {
            logger.log("${e.message}")
            e.printStackTrace()
            // This method and the other read methods below build corrId with a single space
            // between the parts, where the write methods use two.
            return CompanyResourcesListResponse(
                ms_errors = MsErrors(
                    Error(
                        "Internal Server Error",
                        corrId = "$urlString ${e.message} $urlString"
                    ),
                    false
                )
            )
        }
    }
    /**
     * Fetches the members of one event from events/get_event_members.json, passing eventID as the
     * id query value. 401 and checkWPandCD are handled as in getCompanyLocationResourcesList, so a
     * decoded body is always returned unless an exception occurs.
     */
    suspend fun getEventAttendingUserList(eventID : String) : EventAttendingUserListResponse {
        val urlString = configuration.baseURl + "events/get_event_members.json?id=$eventID"
        try {

            val response: HttpResponse = client.request(urlString) {
                method = HttpMethod.Get
            }
            if (response.status.value == 401){
                configuration.errorHanding?.handleInvalidSession()
            }
            var data : EventAttendingUserListResponse? = response.body()
            logger.log("Response Code: ${response.status.value}")
            checkWPandCD(data?.ms_errors,response.status.value)
            data = response.body<EventAttendingUserListResponse>()
            return data
        } catch (e: Exception) {
            logger.log("${e.message}")
            e.printStackTrace()
            return EventAttendingUserListResponse(
                ms_errors = MsErrors(
                    Error(
                        "Internal Server Error",
                        corrId = "$urlString ${e.message} $urlString"
                    ),
                    false
                )
            )
        }
    }
    /**
     * Loads an event's editable details from events/{eventID}/edit.json, which feeds the same
     * model the edit flow later sends to editEvent. It follows the read pattern: notify on 401,
     * call checkWPandCD and return the body.
     */
    suspend fun getEventDetails(eventID : String) : EventDetailsResponse {
        val urlString = configuration.baseURl + "events/" + "$eventID/edit.json"
        try {

            val response: HttpResponse = client.request(urlString) {
                method = HttpMethod.Get
            }
            if (response.status.value == 401){
                configuration.errorHanding?.handleInvalidSession()
            }
            var data : EventDetailsResponse? = response.body()
            logger.log("Response Code: ${response.status.value}")
            checkWPandCD(data?.ms_errors,response.status.value)
            data = response.body<EventDetailsResponse>()
            return data
        } catch (e: Exception) {
            logger.log("${e.message}")
            e.printStackTrace()
            return EventDetailsResponse(
                ms_errors = MsErrors(
                    Error(
                        "Internal Server Error",
                        corrId = "$urlString ${e.message} $urlString"
                    ),
                    false
                )
            )
        }
    }
    /**
     * Fetches the location groups with no parameters, using the same read pattern: it always
     * returns a decoded body or the synthetic error response.
     */
    suspend fun getLocationGroupList() : LocationGroupListResponse {
        val urlString = configuration.baseURl + "events/get_location_groups.json"
        try {

            val response: HttpResponse = client.request(urlString) {
                method = HttpMethod.Get
            }
            if (response.status.value == 401){
                configuration.errorHanding?.handleInvalidSession()
            }
            var data : LocationGroupListResponse? = response.body()
            logger.log("Response Code: ${response.status.value}")
            checkWPandCD(data?.ms_errors,response.status.value)
            data = response.body<LocationGroupListResponse>()
            return data
        } catch (e: Exception) {
            logger.log("${e.message}")
            e.printStackTrace()
            return LocationGroupListResponse(
                ms_errors = MsErrors(
                    Error(
                        "Internal Server Error",
                        corrId = "$urlString ${e.message} $urlString"
                    ),
                    false
                )
            )
        }
    }
    /**
     * Fetches upcoming holidays for one office location. The locationID goes into the path as
     * given, so an empty ID gives "v2/office_locations//upcoming_holidays.json".
     */
    suspend fun getLocationHolidayList(locationID : String) : OfficeLocationHolidayListResponse {
        val urlString = configuration.baseURl + "v2/office_locations/"+ locationID +"/upcoming_holidays.json"
        try {

            val response: HttpResponse = client.request(urlString) {
                method = HttpMethod.Get
            }
            if (response.status.value == 401){
                configuration.errorHanding?.handleInvalidSession()
            }
            var data : OfficeLocationHolidayListResponse? = response.body()
            logger.log("Response Code: ${response.status.value}")
            checkWPandCD(data?.ms_errors,response.status.value)
            data = response.body<OfficeLocationHolidayListResponse>()
            return data
        } catch (e: Exception) {
            logger.log("${e.message}")
            e.printStackTrace()
            return OfficeLocationHolidayListResponse(
                ms_errors = MsErrors(
                    Error(
                        "Internal Server Error",
                        corrId = "$urlString ${e.message} $urlString"
                    ),
                    false
                )
            )
        }
    }
    /**
     * Asks the server for a meeting link. Unlike the other reads, it returns null after a 401 or
     * when checkWPandCD returns true.
     */
    suspend fun getMeetingLinkResponse(meetingProvider : String) : GetMeetingLinkResponse? {
        val localUrlString = configuration.baseURl + "events/get_meeting_link.json"
        // Only the exact lowercase string "zoom" adds ?type=zoom. Any other provider, including
        // "Zoom" or an empty string, uses the plain endpoint.
        val urlString = if (meetingProvider == "zoom")
            configuration.baseURl + "events/get_meeting_link.json?type=zoom"
        else localUrlString

        try {

            val response: HttpResponse = client.request(urlString) {
                method = HttpMethod.Get
            }
            if (response.status.value == 401){
                configuration.errorHanding?.handleInvalidSession()
                return null
            }
            // The body is decoded into a non-null type, so ms_errors is read without a safe call.
            // A body that cannot be decoded ends in the catch and comes back as the synthetic
            // error response.
            val data : GetMeetingLinkResponse = response.body()
            logger.log("Response Code: ${response.status.value}")
            if (checkWPandCD(data.ms_errors,response.status.value))
                return null
            return data
        } catch (e: Exception) {
            logger.log("${e.message}")
            e.printStackTrace()
            return GetMeetingLinkResponse(
                ms_errors = MsErrors(
                    Error(
                        "Internal Server Error",
                        corrId = "$urlString ${e.message} $urlString"
                    ),
                    false
                )
            )
        }
    }
    /**
     * Lists the users an organizer can respond for on an event and optionally filters them by
     * search text. It follows the read pattern and never returns null.
     */
    suspend fun getOnBehalfOfUserList(eventID : String, query : String) : RSVPOnBehalfOfUsersListResponse {
        // Unlike the other paths, this one starts with "/", so the URL holds a double slash if
        // baseURl ends with one. The query text is URL-encoded before it is appended.
        var urlString = configuration.baseURl + "/events/get_rsvp_on_behalf_of_users.json?id=$eventID"
        // An empty query leaves out the query parameter entirely instead of sending "query=".
        if (query.isNotEmpty())
            urlString += "&query=${query.encodeURLParameter()}"
        try {

            val response: HttpResponse = client.request(urlString) {
                method = HttpMethod.Get
            }
            if (response.status.value == 401){
                configuration.errorHanding?.handleInvalidSession()
            }
            // Handled as in the other read methods: notify on 401, pass ms_errors to checkWPandCD
            // and return the body decoded again.
            var data : RSVPOnBehalfOfUsersListResponse? = response.body()
            logger.log("Response Code: ${response.status.value}")
            checkWPandCD(data?.ms_errors,response.status.value)
            data = response.body<RSVPOnBehalfOfUsersListResponse>()
            return data
        } catch (e: Exception) {
            logger.log("${e.message}")
            e.printStackTrace()
            return RSVPOnBehalfOfUsersListResponse(
                ms_errors = MsErrors(
                    Error(
                        "Internal Server Error",
                        corrId = "$urlString ${e.message} $urlString"
                    ),
                    false
                )
            )
        }
    }
    /**
     * Same request as getCompanyLocationResourcesList but with category=other, so the two lists
     * come from different server-side filters on the same endpoint.
     */
    suspend fun getOtherCategoryResourcesList() : CompanyResourcesListResponse {
        val urlString = configuration.baseURl + "events/get_company_resources.json?scope=company_resources&category=other&with_location=true"
        try {

            val response: HttpResponse = client.request(urlString) {
                method = HttpMethod.Get
            }
            if (response.status.value == 401){
                configuration.errorHanding?.handleInvalidSession()
            }
            var data : CompanyResourcesListResponse? = response.body()
            logger.log("Response Code: ${response.status.value}")
            checkWPandCD(data?.ms_errors,response.status.value)
            data = response.body<CompanyResourcesListResponse>()
            return data
        } catch (e: Exception) {
            logger.log("${e.message}")
            e.printStackTrace()
            return CompanyResourcesListResponse(
                ms_errors = MsErrors(
                    Error(
                        "Internal Server Error",
                        corrId = "$urlString ${e.message} $urlString"
                    ),
                    false
                )
            )
        }
    }
    /**
     * Reads one reminder into SetEditReminderResponse, the same type setReminderEvent returns, so
     * a screen can fill its form from either call.
     */
    suspend fun getReminderDetails(reminderID: String) : SetEditReminderResponse {
        val urlString = configuration.baseURl + "v2/reminders/$reminderID.json"
        try {

            val response: HttpResponse = client.request(urlString) {
                method = HttpMethod.Get
            }
            if (response.status.value == 401){
                configuration.errorHanding?.handleInvalidSession()
            }
            var data : SetEditReminderResponse? = response.body()
            logger.log("Response Code: ${response.status.value}")
            checkWPandCD(data?.ms_errors,response.status.value)
            data = response.body<SetEditReminderResponse>()
            return data
        } catch (e: Exception) {
            logger.log("${e.message}")
            e.printStackTrace()
            return SetEditReminderResponse(
                ms_errors = MsErrors(
                    Error(
                        "Internal Server Error",
                        corrId = "$urlString ${e.message} $urlString"
                    ),
                    false
                )
            )
        }
    }
    /**
     * Same company resources request with no category parameter, so the server is asked for
     * resources of every category.
     */
    suspend fun getResourceReservationList() : CompanyResourcesListResponse {
        val urlString = configuration.baseURl + "events/get_company_resources.json?scope=company_resources&with_location=true"
        try {

            val response: HttpResponse = client.request(urlString) {
                method = HttpMethod.Get
            }
            if (response.status.value == 401){
                configuration.errorHanding?.handleInvalidSession()
            }
            var data : CompanyResourcesListResponse? = response.body()
            logger.log("Response Code: ${response.status.value}")
            checkWPandCD(data?.ms_errors,response.status.value)
            data = response.body<CompanyResourcesListResponse>()
            return data
        } catch (e: Exception) {
            logger.log("${e.message}")
            e.printStackTrace()
            return CompanyResourcesListResponse(
                ms_errors = MsErrors(
                    Error(
                        "Internal Server Error",
                        corrId = "$urlString ${e.message} $urlString"
                    ),
                    false
                )
            )
        }
    }
    /**
     * Fetches a team by conversation ID. The query flags skip_member_check=true and
     * send_details=true are fixed for every call.
     */
    suspend fun getTeamDetails(convID : String) : TeamDetailsResponse{
        val urlString = configuration.baseURl + "teams/" + "$convID.json?skip_member_check=true&send_details=true"
        try {

            val response: HttpResponse = client.request(urlString) {
                method = HttpMethod.Get
            }
            if (response.status.value == 401){
                configuration.errorHanding?.handleInvalidSession()
            }
            var data : TeamDetailsResponse? = response.body()
            logger.log("Response Code: ${response.status.value}")
            checkWPandCD(data?.ms_errors,response.status.value)
            data = response.body<TeamDetailsResponse>()
            return data
        } catch (e: Exception) {
            logger.log("${e.message}")
            e.printStackTrace()
            return TeamDetailsResponse(
                ms_errors = MsErrors(
                    Error(
                        "Internal Server Error",
                        corrId = "$urlString ${e.message} $urlString"
                    ),
                    false
                )
            )
        }
    }

    /**
     * Posts a join request with a note to events/{eventID}/event_members.json and returns
     * EventJoinReqResponse. It returns null on 401 or when checkWPandCD returns true, as the other
     * write methods do.
     */
    suspend fun sendJoinEventRequest(eventID : String, joinNote : String) : EventJoinReqResponse? {

        val urlString = configuration.baseURl + "events/" + "$eventID/event_members.json"
        // The note is wrapped as JoinEventRequest → EventJoinRequest → EventMembersJoinDetails,
        // which gives the nested JSON the endpoint receives.
        val reqBody = JoinEventRequest(
            EventJoinRequest(
                EventMembersJoinDetails(joinNote)
            )
        )
        try {
            val response: HttpResponse = client.request(urlString) {
                contentType(ContentType.Application.Json)
                setBody(reqBody)
                method = HttpMethod.Post
            }
            logger.log("Response Code: ${response.status.value}")
            if (response.status.value == 401){
                configuration.errorHanding?.handleInvalidSession()
                return null
            }
           val data : EventJoinReqResponse? = response.body()
            if (checkWPandCD(data?.ms_errors,response.status.value))
                return null
            return data!!
        } catch (e: Exception) {
            e.printStackTrace()
            logger.log("${e.message}")
            return EventJoinReqResponse(
                ms_errors = MsErrors(
                    Error(
                        "Internal Server Error",
                        corrId = "$urlString ${e.message}  $urlString"
                    ),
                    false
                )
            )
        }
    }

    /**
     * Sends an RSVP for an event, either for userId or for a set of chosen users. It returns null
     * on 401 or when checkWPandCD returns true, the decoded RSVPResponse otherwise, or a synthetic
     * error if anything throws.
     */
    suspend fun sendRSVPNow(eventID : String, userId : String, rsvpSelectedOption : String, rsvpNote : String, selectedTags: List<UserModel>, actionFromNative : String) : RSVPResponse? {
        var urlString = configuration.baseURl + "events/" + "$eventID/rsvp.json"
        var userIds = ""
        // Only this exact actionFromNative value switches to the organizer_rsvp_on_behalf_of
        // endpoint. Any other value keeps the normal rsvp.json path and an empty user list.
        if (actionFromNative == "showRSVPOnBehalfOfButtonPopup"){
            urlString = configuration.baseURl + "events/" + "$eventID/organizer_rsvp_on_behalf_of.json"
            // Joins each tag's userIds with commas, e.g. tags "11" and "12" give "11,12". An empty
            // selection gives "".
            userIds = selectedTags.joinToString(",") { it.userIds }
        }
        // userIds is always sent, as "" on the normal RSVP path, so both endpoints get the same
        // body shape.
        val reqBody = RSVPRequest(
            EventRequest(
                EventDetails(userId, rsvpSelectedOption, rsvpNote,userIds)
            )
        )
        try {
            val response: HttpResponse = client.request(urlString) {
                contentType(ContentType.Application.Json)
                setBody(reqBody)
                method = HttpMethod.Post
            }
            logger.log("Response Code: ${response.status.value}")
            if (response.status.value == 401){
                configuration.errorHanding?.handleInvalidSession()
                return null
            }
            val data : RSVPResponse? = response.body()
            if (checkWPandCD(data?.ms_errors,response.status.value))
                return null
            return data!!
        } catch (e: Exception) {
            e.printStackTrace()
            logger.log("${e.message}")
            return RSVPResponse(
                ms_errors = MsErrors(
                    Error(
                        "Internal Server Error",
                        corrId = "$urlString ${e.message}  $urlString"
                    ),
                    false
                )
            )
        }
    }

    /**
     * Creates a reminder when reminderID is empty and updates that reminder otherwise, sending
     * setReminderObj as JSON in both cases. Null, 500 and exception handling match createEvent.
     */
    suspend fun setReminderEvent(reminderID: String, setReminderObj: SetEditReminderModel): SetEditReminderResponse? {
        var mURL = configuration.baseURl + "v2/reminders.json"
        var isUpdate = false
        // An empty ID gives a POST to v2/reminders.json. For example, ID "9" gives a PUT to
        // v2/reminders/9.json.
        if (reminderID.isNotEmpty()) {
            mURL = configuration.baseURl + "v2/reminders/$reminderID.json"
            isUpdate = true
        }
        val urlString = mURL
        try {

            val response: HttpResponse = client.request(urlString) {
                contentType(ContentType.Application.Json)
                setBody(setReminderObj)
                method = if (isUpdate) HttpMethod.Put else HttpMethod.Post
            }
            logger.log("Response Code: ${response.status.value}")
            if (response.status.value == 401){
                configuration.errorHanding?.handleInvalidSession()
                return null
            }
            var data : SetEditReminderResponse? = response.body()
            if (checkWPandCD(data?.ms_errors,response.status.value))
                return null
            // As in createEvent, a 500 body that decoded and got past checkWPandCD is replaced by
            // an Error that carries the code and the URL.
            if (response.status.value == 500)
                data = SetEditReminderResponse(
                    ms_errors = MsErrors(
                        Error(
                            "Internal Server Error : ${response.status.value}",
                            response.status.value,
                            urlString
                        ),
                        false
                    )
                )

            return data!!
        } catch (e: Exception) {
            e.printStackTrace()
            logger.log("${e.message}")
            return SetEditReminderResponse(
                ms_errors = MsErrors(
                    Error(
                        "Internal Server Error",
                        corrId = "$urlString ${e.message}  $urlString"
                    ),
                    false
                )
            )
        }
    }


}


/**
 * Result of the calendar list calls. Callers check which case they got instead of testing for
 * null, and the error case carries a message and a status-code string.
 */
sealed interface CalendarListResult {
    /**
     * list may be a cached object shared with ShareCache.calendarCachedList when
     * getCalendarEventList answers from the cache.
     */
    data class Success(val list: List<Event>) : CalendarListResult
    /**
     * The code inside error is "401" for an expired session and "500" for any thrown exception in
     * both calendar list methods.
     */
    data class Error(val error: ErrorResponse) : CalendarListResult
}
