package com.ms.engage.ui;

/**
 * Told by the attendance details dialog that the user asked to cancel a class schedule.
 */
public interface IAttendanceModfiedListener {
    void OnCancellationRequested(int classScheduleId);
}
