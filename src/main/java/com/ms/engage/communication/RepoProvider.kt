package com.ms.engage.communication

import com.ms.engage.utils.Constants
import com.ms.masharemodule.AvailabilityRepo
import com.ms.masharemodule.CalendarRepo
import com.ms.masharemodule.DomainConfiguration
import com.ms.masharemodule.ScheduleRepo

/**
 * Hands out the shared-module repositories for the signed-in domain. They are made on first use
 * against the current API base URL (Constants.JSON_GET_URL) and made again when that URL changes,
 * as after signing in to another domain.
 */
object RepoProvider {

    private var baseUrl: String? = null
    private var configuration: DomainConfiguration? = null
    private var schedule: ScheduleRepo? = null
    private var calendar: CalendarRepo? = null
    private var availability: AvailabilityRepo? = null

    @Synchronized
    private fun currentConfiguration(): DomainConfiguration {
        val url = Constants.JSON_GET_URL
        val current = configuration
        if (current != null && url == baseUrl) {
            return current
        }
        baseUrl = url
        schedule = null
        calendar = null
        availability = null
        return DomainConfiguration(baseURl = url).also { configuration = it }
    }

    @JvmStatic
    @Synchronized
    fun getScheduleRepo(): ScheduleRepo {
        val configuration = currentConfiguration()
        return schedule ?: ScheduleRepo(configuration).also { schedule = it }
    }

    @JvmStatic
    @Synchronized
    fun getCalendarRepo(): CalendarRepo {
        val configuration = currentConfiguration()
        return calendar ?: CalendarRepo(configuration).also { calendar = it }
    }

    @get:JvmName("calendarRepository")
    val calendarRepo: CalendarRepo
        get() = getCalendarRepo()

    @get:JvmStatic
    @get:Synchronized
    val availabilityRepo: AvailabilityRepo
        get() {
            val configuration = currentConfiguration()
            return availability ?: AvailabilityRepo(configuration).also { availability = it }
        }
}
