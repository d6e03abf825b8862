package com.ms.engage.ui.schedule

/** The screens of the add-attendance flow; routes ending in "/" take an argument after them. */
sealed class AttendanceNavList(val route: String) {
    object AttendanceDetailsNotes : AttendanceNavList("attendance_details_notes")
    object AttendanceTypeList : AttendanceNavList("attendance_type_list")
    object AttendanceConfirmDetails : AttendanceNavList("attendance_confirm_details/")
    object AttendanceConfirmScreen : AttendanceNavList("attendance_confirm_screen/")
    object AttendanceSubmittedScreen : AttendanceNavList("attendance_submitted_screen/")
}
