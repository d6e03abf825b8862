package com.ms.engage.communication;

import com.ms.engage.Engage;
import com.ms.masharemodule.AttendanceRepo;
import com.ms.masharemodule.AvailabilityRepo;
import com.ms.masharemodule.CalendarRepo;
import com.ms.masharemodule.DomainConfiguration;
import com.ms.masharemodule.ScheduleRepo;

/**
 * Hands the screens the schedule, attendance, availability and calendar repos, all calling the signed-in
 * domain with the current session (Engage.domain, Engage.url and Engage.sessionId as they stand
 * at each call).
 */
public final class RepoProvider {

    public static final DomainConfiguration configuration =
            new DomainConfiguration(() -> Engage.domain, () -> Engage.url, () -> Engage.sessionId);

    public static final AvailabilityRepo availabilityRepo = new AvailabilityRepo(configuration);

    public static final CalendarRepo calendarRepo = new CalendarRepo(configuration);

    private static final ScheduleRepo scheduleRepo = new ScheduleRepo(configuration);

    private static final AttendanceRepo attendanceRepo = new AttendanceRepo(configuration);

    private RepoProvider() {
    }

    public static ScheduleRepo getScheduleRepo() {
        return scheduleRepo;
    }

    public static AttendanceRepo getAttendanceRepo() {
        return attendanceRepo;
    }

    public static CalendarRepo getCalendarRepo() {
        return calendarRepo;
    }
}
